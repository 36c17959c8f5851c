/*
 * Holds one content entry that pairs a type string with its content string; both fields are
 * private and readable only through the getters.
 */
package com.obvetix.radiolikemee.model.response.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentEntry
{
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent()
    {
        return content;
    }

    public String getType()
    {
        return type;
    }
}
