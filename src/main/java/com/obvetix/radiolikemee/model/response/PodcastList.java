/*
 * Wraps the "entry" JSON array of podcast items; getEntries returns the parsed list, or null when
 * the key is absent.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PodcastList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<PodcastItem> entries = null;

    public ArrayList<PodcastItem> getEntries()
    {
        return entries;
    }
}
