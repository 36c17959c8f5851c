/*
 * Wraps the "entry" JSON array of category items; getEntries returns the parsed list itself, or
 * null when the key is absent.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<CategoryItem> entries = null;

    public ArrayList<CategoryItem> getEntries()
    {
        return entries;
    }
}
