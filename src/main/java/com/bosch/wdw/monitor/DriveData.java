/*
 * Mutable bean that ServerMessageParser.parseData fills from the "data" object of a server
 * response.
 */
package com.bosch.wdw.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive data received from the server
 */
public final class DriveData {


    private String driveId;
    private String uniqueId;
    private String event;
    private String timeGenerated;
        /**
         * Starts as an empty list and is only replaced when the response contains a "tags" array.
         * Without one, toString shows an empty list rather than null.
         */
        private List<String> tags=new ArrayList<>();

        public String getDriveId() {
        return driveId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTimeGenerated(String timeGenerated) {
        this.timeGenerated = timeGenerated;
    }

    @Override
    public String toString() {
        return "Data{" +
                "driveId='" + driveId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", event='" + event + '\'' +
                ", timeGenerated='" + timeGenerated + '\'' +
                ", tags=" + tags +
                '}';
    }

    /**
     * The parser reads driveId, uniqueId, event and timeGenerated with getString, so a response
     * missing any of them fails before these setters run.
     */
    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public String getTimeGenerated() {
        return timeGenerated;
    }

    /**
     * The list is stored as passed; the parser hands over a new list built from the "tags" array.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
