/*
 * Holds one product from JSON, with the key id mapped onto productId. The flags isStandard and
 * isIap arrive as strings rather than booleans, so compare them as text. Separate identifier
 * strings are given for Android and iOS.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product
{
    @SerializedName("id")
    @Expose
    public String productId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("isStandard")
    @Expose
    public String isStandard;
    @SerializedName("isIap")
    @Expose
    public String isIap;
    @SerializedName("androidIdentifier")
    @Expose
    public String androidIdentifier;
    @SerializedName("iosIdentifier")
    @Expose
    public String iosIdentifier;
}
