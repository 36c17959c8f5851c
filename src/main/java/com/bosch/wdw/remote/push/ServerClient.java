/*
 * Contract of a push connection. Listeners are added and removed, connect and disconnect bracket
 * the period in which messages arrive, and checkAdditionalConditions reports blockers as
 * ErrorEvent values.
 */
package com.bosch.wdw.remote.push;

import com.bosch.wdw.ErrorEvent;

import java.util.List;

/**
 * Connection to the push server: registers the device and hands pushed messages to its listeners.
 */
public interface ServerClient {

    void addListener(ServerListener listener);

    void removeListener(ServerListener listener);

    void connect();

    void disconnect();

    /**
     * @return the errors that keep push from working, empty when there are none
     */
    List<ErrorEvent> checkAdditionalConditions();
}
