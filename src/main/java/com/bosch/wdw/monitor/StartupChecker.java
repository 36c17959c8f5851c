/*
 * Runs the startup checks and the startup diagnostic logging, using the Android Context for system
 * services and the SdkConfig for the settings. runStartupChecks returns ErrorEvents for a missing
 * location permission, missing GPS hardware, disabled location service, and any push-specific
 * problems reported by the ServerClient. logStartupDiagnostics reports nothing to the caller; it
 * only writes info messages about the device, the configuration, the motion sensors and the
 * network. The two methods share no state beyond the context and config.
 */
package com.bosch.wdw.monitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.os.Build;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.remote.push.ServerClient;
import com.bosch.wdw.encode.data.Device;
import com.bosch.wdw.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class StartupChecker {

    private static final String TAG = StartupChecker.class.getSimpleName();
    /**
     * Shared logger; its level decides whether the info-level diagnostic lines are written.
     */
    private static final Logger log = Logger.getInstance();

    private final Context context;
    private final SdkConfig config;

    StartupChecker(Context context, SdkConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Collects errors instead of throwing, so the result may be empty; a null serverClient skips
     * the push checks.
     */
    final List<ErrorEvent> runStartupChecks(ServerClient serverClient) {
        List<ErrorEvent> detectedErrors = new ArrayList<>();

        log.info(TAG, "Start running startup routine");

        // Checks the fine location permission for either the calling process or this one.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            log.error(TAG, "Location permission not granted");
            detectedErrors.add(ErrorEvent.MissingPermission);
        } else {
            log.info(TAG, "GPS permission granted");
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS queries are skipped when the permission is missing or the location service is
        // unavailable, so only MissingPermission and any push errors can appear then.
        if (locationManager != null && !detectedErrors.contains(ErrorEvent.MissingPermission)) {
            LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
            if (provider == null) {
                log.error(TAG, "No GPS hardware available");
                detectedErrors.add(ErrorEvent.UnsupportedHardware);
            } else {
                log.info(TAG, "GPS hardware available");
            }

            // This runs whatever the provider lookup found, so a missing provider and a disabled
            // service can both be added.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                log.error(TAG, "Location service is disabled.");
                detectedErrors.add(ErrorEvent.LocationServiceDisabled);
            } else {
                log.info(TAG, "Location service available");
            }
        }

        // Push checks need both a push config and a client; if either is missing, only a log line
        // is written.
        if (config.getPushConfig() != null && serverClient != null) {
            List<ErrorEvent> pushErrors = serverClient.checkAdditionalConditions();
            detectedErrors.addAll(pushErrors);
        } else {
            log.info(TAG, "Not checking additional conditions");
        }

        log.info(TAG, "Finish running startup routine");

        return detectedErrors;
    }

    /**
     * Every message is guarded so that it is written only when the logger's level is at or below
     * android.util.Log.INFO.
     */
    final void logStartupDiagnostics() {
        if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "Start running startup diagnostic logging");
            log.info(TAG, "\\/\\/_|]_\\/\\/");
            log.info(TAG, "5.0.1");
            log.info(TAG, Device.current.toString());
        }

        if (config.getClientCallback() == null) {
            if (android.util.Log.INFO >= log.getLevel()) {
                log.info(TAG, "WDWClientCallback not initialized");
            }
        } else if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "WDWClientCallback implemented");
        }

        if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "The following countries are set by config: " + Arrays.toString(config.getSupportedCountries()));
        }

        if (config.getLogLevel() == null) {
            if (android.util.Log.INFO >= log.getLevel()) {
                log.info(TAG, "No custom log level set.");
            }
        } else if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "Custom log level set: " + config.getLogLevel().toString());
        }

        if (config.getPushConfig() == null) {
            if (android.util.Log.INFO >= log.getLevel()) {
                log.info(TAG, "No push configured.");
            }
        } else if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "Push config configured: " + config.getPushConfig().toString());
        }

        // Sensor listing sits between the configuration lines and the network lines in the log
        // output.
        this.checkSensors();

        // Network details need the network-state permission; without it only a note saying so is
        // logged.
        boolean networkStatePermissionGranted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        if (networkStatePermissionGranted) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network info is taken to mean that no network is connected.
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                if (android.util.Log.INFO >= log.getLevel()) {
                    log.info(TAG, "Network type: " + connectivityManager.getActiveNetworkInfo().getTypeName());
                }

                // getDefaultProxy is only available from API level 23 (M), so older devices skip
                // the proxy line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ProxyInfo proxyInfo = connectivityManager.getDefaultProxy();
                    if (proxyInfo != null && android.util.Log.INFO >= log.getLevel()) {
                        log.info(TAG, proxyInfo.toString());
                    }
                }
            } else {
                if (android.util.Log.INFO >= log.getLevel()) {
                    log.info(TAG, "No active network connected");
                }
            }
        } else {
            if (android.util.Log.INFO >= log.getLevel()) {
                log.info(TAG, "Network information not readable; Permission not granted");
            }
        }
        if (android.util.Log.INFO >= log.getLevel()) {
            log.info(TAG, "Finish running startup diagnostic logging");
        }
    }

    /**
     * Lists the accelerometer and gyroscope sensors; a missing SensorManager leaves the list
     * empty, which is logged the same way as having no such sensors.
     */
    private void checkSensors() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = new ArrayList<>();
        if (sensorManager != null) {
            sensors.addAll(sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER));
            sensors.addAll(sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE));
        }

        if (sensors.isEmpty()) {
            if (android.util.Log.INFO >= log.getLevel()) {
                log.info(TAG, "No accelerometer or gyroscope found");
            }
        } else {
            for (Sensor sensor : sensors) {
                // Null entries are skipped rather than logged.
                if (sensor != null && android.util.Log.INFO >= log.getLevel()) {
                    log.info(TAG, "Sensor: " + sensor.toString());
                }
            }
        }
    }
}
