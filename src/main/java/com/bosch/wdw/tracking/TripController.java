/*
 * Wires a MotionRecorder, a LocationProcessor and a set of TripListeners together and fans each
 * event out to every registered listener. The recorder is built with the processor, and the
 * processor gets the fan-out callback, an index builder for the given countries and the recorder
 * back for interval control. start and stop attach and detach the callbacks around starting and
 * stopping the recorder, so trip and fix events stop reaching listeners after stop.
 */
package com.bosch.wdw.tracking;

import android.content.Context;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.i.motion.ErrorCallback;
import com.bosch.wdw.i.motion.MotionRecorder;
import com.bosch.wdw.i.motion.MotionValues;

import java.util.HashSet;
import java.util.Set;

public final class TripController implements TripControl {

    private final MotionRecorder locationUpdater;

    private final LocationProcessor processor = new LocationProcessor();

    /**
     * As a HashSet, adding the same listener twice registers it once, and delivery order is
     * unspecified.
     */
    private final Set<TripListener> listeners = new HashSet<>();

    /**
     * The set is iterated directly, so a listener that adds or removes listeners from inside one
     * of these calls makes the iterator fail.
     */
    private final TripCallback callback =
            new TripCallback() {
                @Override
                public void onTripStart(
                        final Trip trip, final String areaId, final String countryCode) {
                    for (final TripListener l : listeners) {
                        l.onTripStart(trip, areaId, countryCode);
                    }
                }

                @Override
                public void onTripEnd(final Trip trip) {
                    for (final TripListener l : listeners) {
                        l.onTripEnd(trip);
                    }
                }

                @Override
                public void onLocationFix(final MotionValues motionValues) {
                    for (final TripListener l : listeners) {
                        l.onLocationFix(motionValues);
                    }
                }
            };

    /**
     * Turns recorder errors into onEvent calls on each listener.
     */
    private final ErrorCallback updateCallback =
            new ErrorCallback() {
                @Override
                public void onError(final ErrorEvent evt) {
                    for (final TripListener l : listeners) {
                        l.onEvent(evt);
                    }
                }
            };

    /**
     * The processor exists before the recorder because it is a field initializer; it is handed to
     * the recorder, then receives the callback, the index builder and the recorder itself.
     */
    public TripController(final Context context, final String[] countries) {
        locationUpdater = new MotionRecorder(context, processor);
        processor.setCallback(callback);
        processor.initIndexBuilder(context, countries);
        processor.setLocationUpdater(locationUpdater);
    }

    @Override
    public final void addListener(final TripListener l) {
        listeners.add(l);
    }

    @Override
    public final void removeListener(final TripListener l) {
        listeners.remove(l);
    }

    @Override
    public final void start() {
        // The callback is set again because stop clears it, which lets the controller be started
        // again.
        processor.setCallback(callback);
        locationUpdater.setErrorCallback(updateCallback);
        locationUpdater.start();
    }

    @Override
    public final void stop() {
        // The recorder stops first, then both callbacks are detached.
        locationUpdater.stop();
        processor.clearCallback();
        locationUpdater.clearErrorCallback();
    }
}
