package com.bosch.wdw;

import android.content.Context;

import com.bosch.wdw.monitor.SdkConfig;
import com.bosch.wdw.monitor.WwdMonitor;

/**
 * Class provides interface for setup parameters of Monitor
 */
public class WdwClientBuilder {

    /**
     * Two-letter ISO 3166-1 alpha-2 codes; this is the same list shown for setCountries.
     */
    public static final String[] SUPPORTED_COUNTRIES = new String[]{ "AT", "BE", "CH", "CZ", "DE", "DK", "ES", "FI", "FR", "GB", "GR", "IE", "IT", "LT", "LU", "NL", "NO", "PL", "PT", "SE" };

    private final Context context;
    private final SdkConfig core;

    /**
     * Constructs instance of builder
     *
     * @param context   for example android.content.Context.getApplicationContext
     * @param callback  WdwClientCallback instance
     * @param fleetID   fleet ID
     */
    public WdwClientBuilder(Context context, WdwClientCallback callback, String fleetID) {
        // All three are required; failing here keeps nulls out of SdkConfig and WwdMonitor.
        if (context == null || fleetID == null || callback == null)
            throw new IllegalArgumentException("Context, WDWClientCallback or FleetID should not be Null");
        this.context = context;
        // Every setter writes into this one SdkConfig, so settings must be applied before build()
        // to be part of the monitor's config.
        core = new SdkConfig(callback, fleetID);
    }

    /**
     * Constructs instance of WWDMonitor
     * @return ServiceListener instance
     */
    public ServiceListener build() {
        // Each call creates a new WwdMonitor from the same SdkConfig object.
        return new WwdMonitor(context, core);
    }

    /**
     * Sets push credentials
     * @param pushConfig instance of PushConfig
     * @return WdwClientBuilder instance
     */
    public WdwClientBuilder setPushConfig(PushConfig pushConfig) {
        core.setPushConfig(pushConfig);
        return this;
    }

    /**
     *  Sets log level of internal SDK logger
     * @param logLevel instance of LogLevel
     * @return WdwClientBuilder instance
     */
    public WdwClientBuilder setLogLevel(LogLevel logLevel) {
        core.setLogLevel(logLevel);
        return this;
    }

    /**
     *  Sets supported countries using ISO 3166-1 alpha-2 codes. Null is ignored.
     * @param countries countries like { "AT", "BE", "CH", "CZ", "DE", "DK", "ES", "FI", "FR", "GB", "GR", "IE", "IT", "LT", "LU", "NL", "NO", "PL", "PT", "SE" }
     * @return WdwClientBuilder instance
     */
    public WdwClientBuilder setCountries(String[] countries) {
        // A null array keeps the countries already configured. An empty array is still passed
        // through.
        if (countries != null)
            core.setSupportedCountries(countries);
        return this;
    }
}
