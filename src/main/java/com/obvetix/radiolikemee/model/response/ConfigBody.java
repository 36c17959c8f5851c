/*
 * Gson fills both fields from the config JSON keys endpoints and force_update. The Expose marks
 * matter only if the Gson in use excludes fields without them.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parsed config body. Only endpoints is reachable through a getter.
 */
public class ConfigBody
{
    @SerializedName("endpoints")
    @Expose
    private EndpointUrls endpoints;

    @SerializedName("force_update")
    @Expose
    private ForceUpdateSettings forceUpdate;

    /**
     * Null if "endpoints" is absent. Check it before reading any endpoint.
     */
    public EndpointUrls getEndpoints()
    {
        return endpoints;
    }
}
