/*
 * Holds one alarm content entry that Gson parses from JSON, mapping the keys alarmContentId, show
 * and title onto public string fields.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlarmContentItem
{
    @SerializedName("alarmContentId")
    @Expose
    public String alarmContentId;
    @SerializedName("show")
    @Expose
    public String show;
    @SerializedName("title")
    @Expose
    public String title;
}
