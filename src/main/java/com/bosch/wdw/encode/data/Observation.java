/*
 * Immutable record of one sample: a recording time, two counters, a location fix and two lists of
 * inertial samples. ObservationEncoder turns it into one element of the "observations" array.
 */
package com.bosch.wdw.encode.data;

import android.location.Location;

import com.bosch.wdw.i.motion.InertialValue;

import java.util.Arrays;
import java.util.List;

/**
 * Sensor data (aka observations) ready to be encoded to json
 */
public final class Observation {


    private final String timeRecorded;
    private final int counter;
    private final int inertialDataCounter;
    private final Location location;
    private final List<InertialValue> rotations;
    private final List<InertialValue> accelerations;

    /**
     * The encoder reads the location and both lists without checks, so none of them may be null.
     */
    public Observation(String timeRecorded, int counter, int inertialDataCounter, Location location, List<InertialValue> rotations, List<InertialValue> accelerations) {
        this.timeRecorded = timeRecorded;
        this.counter = counter;
        this.inertialDataCounter = inertialDataCounter;
        this.location = location;
        this.rotations = rotations;
        this.accelerations = accelerations;
    }

    public String getTimeRecorded() {
        return timeRecorded;
    }

    public int getCounter() {
        return counter;
    }

    public int getInertialDataCounter() {
        return inertialDataCounter;
    }

    public Location getLocation() {
        return location;
    }

    public List<InertialValue> getRotations() {
        return rotations;
    }

    public List<InertialValue> getAccelerations() {
        return accelerations;
    }

    @Override
    public String toString() {
        // toArray is called on both lists, so a null list throws a NullPointerException here as
        // well.
        return "Observation{" +
                "timeRecorded=" + timeRecorded +
                ", counter=" + counter +
                ", inertialDataCounter=" + inertialDataCounter +
                ", location=" + location +
                ", rotations=" + Arrays.toString(rotations.toArray()) +
                ", accelerations=" + Arrays.toString(accelerations.toArray()) +
                '}';
    }
}
