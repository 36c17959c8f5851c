/*
 * Holds one podcast entry from JSON: the show and title strings, plus a url and a relativePath,
 * each stored exactly as received.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PodcastItem
{
    @SerializedName("show")
    @Expose
    public String show;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("relativePath")
    @Expose
    public String relativePath;
}
