package com.bosch.wdw.i.motion;

import android.location.Location;

import java.util.List;

/**
 * Holds a location together with the motion values recorded before it.
 */
public final class MotionValues {

    /**
     * The fix these samples belong to.
     */
    private final Location location;

    /** list of recent acceleration values before the position (GPS fix) */
    private final List<InertialValue> accelerationValues;

    /** list of recent rotation values before the position (GPS fix) */
    private final List<InertialValue> rotationValues;

    /**
     * Create a new instance of {@link MotionValues} wrapping the passed location.
     *
     * @param location The GPS location this instance wraps.
     */
    public MotionValues(final Location location,
    					final List<InertialValue> acceleration,
    					final List<InertialValue> rotation) {
        // Lists are stored as passed. MotionRecorder passes fresh lists of samples recorded before
        // the fix, with negative offsets set.
        this.location = location;
        this.accelerationValues = acceleration;
        this.rotationValues = rotation;
    }

    // getter and setter

    public final Location getLocation() {
        return location;
    }

    public final List<InertialValue> getAccelerationValues() {
        return accelerationValues;
    }

    public final List<InertialValue> getRotationValues() {
        return rotationValues;
    }
    
    @Override
    public final String toString() {
        return "MotionValues{" +
                "location=" + location +
                ", accelerationValues=" + accelerationValues +
                ", rotationValues=" + rotationValues +
                '}';
    }


	
}
