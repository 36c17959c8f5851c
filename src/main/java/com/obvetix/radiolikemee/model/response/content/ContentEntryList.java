/*
 * Wraps the "entry" JSON array of content entries; getEntries returns the parsed list, or null
 * when the key is absent.
 */
package com.obvetix.radiolikemee.model.response.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentEntryList
{
    @SerializedName("entry")
    @Expose
    private List<ContentEntry> entries = null;


    public List<ContentEntry> getEntries()
    {
        return entries;
    }
}
