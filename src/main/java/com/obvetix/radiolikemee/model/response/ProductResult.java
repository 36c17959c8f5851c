/*
 * Envelope whose "result" key holds the product list; getResult returns it, or null when the key
 * is missing.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductResult
{
    @SerializedName("result")
    @Expose
    public ProductList result = null;

    public ProductList getResult()
    {
        return result;
    }
}
