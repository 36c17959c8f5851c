/*
 * Gson fills each field from the key in its SerializedName, and here every key matches its field
 * name. Renaming a field keeps working only while its annotation stays the same. The getters only
 * return fields and add no defaults, so callers see exactly what the response held, including
 * empty strings.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Named endpoint strings from the config response, each kept exactly as sent. Nothing here checks
 * or combines them. Fields are public, so a value without a getter is read directly from its
 * field. A key the response omits leaves its field null, so callers check before use.
 */
public class EndpointUrls
{
    /**
     * name, config, alarm, errors, epgTypes and pingback have no getter. A JSON object or array
     * under any key in this class makes the Gson parse throw instead of leaving the field null.
     */
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("startpage")
    @Expose
    public String startpage;
    @SerializedName("epg")
    @Expose
    public String epg;
    @SerializedName("config")
    @Expose
    public String config;
    @SerializedName("displayAds")
    @Expose
    public String displayAds;
    @SerializedName("alarm")
    @Expose
    public String alarm;
    @SerializedName("deleteSequence")
    @Expose
    public String deleteSequence;
    @SerializedName("advanceWarning")
    @Expose
    public String advanceWarning;
    @SerializedName("texts")
    @Expose
    public String texts;
    @SerializedName("errors")
    @Expose
    public String errors;
    @SerializedName("epgTypes")
    @Expose
    public String epgTypes;
    @SerializedName("alarmSounds")
    @Expose
    public String alarmSounds;
    @SerializedName("alarmContentTypes")
    @Expose
    public String alarmContentTypes;
    @SerializedName("sleepAids")
    @Expose
    public String sleepAids;
    @SerializedName("narrators")
    @Expose
    public String narrators;
    @SerializedName("pingback")
    @Expose
    public String pingback;
    @SerializedName("contactForm")
    @Expose
    public String contactForm;

    /**
     * Each getter returns the field as it stands, so a later write to the public field shows in
     * the next call.
     */
    public String getAdvanceWarning()
    {
        return advanceWarning;
    }

    public String getAlarmContentTypes()
    {
        return alarmContentTypes;
    }

    public String getAlarmSounds()
    {
        return alarmSounds;
    }

    public String getContactForm()
    {
        return contactForm;
    }

    public String getDeleteSequence()
    {
        return deleteSequence;
    }

    public String getDisplayAds()
    {
        return displayAds;
    }

    public String getEpg()
    {
        return epg;
    }

    public String getNarrators()
    {
        return narrators;
    }

    public String getSleepAids()
    {
        return sleepAids;
    }

    public String getStartpage()
    {
        return startpage;
    }

    public String getTexts()
    {
        return texts;
    }
}
