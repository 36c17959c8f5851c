/*
 * Wraps the JSON array under key "entry" as a list of alarm content items; getEntries returns that
 * list, which stays null when the key is absent.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlarmContentList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<AlarmContentItem> entries = null;

    public ArrayList<AlarmContentItem> getEntries()
    {
        return entries;
    }
}
