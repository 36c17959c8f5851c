/*
 * Envelope whose "result" key holds the podcast list; getResult returns it, or null when the key
 * is missing.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PodcastResult
{
    @SerializedName("result")
    @Expose
    public PodcastList result = null;

    public PodcastList getResult()
    {
        return result;
    }
}
