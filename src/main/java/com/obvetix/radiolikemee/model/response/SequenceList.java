/*
 * Wraps the "entry" array of sequence items; unlike the other list wrappers shown, its contents
 * can be replaced after parsing.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SequenceList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<SequenceItem> entries = null;

    public ArrayList<SequenceItem> getEntries()
    {
        return entries;
    }

    /**
     * Stores the given reference directly, so later changes to that list show through getEntries.
     */
    public void setEntries(ArrayList<SequenceItem> entries)
    {
        this.entries = entries;
    }
}
