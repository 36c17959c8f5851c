/*
 * Describes one sequence entry parsed from JSON: identifiers, station names, a readiness time,
 * status fields, a message and a playlist. Every one of these is kept as a raw string with no
 * parsing, alongside a nested delete block.
 */
package com.obvetix.radiolikemee.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SequenceItem
{
    @SerializedName("sequenceId")
    @Expose
    public String sequenceId;
    @SerializedName("stationShortname")
    @Expose
    public String stationShortname;
    @SerializedName("readyAt")
    @Expose
    public String readyAt;
    @SerializedName("station")
    @Expose
    public String station;
    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("sequence")
    @Expose
    public String sequence;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("playlist")
    @Expose
    public String playlist;
    /**
     * Parsed into a DeleteList whose entries are untyped; this field stays null when the JSON has
     * no delete key.
     */
    @SerializedName("delete")
    @Expose
    public DeleteList delete;
}
