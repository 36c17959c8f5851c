package com.bosch.wdw.i.motion;

import android.location.Location;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * A single sensor sample with its recording time. The MotionRecorder buffers these values
 * and relates them to a location via the millisSince method.
 */
public final class InertialValue {

    private final float x;

    private final float y;

    private final float z;
    /**
     * Taken at construction on the elapsed-realtime clock, the same base as
     * Location.getElapsedRealtimeNanos, so the two are comparable.
     */
    private final long timeRecorded = SystemClock.elapsedRealtimeNanos();
    /**
     * Zero until MotionRecorder stores millisSince when it hands the sample out.
     */
    private long offset;

    public InertialValue(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @param location The location to compute the difference to.
     * @return The difference to the passed location in milliseconds.
     */
    public final long millisSince(final Location location) {
        // Negative means recorded before the fix. Example: 1.5 s earlier gives -1500. toMillis
        // truncates toward zero, so less than 1 ms before gives 0.
        final long diff = timeRecorded - location.getElapsedRealtimeNanos();
        return TimeUnit.NANOSECONDS.toMillis(diff);
    }

    @Override
    public final String toString() {
        return "InertialValue{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", timeRecorded=" + timeRecorded +
                ", offset=" + offset +
                '}';
    }

    // getter and setter

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

}
