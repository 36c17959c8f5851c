/*
 * Receives TripController's trip start, trip end and location fix events, plus recorder errors
 * through onEvent.
 */
package com.bosch.wdw.tracking;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.i.motion.MotionValues;

public interface TripListener {

    void onTripStart(Trip trip, String areaId, String countryCode);

    void onTripEnd(Trip trip);

    void onEvent(ErrorEvent error);

    void onLocationFix(MotionValues motionValues);
}
