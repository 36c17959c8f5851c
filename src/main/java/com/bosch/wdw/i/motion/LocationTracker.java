/*
 * Feeds GPS fixes to a MotionRecorder and reports location errors to it. start creates and starts
 * a handler thread, seeds lastLocation with the last known GPS fix and requests updates every 1000
 * ms on that thread; setUpdateInterval changes the rate afterwards, and stop quits the thread and
 * removes the listener. Each fix is copied and passed to processLocation, while a disabled
 * provider or a missing permission goes to reportError.
 */
package com.bosch.wdw.i.motion;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.log.Logger;

/**
 * Class used for receiving GPS locations.
 */
public class LocationTracker {

    private static final Logger log = Logger.getInstance();

    private static final String tag = LocationTracker.class.getSimpleName();

    private final LocationManager locationManager;

    private final MotionRecorder collector;

    private final LocationUpdateListener listener;

    private Location lastLocation;

    private HandlerThread locationThread;

    /**
     * Interval of the active request in ms, or -1 when there is none, so the next positive
     * interval passed to requestUpdates gets registered.
     */
    private int intervalMs = -1;

    /**
     * Listener for handling Location events.
     */
    private final class LocationUpdateListener implements LocationListener {

        @Override
        public final void onLocationChanged(final Location location) {
            if (location != null) {
                try {
                    // Copied before it is stored and forwarded, so the recorder holds its own
                    // instance.
                    lastLocation = new Location(location);
                    collector.processLocation(lastLocation);
                } catch (final Exception ex) {
                    log.errorWithCause(tag, "Receiving location failed.", ex);
                }
            }
        }

        @Override
        public final void onProviderDisabled(final String provider) {
            try {
                log.error(tag, "Location service is disabled.");
                collector.reportError(ErrorEvent.LocationServiceDisabled);
            } catch (final Exception ex) {
                log.errorWithCause(tag, "Disabling provider failed", ex);
            }
        }

        @Override
        public final void onProviderEnabled(final String provider) {
            // nothing to do here
        }

        @Override
        public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
            // nothing to do here
        }

    }

    LocationTracker(final Context context, final MotionRecorder collector) {
        this.listener = new LocationUpdateListener();
        // Not started here; start replaces it with a started thread before any updates are
        // requested.
        locationThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.collector = collector;
    }

    /**
     * Stops the location provider.
     */
    public final void stop() {
        try {
            locationThread.quit();
            locationManager.removeUpdates(listener);
            // Reset so that a later start registers its 1000 ms request again rather than seeing
            // it as unchanged.
            intervalMs = -1;
        } catch (final SecurityException e) {
            // already reported
        }
    }

    /**
     * ask for a new location
     */
    public final void start() {
        locationThread = new HandlerThread("WDW-" + SystemClock.uptimeMillis());
        locationThread.start();
        // init known location
        try {
            // Only a seed value; the recorder gets fixes only through onLocationChanged.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (final SecurityException e) {
            // reported by requestUpdates below
        }
        requestUpdates(1000);
    }

    /**
     * Requests location update in the specified interval.
     *
     * @param interval Interval to set the location updates to.
     */
    private void requestUpdates(final int interval) {
        try {
            // Skips re-requesting the interval already active: setUpdateInterval(1000) right after
            // start does nothing, while 5000 registers again.
            if (intervalMs != interval) {
                // Fixes are delivered on the looper of locationThread, so onLocationChanged runs
                // on that thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, -1.0F, listener,
                        locationThread.getLooper());
                intervalMs = interval;
            }
        } catch (final SecurityException ex) {
            log.error(tag, "Requesting location updates failed: " +
                    ex.getMessage());
            // Also covers the failure that start ignores when it reads the last known location.
            collector.reportError(ErrorEvent.MissingPermission);
        }
    }

    final void setUpdateInterval(final int intervalMs) {
        requestUpdates(intervalMs);
    }

}
