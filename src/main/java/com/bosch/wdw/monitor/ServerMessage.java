/*
 * Result of ServerMessageParser.parse. The parser creates it empty and then sets the drive data,
 * evaluation location and meta, so each getter returns null until its setter has run.
 */
package com.bosch.wdw.monitor;

/**
 * Message received from the server
 */
public final class ServerMessage {

    private Meta meta;
    private DriveData data;
    private EvaluationLocation location;

    public Meta getMeta() {
        return meta;
    }

    public DriveData getDriveData() {
        return data;
    }

    public EvaluationLocation getEvaluationLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "ServerMessage{" +
                "meta=" + meta +
                ", data=" + data +
                ", location=" + location +
                '}';
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setDriveData(DriveData data) {
        this.data = data;
    }

    public void setEvaluationLocation(EvaluationLocation location) {
        this.location = location;
    }
}
