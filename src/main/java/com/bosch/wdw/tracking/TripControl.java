/*
 * Listener registration plus start and stop of trip tracking.
 */
package com.bosch.wdw.tracking;

public interface TripControl {

    void addListener(TripListener listener);

    void removeListener(TripListener listener);

    void start();

    void stop();
}
