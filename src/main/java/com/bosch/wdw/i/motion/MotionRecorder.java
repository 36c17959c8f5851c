package com.bosch.wdw.i.motion;

import android.content.Context;
import android.location.Location;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.tracking.LocationProcessor;

import java.util.LinkedList;
import java.util.List;

/**
 * The MotionRecorder is the middle point between the LocationTracker,
 * MotionSensors and the location sink. It combines the recorded values into a MotionValues
 * object and reports errors such as insufficient permissions.
 */
public final class MotionRecorder {

    private final LocationTracker locationTracker;

    private final MotionSensors motionSensors;

    /**
     * Buffers the most recent accelerometer / gyroscope values
     */
    private final List<InertialValue> accelerationBuffer = new LinkedList<>();
    private final List<InertialValue> rotationBuffer = new LinkedList<>();

    /**
     * Target to send the {@link MotionValues} to
     */
    private final LocationProcessor sink;

    private ErrorCallback errorCallback;

    /**
     * Initializes the MotionRecorder and the LocationTracker and MotionSensors used by it.
     *
     * @param context Service context of the Android app.
     * @param sink    Destination of the motion data samples.
     */
    public MotionRecorder(final Context context, final LocationProcessor sink) {
        this.sink = sink;
        locationTracker = new LocationTracker(context, this);
        motionSensors = new MotionSensors(context, this);
    }

    /**
     * Starts the LocationTracker and MotionSensors.
     */
    public final void start() {
        locationTracker.start();
        // Sensors need no runtime permission, so they start even if location updates were refused.
        motionSensors.start(); // MotionSensors.start not protected by permission
    }

    /**
     * Stops the LocationTracker and MotionSensors.
     */
    public final void stop() {
        locationTracker.stop();
        motionSensors.stop();
    }


    /**
     * Set the object to be called in erroneous cases.
     *
     * @param errorCallback The error callback to set on this instance.
     */
    public final void setErrorCallback(final ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Clear the error callback set on this instance earlier.
     */
    public final void clearErrorCallback() {
        this.errorCallback = null;
    }

    /**
     * buffers an acceleration and a rotation sample
     */
    protected final void addSamples(final InertialValue acceleration, final InertialValue rotation) {
        // Both buffers are guarded by this instance, because addSamples runs on the sampling
        // thread and processLocation on the location thread.
        synchronized (MotionRecorder.this) {
            /*
             * Limit the buffers to 20 values each
             * to avoid overflowing memory
            */
            if (accelerationBuffer.size() >= 20) {
                // Keeps at most 20 samples per buffer, dropping the oldest first. At the 250 ms
                // sampling period that is about 5 s.
                accelerationBuffer.remove(0);
            }
            if (rotationBuffer.size() >= 20) {
                rotationBuffer.remove(0);
            }
            accelerationBuffer.add(acceleration);
            rotationBuffer.add(rotation);
        }
    }

    /**
     * passes the samples recorded before the location to the sink, together with the location
     *
     * @param location New location computed by Android.
     */
    protected final void processLocation(final Location location) {
    	
        synchronized (MotionRecorder.this) {
            // Without an error callback, fixes are not forwarded and buffers are not drained. They
            // stay capped at 20.
            if (errorCallback != null && location != null) {
            	
                /*
                 * Store acceleration data with location and clear buffer
                 */
                final List<InertialValue> accelerationsToRemove = new LinkedList<>();

                for (final InertialValue item : accelerationBuffer) {
                    final long millisSince = item.millisSince(location);
                    // Only samples strictly before the fix are handed out. Samples at 0 ms or
                    // later wait for the next fix.
                    if (millisSince < 0) {
                        item.setOffset(millisSince);
                        accelerationsToRemove.add(item);
                    }
                }
                accelerationBuffer.removeAll(accelerationsToRemove);
                
                final List<InertialValue> rotationsToRemove = new LinkedList<>();

                for (final InertialValue item : rotationBuffer) {
                    final long millisSince = item.millisSince(location);
                    if (millisSince < 0) {
                        item.setOffset(millisSince);
                        rotationsToRemove.add(item);
                    }
                }
                rotationBuffer.removeAll(rotationsToRemove);

                // The sink gets new lists separate from the buffers. They may be empty if no
                // sample preceded the fix.
                final MotionValues values = new MotionValues(location, accelerationsToRemove,rotationsToRemove);
                sink.onLocationFix(values);
            }
        }
    }

    /*
     * SETTERS
     */

    /**
     * sets the location update interval
     */
    public final void setLocationInterval(final int intervalMs) {
        locationTracker.setUpdateInterval(intervalMs);
    }

    /**
     * starts or stops recording of the motion sensors
     */
    public final void setRecording(final boolean startRecording) {
        if (startRecording) {
            // Effective only while the sensors are running.
            motionSensors.registerSensors();
        } else {
            motionSensors.unregisterSensors();
        }
    }

    /**
     * Reports an error to the usage of this class.
     *
     * @param error The error event to report.
     */
    protected final void reportError(final ErrorEvent error) {
        // Read once, so clearing the callback between the check and the call cannot cause a null
        // dereference.
        final ErrorCallback callback = this.errorCallback;
        if (callback != null && error != null) {
            callback.onError(error);
        }
    }

}
