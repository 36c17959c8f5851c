/*
 * Immutable holder for a push server address, a variant id and a variant secret, set once through
 * the constructor and read through getters.
 */
package com.bosch.wdw;

import java.net.URI;

/**
 * Push configuration object, representing attributes associated with push credentials
 */
public class PushConfig {

    private final URI pushServerURL;
    private final String variantId;
    private final String variantSecret;

    /**
     * Stores the values as given, with no null or format checks.
     */
    public PushConfig(URI pushServerURL, String variantId, String variantSecret) {
        this.pushServerURL = pushServerURL;
        this.variantId = variantId;
        this.variantSecret = variantSecret;
    }

    public URI getPushServerURL() {
        return pushServerURL;
    }

    public String getVariantID() {
        return variantId;
    }

    public String getVariantSecret() {
        return variantSecret;
    }

    @Override
    public String toString() {
        return "PushConfig{" +
                "pushServerURL=" + pushServerURL +
                ", variantID='" + variantId + '\'' +
                ", variantSecret='" + variantSecret + '\'' +
                '}';
    }
}
