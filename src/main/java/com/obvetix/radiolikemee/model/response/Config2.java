package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parsed config body. Only endpoints is reachable through a getter.
 */
public class Config2
{
    @SerializedName("endpoints")
    @Expose
    private Endpoints2 endpoints;

    @SerializedName("force_update")
    @Expose
    private ForceUpdate2 forceUpdate;

    /**
     * Null if "endpoints" is absent. Check it before reading any endpoint.
     */
    public Endpoints2 getEndpoints()
    {
        return endpoints;
    }
}
