/*
 * Receives trip starts with area id and country, trip ends, and forwarded fixes.
 */
package com.bosch.wdw.tracking;

import com.bosch.wdw.i.motion.MotionValues;

public interface TripCallback {

    void onTripStart(Trip trip, String areaId, String countryCode);

    void onTripEnd(Trip trip);

    void onLocationFix(MotionValues motionValues);
}
