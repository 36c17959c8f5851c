/*
 * Starts and stops GPS location updates according to incoming server messages, and passes messages
 * and fixes to a WwdEvaluator that raises warnings. Every input (a message, a start call, a fix)
 * goes through the synchronized dispatch, which acts as a two-state machine. IDLE waits for a
 * message or for leftover messages; TRACKING forwards fixes until the evaluator holds no message.
 * Updates are requested on a dedicated HandlerThread whose looper delivers fixes back into
 * dispatch. The listener and the thread are both released when messages run out or stop is called,
 * while listener and area registration go straight to the evaluator.
 */
package com.bosch.wdw.monitor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.bosch.wdw.log.Logger;
import com.bosch.wdw.monitor.ServerMessage;
import com.bosch.wdw.tracking.Trip;

/**
 * Manages the evaluation of location updates and incoming messages
 */
public class LocationProvider implements LocationSink {
    /**
     * class containing the Update-State of the Locationprovider
     */
    static final class UpdateMode {
        /**
         * Plain int constants rather than an enum; mode is only ever assigned one of these two
         * values.
         */
        public static final int IDLE = 1;
        public static final int TRACKING = 2;

        protected UpdateMode() {
        }
    }

    private static final Logger LOG = Logger.getInstance();

    private static final String TAG = LocationProvider.class.getSimpleName();

    private final LocationManager locationManager;

    /**
     * contains the WwdEvaluator to send warnings depending on the message input
     */
    private final WwdEvaluator evaluator;

    /**
     * After construction this is read and written only inside dispatch and stop, both synchronized
     * on this instance.
     */
    private int mode;
    /**
     * Both are null while no updates are requested; requestLocation creates them lazily and
     * releaseLocationUpdates resets them so the next request builds fresh ones.
     */
    private LocationListener locationListener;
    private HandlerThread evaluationThread;

    /**
     * starting state only receiving incoming messages
     *
     * @param context
     */
    public LocationProvider(final Context context) {
        // Starts idle: no location updates are requested until a message arrives or start finds
        // stored messages.
        this.mode = UpdateMode.IDLE;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.evaluator = new WwdEvaluator();
    }

    private void startWithMessage(final ServerMessage msg) {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "New incoming message. Starting location updates.");
        }
        // The message is stored and evaluated before updates are requested, so the evaluator
        // already holds it when the first fix arrives.
        this.evaluator.processMessage(msg);
        requestLocation();
        this.mode = UpdateMode.TRACKING;
    }

    private void releaseLocationUpdates() {
        if (this.locationListener != null) {
            // Unregistering the listener comes before its looper thread is ended.
            this.locationManager.removeUpdates(this.locationListener);
            this.locationListener = null;
        }
        if (this.evaluationThread != null) {
            this.evaluationThread.quit();
            this.evaluationThread = null;
        }
    }

    @Override
    public final void addMessage(final ServerMessage message) {
        dispatch(message, null);
    }

    @Override
    public final void removeListener(final WwdListener listener) {
        this.evaluator.removeListener(listener);
    }

    @Override
    public final void start() {
        // With no message and no location, start has an effect in only two cases: in IDLE when the
        // evaluator still holds messages, and in TRACKING when it holds none, which releases
        // updates.
        dispatch(null, null);
    }

    @Override
    public final synchronized void stop() {
        // The evaluator's messages are not cleared here, so a later start resumes tracking if any
        // message is still stored.
        releaseLocationUpdates();
        this.mode = UpdateMode.IDLE;
    }

    private void onMessageReceived(final ServerMessage msg) {
        if (msg != null) {
            startWithMessage(msg);
        } else if (this.evaluator.hasMessages()) {
            handleRemainingMessages();
        }
    }

    private void handleNewMessage(final ServerMessage msg) {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "New incoming message");
        }
        this.evaluator.processMessage(msg);
        this.mode = UpdateMode.TRACKING;
    }

    /**
     * Called on the evaluation HandlerThread by the listener built in requestLocation.
     */
    final void onLocation(final Location location) {
        dispatch(null, location);
    }

    @Override
    public final void addArea(final Trip area) {
        this.evaluator.addArea(area);
    }

    @Override
    public final void addListener(final WwdListener listener) {
        this.evaluator.addListener(listener);
    }

    /**
     * Every message and location goes through here; in IDLE a location alone is ignored.
     * It and stop hold this instance's lock, as messages, fixes and stop come on different threads.
     */
    private synchronized void dispatch(final ServerMessage message, final Location location) {
        if (this.mode == UpdateMode.IDLE) {
            onMessageReceived(message);
        } else if (this.mode == UpdateMode.TRACKING) {
            handleMessageOrLocation(message, location);
        }
    }

    private void handleMessageOrLocation(final ServerMessage message, final Location location) {
        if (message != null) {
            handleNewMessage(message);
        } else if (!this.evaluator.hasMessages()) {
            expireMessages();
        } else if (location != null) {
            evaluateWithLocation(location);
        }
    }

    private void requestLocation() {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "Waiting for first location fix.");
        }

        if (this.evaluationThread == null) {
            // The uptime suffix gives threads from successive tracking runs distinct names.
            this.evaluationThread = new HandlerThread("WDW-Evaluation" + SystemClock.uptimeMillis());
            this.evaluationThread.start();
        }

        if (this.locationListener == null) {
            this.locationListener = new LocationListener() {

                @Override
                public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
                }

                @Override
                public final void onProviderEnabled(final String provider) {
                }

                @Override
                public final void onProviderDisabled(final String provider) {
                }

                @Override
                public final void onLocationChanged(final Location location) {
                    onLocation(location);
                }
            };

            try {
                // GPS provider only, with a minimum interval of 1000 ms between fixes; callbacks
                // run on the evaluation thread's looper, not the caller's.
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, -1,
                        this.locationListener, this.evaluationThread.getLooper());
            } catch (final SecurityException e) {
                // A missing location permission is only logged; the caller still switches to
                // TRACKING afterwards.
                LOG.error(TAG, "Failed to request location updates: " + e);
            }
        }
    }

    private void handleRemainingMessages() {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "Remaining messages from last starting");
        }
        requestLocation();
        this.mode = UpdateMode.TRACKING;
    }

    private void evaluateWithLocation(final Location location) {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "Evaluating available messages with location: " + location);
        }
        // updateLocation reruns the evaluator's full message check, which can also drop expired
        // messages and notify listeners.
        this.evaluator.updateLocation(location);
        this.mode = UpdateMode.TRACKING;
    }

    private void expireMessages() {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "All messages expired. Stopping location updates.");
        }
        releaseLocationUpdates();
        this.mode = UpdateMode.IDLE;
    }

}
