/*
 * Immutable holder for the trip, fleet, country and hid identifiers that ObservationEncoder writes
 * into the "meta" object.
 */
package com.bosch.wdw.encode.data;

/**
 * Meta data
 */
public final class MetaData {
    private final String tripId;
    private final String fleetId;
    private final String countryCode;
    private final String hId;

    /**
     * The parameter order is tripId, fleetId, hId, countryCode, which is not the field order, so
     * callers must pass arguments in this order. No value is checked for null.
     */
    public MetaData(String tripId, String fleetId, String hId, String countryCode) {
        this.tripId = tripId;
        this.fleetId = fleetId;
        this.hId = hId;
        this.countryCode = countryCode;
    }

    public String getTripId() {
        return tripId;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getHId() {
        return hId;
    }

    @Override
    public String toString() {
        return "MetaData{" +
                "tripId='" + tripId + '\'' +
                ", fleetId='" + fleetId + '\'' +
                ", hId='" + hId + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
