package com.bosch.wdw;

/**
 * The interface that replicates Callback events of Monitor
 */
public interface WdwClientCallback {

    /**
     * State changes arrive as ErrorEvent objects.
     */
    void onStateChanged(ErrorEvent errorEvent);

    void onWarning(WarningEvent warningEvent);

    void onTokenUpdated(String token);

    void onFailure(String message);

    void onInfo(String data);
}
