package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Groups the soft and hard update data from JSON: a version and a set of URLs for each. The
 * snake_case keys map onto camelCase private fields, which Gson fills by reflection.
 */
public class ForceUpdateSettings
{
    @SerializedName("version_soft")
    @Expose
    private SoftVersion versionSoft;
    @SerializedName("url_soft")
    @Expose
    private SoftUrls urlSoft;
    @SerializedName("version_hard")
    @Expose
    private HardVersion versionHard;
    @SerializedName("url_hard")
    @Expose
    private HardUrls urlHard;
}
