/*
 * Identifies one trip by a UUID and carries a timestamp that is 0 until set; LocationProcessor
 * sets it to the fix time when the device leaves the area.
 */
package com.bosch.wdw.tracking;

import java.util.UUID;

public final class Trip {
    private final UUID uniqueTripId;
    private long timestamp;

    public Trip(final UUID uniqueTripId) {
        this.uniqueTripId = uniqueTripId;
        this.timestamp = 0;
    }

    public final UUID getId() {
        return uniqueTripId;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String toString() {
        return "TripId{" + "uniqueTripId=" + uniqueTripId + ", timestamp=" + timestamp + '}';
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
}
