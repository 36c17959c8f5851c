/*
 * Describes one category from JSON: its name, title, description and two icon strings, plus a
 * nested list of alarm content items under definitions. That nested list stays null when the key
 * is missing, so callers must check it before reading entries.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryItem
{
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("iconActive")
    @Expose
    public String iconActive;
    @SerializedName("definitions")
    @Expose
    public AlarmContentList definitions = null;
}
