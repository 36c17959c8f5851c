/*
 * Firebase messaging service that passes each received push and each token refresh to
 * PushForwarder with the application context; the new token string itself is not passed on.
 */
package com.bosch.wdw;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class WDWFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushForwarder.forwardMessage(remoteMessage, this.getApplicationContext());
    }

    @Override
    public void onNewToken(String token) { PushForwarder.notifyTokenRefresh(this.getApplicationContext()); }
}
