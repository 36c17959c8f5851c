/*
 * Envelope whose "result" key holds the content entry list; getResult returns it, or null when the
 * key is missing.
 */
package com.obvetix.radiolikemee.model.response.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentResult
{
    @SerializedName("result")
    @Expose
    private ContentEntryList result;

    public ContentEntryList getResult()
    {
        return result;
    }
}
