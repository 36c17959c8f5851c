/*
 * Connects trip detection, location tracking, server push messages and report encoding, and relays
 * their results to the client callback. onStarted runs the startup checks and, only if none fail,
 * registers the internal listeners and starts each component; onStopped undoes this, guarded by
 * the started flag. Trips flow from the TripControl to the LocationSink and ReportBuilder, and
 * server messages are parsed and handed to the LocationSink. Warnings from the evaluator come back
 * through wwdListener. Every client callback is queued on a cached thread pool, and any reported
 * error also stops monitoring.
 */
package com.bosch.wdw.monitor;

import android.content.Context;
import android.util.Log;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.ServiceListener;
import com.bosch.wdw.WarningEvent;
import com.bosch.wdw.WdwClientCallback;
import com.bosch.wdw.remote.push.ServerClient;
import com.bosch.wdw.remote.push.ServerClientImpl;
import com.bosch.wdw.remote.push.ServerListener;
import com.bosch.wdw.encode.ObservationEncoder;
import com.bosch.wdw.encode.data.ObservedData;
import com.bosch.wdw.i.motion.MotionValues;
import com.bosch.wdw.log.Logger;
import com.bosch.wdw.parse.ServerMessageParser;
import com.bosch.wdw.tracking.Trip;
import com.bosch.wdw.tracking.TripControl;
import com.bosch.wdw.tracking.TripController;
import com.bosch.wdw.tracking.TripListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * this class combines all components and is responsible for the lifecycle
 */
public class WwdMonitor implements ServiceListener {

    private static final Logger LOG = Logger.getInstance();

    private static final String TAG = WwdMonitor.class.getSimpleName();

    /**
     * Startup checks that have to pass before the SDK can start.
     */
    private final StartupChecker startupChecker;

    /**
     * reports trips, location fixes and errors to the registered listener
     */
    private final TripControl areaMonitor;

    /**
     * includes the LocationManager and contains a WwdEvaluator to send warnings
     */
    private final LocationSink locationSource;

    /**
     * parser for incoming ServerMessages
     */
    private final ServerMessageParser messageParser = new ServerMessageParser();

    /**
     * implementation to deliver callbacks to the using service
     */
    private final WdwClientCallback callback;

    /**
     * encodes the observed data as JSON for the callback
     */
    private final ObservationEncoder jsonWriter = new ObservationEncoder();

    /**
     * generates ObservedData based on the received motion values
     */
    private final ReportBuilder reportBuilder;

    /**
     * runs the client callbacks off the calling thread
     */
    private final ExecutorService executor;

    /**
     * trips are forwarded to the locationSource, errors are reported to the client and stop the SDK
     */
    private final TripListener areaListener = new TripListener() {
        private final String tag = TripListener.class.getSimpleName();

        @Override
        public final void onLocationFix(final MotionValues rawValues) {
            // The INFO check skips building log strings when the logger is set to a higher level.
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(tag, "Updated Rotation: " + rawValues.getRotationValues());
                LOG.info(tag, "Updated Acc: " + rawValues.getAccelerationValues());
                LOG.info(tag, "Updated Loc: " + rawValues.getLocation());
            }

            // buildReport may yield null, and then nothing is sent for this location; an encoding
            // failure is logged and the data dropped.
            final ObservedData data = reportBuilder.buildReport(rawValues);
            if (data != null) {
                try {
                    final String json = jsonWriter.encode(data);
                    notifyDataAvailable(json);
                } catch (final JSONException e) {
                    LOG.error(tag, "Failed to generate JSON output: " + e.getMessage());
                }
            }
        }

        @Override
        public final void onTripStart(final Trip area, final String areaId, final String countryCode) {
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(tag, "Update area entered: " + area);
            }
            notifyAreaEntered(area);
            // Registering the trip lets the evaluator treat a message whose drive id equals this
            // trip's id as the device's own trip.
            locationSource.addArea(area);
            reportBuilder.startSession(area, areaId, countryCode);
        }

        @Override
        public final void onTripEnd(final Trip area) {
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(tag, "Update area left: " + area);
            }
            // The trip is not removed from the location sink here; the evaluator drops a trip only
            // once its nonzero timestamp is more than ten minutes old.
            reportBuilder.reset();
            notifyAreaLeft(area);
        }

        @Override
        public final void onEvent(final ErrorEvent error) {
            // Any error from trip tracking stops the whole SDK through notifyError.
            notifyError(error);
        }

    };

    /**
     * incoming warnings are forwarded to client callback
     */
    private final WwdListener wwdListener = new WwdListener() {
        @Override
        public final void onWwdChanged(final WarningEvent warning) {
            // The evaluator calls this inside LocationProvider's synchronized dispatch, on the
            // location thread or the server listener's thread; queuing on the executor keeps
            // client code from running under that lock.
            notifyWarning(warning);
        }
    };

    /**
     * incoming messages are parsed and forwarded to the locationprovider
     */
    private final ServerListener serverListener = new ServerListener() {
        private final String tag = ServerListener.class.getSimpleName();

        @Override
        public final void onMessage(final String message) {
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(tag, "Update serverMessage: " + message);
            }
            try {
                // Invalid JSON drops the message with a log entry; a parsed message enters
                // LocationProvider's dispatch, which starts location updates if it was idle.
                locationSource.addMessage(messageParser.parse(message));
            } catch (final JSONException e) {
                LOG.error(tag, "Servermessage contains invalid JSON format");
            }
        }
    };

    /**
     * creates all components from the configuration; the server client is only created if a push
     * configuration is set
     */
    public WwdMonitor(final Context pContext, final SdkConfig pConfig) {
        // A cached pool runs each notification as its own task, so callbacks can run concurrently
        // and are not guaranteed to arrive in the order they were queued.
        this.executor = Executors.newCachedThreadPool();
        this.startupChecker = new StartupChecker(pContext, pConfig);

        // A null log level keeps the logger's current level.
        if (pConfig.getLogLevel() != null) {
            LOG.setLevel(pConfig.getLogLevel());
        }

        this.reportBuilder = new ReportBuilder(pConfig.getFleetId());
        this.callback = pConfig.getClientCallback();

        final String[] countries = pConfig.getSupportedCountries();

        this.areaMonitor = new TripController(pContext, countries);

        this.locationSource = new LocationProvider(pContext);

        // Without a push configuration serverClient stays null; onStarted and onStopped then skip
        // it, and the startup checks receive null.
        if (pConfig.getPushConfig() == null) {
            serverClient = null;
        } else {
            serverClient = new ServerClientImpl(pContext, pConfig.getPushConfig());
        }
    }

    /**
     * Guards against a double start or stop; accessed only in the synchronized onStarted and
     * onStopped.
     */
    private boolean started;
    private ServerClient serverClient;

    @Override
    public synchronized void onStarted() {
        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "Starting to monitor");
        }
        if (!started) {
            startupChecker.logStartupDiagnostics();

            final List<ErrorEvent> errors = new ArrayList<>();
            // All failing checks are reported, and nothing is started if any check fails.
            errors.addAll(startupChecker.runStartupChecks(serverClient));

            if (!errors.isEmpty()) {
                for (final ErrorEvent error : errors) {
                    notifyError(error);
                }
            } else {
                // Each listener is attached before its component starts, so events raised during
                // start are delivered.
                areaMonitor.addListener(areaListener);
                areaMonitor.start();
                locationSource.addListener(wwdListener);
                // Location updates begin here only if the evaluator still holds messages from an
                // earlier run; otherwise they begin with the first server message.
                locationSource.start();
                if (serverClient != null) {
                    serverClient.addListener(serverListener);
                    serverClient.connect();
                }
                started = true;
            }
        } else {
            LOG.warn(TAG, "WDW-SDK is already started. Please call stopMonitoring() first.");
        }
    }

    @Override
    public synchronized void onStopped() {
        if (started) {
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(TAG, "Stopping to monitor");
            }

            // Each component is stopped and detached; the server client disconnects before its
            // listener is removed.
            areaMonitor.stop();
            areaMonitor.removeListener(areaListener);

            locationSource.removeListener(wwdListener);
            locationSource.stop();

            if (serverClient != null) {
                serverClient.disconnect();
                serverClient.removeListener(serverListener);
            }

            started = false;
        } else {
            LOG.warn(TAG, "WDW-SDK is already stopped. Please call startMonitoring() first.");
        }
    }

    /**
     * tells the callback that the area was left
     *
     * @param area
     */
    protected final void notifyAreaLeft(final Trip area) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Each queued notification catches any exception from the client, so a failing
                // callback is logged rather than lost with its pool task.
                try {
                    if (LOG.getLevel() <= Log.INFO) {
                        LOG.info(TAG, "Notifying about area left");
                    }

                    callback.onTokenUpdated(area.getId().toString());
                } catch (final Exception e) {
                    LOG.errorWithCause(TAG, "Notifying leaving area failed", e);
                }
            }
        });
    }

    /**
     * calls the error method, prints error to the log and stops the SDK
     *
     * @param error
     */
    protected final void notifyError(final ErrorEvent error) {
        // Logged at once on the caller's thread, while the callback itself runs later on the pool.
        LOG.error(TAG, "Notifying about error: " + error);

        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    callback.onStateChanged(error);
                } catch (final Exception e) {
                    LOG.errorWithCause(TAG, "Notifying error failed", e);
                }
            }
        });

        LOG.error(TAG, "SDK will be stopped.");
        // Stopping runs synchronously on the caller's thread after the callback is queued, so the
        // client may see the error before or after the components stop.
        onStopped();
    }

    /**
     * calls the warning method of the callback
     *
     * @param warning
     */
    protected final void notifyWarning(final WarningEvent warning) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (LOG.getLevel() <= Log.INFO) {
                        LOG.info(TAG, "Notifying about warning: " + warning);
                    }

                    callback.onWarning(warning);
                } catch (final Exception e) {
                    LOG.errorWithCause(TAG, "Notifying warning failed", e);
                }
            }
        });
    }

    /**
     * tells the callback that the area was entered
     *
     * @param area
     */
    protected final void notifyAreaEntered(final Trip area) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (LOG.getLevel() <= Log.INFO) {
                        LOG.info(TAG, "Notifying about area entered");
                    }

                    callback.onFailure(area.getId().toString());
                } catch (final Exception e) {
                    LOG.errorWithCause(TAG, "Notifying entering area failed", e);
                }
            }
        });
    }

    /**
     * Sends the encoded data with the callback method
     *
     * @param data
     */
    protected final void notifyDataAvailable(final String data) {
        // data is the JSON built from one set of motion values in onLocationFix.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (LOG.getLevel() <= Log.INFO) {
                        LOG.info(TAG, "Notifying about new data available: " + data);
                    }

                    callback.onInfo(data);
                } catch (final Exception e) {
                    LOG.errorWithCause(TAG, "Notifying data available failed", e);
                }
            }
        });
    }

}
