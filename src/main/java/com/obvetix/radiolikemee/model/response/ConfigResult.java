/*
 * Envelope whose "result" key is parsed into a ConfigBody, which getResult returns as it is.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResult
{
    @SerializedName("result")
    @Expose
    public ConfigBody result;

    public ConfigBody getResult()
    {
        return result;
    }
}
