package com.bosch.wdw;

/**
 * The interface that replicates Listener events of Monitor
 */
public interface ServiceListener {

    /**
     * The method calls after Monitor starting
     */
    void onStarted();

    /**
     * The method calls after Monitor stopping
     */
    void onStopped();
}
