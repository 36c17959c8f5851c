/*
 * Holds the SDK settings: a callback and fleet id fixed at construction, plus a push
 * configuration, log level and supported-country list that can be changed through setters.
 * StartupChecker reads it to decide which checks run and what to log.
 */
package com.bosch.wdw.monitor;

import com.bosch.wdw.LogLevel;
import com.bosch.wdw.PushConfig;
import com.bosch.wdw.WdwClientBuilder;
import com.bosch.wdw.WdwClientCallback;

import java.util.Arrays;

public final class SdkConfig {

    private final WdwClientCallback clientCallback;
    private final String fleetId;

    /**
     * Stays null unless set; StartupChecker treats null as no push configured and skips the
     * push-specific startup checks.
     */
    private PushConfig pushConfig;
    private LogLevel logLevel;
    /**
     * Starts out as the builder's shared array itself, not a copy.
     */
    private String[] supportedCountries = WdwClientBuilder.SUPPORTED_COUNTRIES;

    public SdkConfig(WdwClientCallback clientCallback, String fleetId) {
        this.clientCallback = clientCallback;
        this.fleetId = fleetId;
    }

    public final void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public final void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Stores the caller's array as given, so later changes to that array show up here.
     */
    public final void setSupportedCountries(String[] supportedCountries) {
        this.supportedCountries = supportedCountries;
    }

    public final WdwClientCallback getClientCallback() {
        return clientCallback;
    }

    public final String getFleetId() {
        return fleetId;
    }

    public final PushConfig getPushConfig() {
        return pushConfig;
    }

    public final LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    final String[] getSupportedCountries() {
        return supportedCountries;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the country codes instead of the array's identity.
        return "Config{" +
                "wdwClientCallback=" + clientCallback +
                ", fleetId='" + fleetId + '\'' +
                ", pushConfig=" + pushConfig +
                ", logLevel=" + logLevel +
                ", supportedCountries=" + Arrays.toString(supportedCountries) +
                '}';
    }
}
