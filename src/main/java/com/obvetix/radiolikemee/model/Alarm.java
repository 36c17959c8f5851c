/*
 * A mutable bean whose whole state is its fields. Gson reads and writes them by name, both for
 * storage and for passing the alarm in a Parcel through writeToParcel and CREATOR. A renamed field
 * therefore no longer matches alarms that were already saved. The getters return the stored lists
 * themselves, so a caller that edits one changes the alarm.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.obvetix.regiocastapi.model.NarratorsEntry;

import java.util.ArrayList;

/**
 * One alarm clock entry as the editor builds it and AlarmUtils stores it (one JSON array of these).
 * Weekdays are Calendar.DAY_OF_WEEK numbers as strings; type 0 plays a station, 1 a tone. The
 * sequence fields hold the wake-up sequence the backend returned for a stream alarm.
 */
public class Alarm implements Parcelable {

    private int id;
    /**
     * Starts empty. Gson builds Alarm through its implicit no-argument constructor, so a stored
     * alarm without this key keeps the empty list, while an explicit null in the JSON sets the
     * field to null. The same holds for weekDays and options.
     */
    private ArrayList<Integer> requestCodes = new ArrayList<>();
    private boolean enabled;
    private String activeFlag;
    private int type;
    /**
     * Hour and minute are stored as given; nothing here limits their ranges.
     */
    private int hour;
    private int minute;
    private ArrayList<String> weekDays = new ArrayList<>();
    private String date;
    private String title;
    private String description;
    private String name;
    private String channelFlowId;
    private String narratorId;
    private NarratorsEntry narrator;
    private String remoteId;
    private String postalCode;
    private ArrayList<String> options = new ArrayList<>();
    private Tone tone;
    /**
     * Boxed, so null means not set, which differs from 0 or false. With default settings Gson
     * leaves nulls out when writing, so an unset value is absent from the stored JSON.
     */
    private Integer volume;
    private Boolean vibrate;
    private Boolean snooze;
    /**
     * Kept as text; nothing here parses it or checks it against hour and minute.
     */
    private String alarmTime;
    private String sequence;
    private String station;
    private String readyAt;
    private String playlist;
    private String sequenceId;
    private String adStreamUrl;
    private String adStreamId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public ArrayList<Integer> getRequestCodes() { return requestCodes; }
    public void setRequestCodes(ArrayList<Integer> requestCodes) { this.requestCodes = requestCodes; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setActiveFlag(String activeFlag) { this.activeFlag = activeFlag; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public ArrayList<String> getWeekDays() { return weekDays; }
    public void setWeekDays(ArrayList<String> weekDays) { this.weekDays = weekDays; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getChannelFlowId() { return channelFlowId; }
    public void setChannelFlowId(String channelFlowId) { this.channelFlowId = channelFlowId; }
    public String getNarratorId() { return narratorId; }
    public void setNarratorId(String narratorId) { this.narratorId = narratorId; }
    public void setNarrator(NarratorsEntry narrator) { this.narrator = narrator; }
    public String getRemoteId() { return remoteId; }
    public void setRemoteId(String remoteId) { this.remoteId = remoteId; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public ArrayList<String> getOptions() { return options; }
    public void setOptions(ArrayList<String> options) { this.options = options; }
    public Tone getTone() { return tone; }
    public void setTone(Tone tone) { this.tone = tone; }
    public Integer getVolume() { return volume; }
    public void setVolume(Integer volume) { this.volume = volume; }
    public Boolean getVibrate() { return vibrate; }
    public void setVibrate(Boolean vibrate) { this.vibrate = vibrate; }
    public Boolean getSnooze() { return snooze; }
    public void setSnooze(Boolean snooze) { this.snooze = snooze; }
    /** Snooze is offered unless the alarm turned it off. */
    public boolean isSnoozeEnabled() { return !Boolean.FALSE.equals(snooze); }
    public String getAlarmTime() { return alarmTime; }
    public void setAlarmTime(String alarmTime) { this.alarmTime = alarmTime; }
    public String getSequence() { return sequence; }
    public void setSequence(String sequence) { this.sequence = sequence; }
    public void setStation(String station) { this.station = station; }
    public void setReadyAt(String readyAt) { this.readyAt = readyAt; }
    public void setPlaylist(String playlist) { this.playlist = playlist; }
    public String getSequenceId() { return sequenceId; }
    public void setSequenceId(String sequenceId) { this.sequenceId = sequenceId; }
    public String getAdStreamUrl() { return adStreamUrl; }
    public String getAdStreamId() { return adStreamId; }

    // Parcelled as the same JSON the alarm list is stored in.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole alarm travels as one string, including the nested NarratorsEntry and the Tone.
        // The Tone is written under its Gson names title and relativePath, not through its own
        // writeToParcel, so the parcel grows with the sequence and playlist strings, and flags are
        // ignored.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            // Reads back the single string written above; a null string gives a null Alarm.
            return new Gson().fromJson(source.readString(), Alarm.class);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
