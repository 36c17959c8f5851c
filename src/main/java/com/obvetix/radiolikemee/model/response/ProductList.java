/*
 * Wraps the "entry" JSON array of products; getEntries returns the parsed list, or null when the
 * key is absent.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductList
{
    @SerializedName("entry")
    @Expose
    public ArrayList<Product> entries = null;

    public ArrayList<Product> getEntries()
    {
        return entries;
    }
}
