/*
 * Contract for tracking control: start and stop, feed messages and trips, register warning
 * listeners.
 */
package com.bosch.wdw.monitor;

import com.bosch.wdw.monitor.ServerMessage;
import com.bosch.wdw.tracking.Trip;

public interface LocationSink {

    void start();

    void stop();

    void addMessage(ServerMessage message);

    void addArea(Trip area);

    void addListener(WwdListener listener);

    void removeListener(WwdListener listener);

}
