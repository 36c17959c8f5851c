package com.bosch.wdw;

import android.content.Context;
import android.util.Log;

import com.bosch.wdw.log.Logger;
import com.bosch.wdw.push.handler.PushHandler;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Class designed to forward push messages from application layer into SDK layer
 */
public final class PushForwarder {

    private static final String TAG = PushForwarder.class.getSimpleName();
    private static final Logger LOG = Logger.getInstance();

    /**
     * Method forward RemoteMessage events from Firebase SDK into WDW SDK
     * @param message instance of RemoteMessage
     * @param context Application context of host application
     */
    public static void forwardMessage(RemoteMessage message, Context context){
        if (message == null || context == null)
            throw new IllegalArgumentException("RemoteMessage and Context should not be null");

        // Checking the level first avoids building the log string, which includes the whole data
        // map, when INFO is disabled. Lower android.util.Log levels are more verbose.
        if (LOG.getLevel() <= Log.INFO) {
            String from = message.getFrom();
            String type = message.getMessageType();
            String messageId = message.getMessageId();
            String data = String.valueOf(message.getData());
            LOG.info(TAG, "Forwarding push to SDK: " + "From: " + from + ", Type: " + type + ", MessageId: " + messageId + ", Data:" + data);
        }
        // Only the "message" entry is handed on and other entries are only logged; a missing key
        // passes null to handleMessage.
        PushHandler.getInstance(context).handleMessage(message.getData().get("message"));
    }

    /**
     * Method forward News Token events from Firebase SDK into WDW SDK
     * @param context Application context of host application
     */
    public static void notifyTokenRefresh(Context context){
        // Throws before PushHandler is touched.
        if (context == null)
            throw new IllegalArgumentException("RemoteMessage and Context should not be null");

        if (LOG.getLevel() <= Log.INFO) {
            LOG.info(TAG, "Notify SDK about now token");
        }
        // No token value is passed; PushHandler is only told that a refresh occurred.
        PushHandler.getInstance(context).onTokenRefresh();
    }
}
