/*
 * Holds the "entry" array of a delete block as plain Objects, leaving each element to Gson's
 * default mapping.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DeleteList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<Object> entries;
}
