/*
 * Top-level envelope whose "result" key holds the category list; getResult returns it, or null
 * when that key is absent.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoriesResult
{
    @SerializedName("result")
    @Expose
    public CategoryList result;

    public CategoryList getResult()
    {
        return result;
    }
}
