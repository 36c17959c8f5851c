/*
 * Holds the hard-update versions per platform: android is parsed as an int, while ios stays a
 * string.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardVersion
{
    @SerializedName("android")
    @Expose
    private int android;
    @SerializedName("ios")
    @Expose
    private String ios;
}
