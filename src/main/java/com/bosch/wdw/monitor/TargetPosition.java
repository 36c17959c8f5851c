/*
 * Mutable bean that ServerMessageParser fills from "location.gps". Its toString labels the output
 * "Gps".
 */
package com.bosch.wdw.monitor;

/**
 * Target position
 */
public final class TargetPosition {

    /**
     * Latitude and longitude are read with getDouble, so they are required in the response.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Altitude and both accuracies are read with optInt, so a missing value is stored as 0.
     */
    private Integer altitude;
    private Integer horizontalAccuracy;
    private Integer verticalAccuracy;
    /**
     * The parser fills heading from "bearing" when that key exists, and otherwise from a required
     * "heading" key.
     */
    private Double heading;
    /**
     * Speed is read with optDouble, so a missing value is stored as NaN and not null.
     */
    private Double speed;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setVerticalAccuracy(Integer verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "Gps{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", verticalAccuracy=" + verticalAccuracy +
                ", heading=" + heading +
                ", speed=" + speed +
                '}';
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getHeading() {
        return heading;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setHorizontalAccuracy(Integer horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }
}
