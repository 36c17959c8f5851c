/*
 * Robolectric shadow that answers every advertising-id request with one random id, made once when
 * the class loads so that all calls in a run agree; limit-tracking is always reported off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/** Play services' advertising-id service is not on a Robolectric device: this device has an id of its own, tracking not limited. */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(ID, false);
    }
}
