/*
 * Turns a stream of location fixes into trips inside hotspot areas and adjusts the location update
 * interval by distance to the nearest hotspot. onLocationFix is the entry point: it lazily obtains
 * a HotspotIndex from the TileManager, then runs a three-state machine (OUTSIDE, INSIDE,
 * TIMED_OUT) driven by whether the fix lies in an area. Trip starts, trip ends and selected fixes
 * go out through the TripCallback, and updateInterval pushes an interval and a recording flag to
 * the MotionRecorder. The callback and the recorder are set from outside and are checked for null
 * before each use.
 */
package com.bosch.wdw.tracking;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.bosch.wdw.log.Logger;
import com.bosch.wdw.i.motion.MotionRecorder;
import com.bosch.wdw.i.motion.MotionValues;
import com.bosch.wdw.i.tiles.GeoPoint;
import com.bosch.wdw.i.tiles.HotspotArea;
import com.bosch.wdw.i.tiles.HotspotIndex;
import com.bosch.wdw.i.tiles.HotspotMatch;
import com.bosch.wdw.i.tiles.lookup.TileManager;

import java.util.UUID;

public class LocationProcessor {

    /**
     * Int constants used as the state values; copyValues returns a fresh array each time, so
     * callers cannot alter the shared one.
     */
    static final class LocationState {
        public static final int OUTSIDE = 1;
        public static final int INSIDE = 2;
        public static final int TIMED_OUT = 3;
        private static final int[] ALL_VALUES = new int[] {OUTSIDE, INSIDE, TIMED_OUT};

        public static int[] copyValues() {
            return ALL_VALUES.clone();
        }

        protected LocationState() {
            /* do nothing */
        }
    }

    /**
     * Starts OUTSIDE and changes only inside onLocationFix.
     */
    private int state = LocationState.OUTSIDE;

    private static final Logger log = Logger.getInstance();

    private static final String tag = LocationProcessor.class.getSimpleName();

    private TripCallback callback;

    private MotionRecorder locationUpdater;

    private TileManager indexBuilder;

    /**
     * Consecutive slow fixes; reset to 0 when a fix reports a speed above 0.3, which
     * Location.getSpeed gives in meters per second.
     */
    private int stationaryCount;

    /**
     * Fixes passed through trackStationary since the current trip started; reaching 600 times the
     * trip out.
     */
    private int updateCount;

    /**
     * Set at trip start and cleared when INSIDE sees the device leave; a timed-out trip is kept
     * until the next trip replaces it.
     */
    private Trip currentTrip = null;

    private HotspotIndex hotspotIndex;

    /**
     * Thins out reports while stationary: a moving fix is always forwarded, while a slow one is
     * forwarded only at counts 0, 5, ..., 55, so after 60 slow fixes none are sent until movement
     * resets the count. For example, counts 0 to 11 forward at 0, 5 and 10.
     */
    private void trackStationary(final MotionValues currentLocationPoint) {
        final Location currentLocation = currentLocationPoint.getLocation();
        // A fix without speed information counts as stationary.
        if (currentLocation.hasSpeed() && currentLocation.getSpeed() > 0.3f) {
            notifyFix(currentLocationPoint);
            stationaryCount = 0;
        } else {
            if (stationaryCount < 60) {
                if ((stationaryCount % 5) == 0) {
                    notifyFix(currentLocationPoint);
                }
            }
            ++stationaryCount;
        }
        ++updateCount;
    }

    private void notifyFix(final MotionValues currentLocationPoint) {
        if (callback != null) {
            callback.onLocationFix(currentLocationPoint);
        }
    }

    public final void onLocationFix(final MotionValues currentLocationPoint) {
        // The index is built lazily from the first fix that carries a location; until
        // initIndexBuilder has run no index exists and fixes only log a warning.
        if (hotspotIndex == null
                && currentLocationPoint.getLocation() != null
                && indexBuilder != null) {
            hotspotIndex = indexBuilder.updateTiles(currentLocationPoint.getLocation());
        }
        if (hotspotIndex != null && currentLocationPoint.getLocation() != null) {
            switch (state) {
                case LocationState.OUTSIDE:
                    // In OUTSIDE, a fix inside an area starts a trip; any other fix refreshes
                    // tiles and adjusts the interval.
                    final HotspotArea area =
                            hotspotIndex.findArea(
                                    new GeoPoint(
                                            currentLocationPoint.getLocation().getLatitude(),
                                            currentLocationPoint.getLocation().getLongitude()));
                    // Entering an area: a trip with a random UUID starts and the counters reset
                    // before this first fix is counted by trackStationary.
                    if (area != null) {
                        final String areaId = area.getId();
                        final String countryCode = area.getCountry();
                        updateCount = 0;
                        state = LocationState.INSIDE;
                        currentTrip = new Trip(UUID.randomUUID());
                        if (callback != null) {
                            callback.onTripStart(currentTrip, areaId, countryCode);
                        }
                        // Distance 0 selects the fastest tier, 1000, with recording on.
                        updateInterval(0);
                        trackStationary(currentLocationPoint);
                    } else {
                        // Outside any area the tiles are refreshed for this location on every fix,
                        // and the index returned may be a different object with its own cached
                        // match and area.
                        hotspotIndex =
                                indexBuilder.updateTiles(currentLocationPoint.getLocation());
                        final HotspotMatch match =
                                hotspotIndex.matchPoint(
                                        new GeoPoint(
                                                currentLocationPoint.getLocation().getLatitude(),
                                                currentLocationPoint.getLocation().getLongitude()));
                        // A null match means the index holds no areas; Integer.MAX_VALUE falls
                        // into the slowest tier.
                        if (match != null) {
                            if (log.getLevel() <= Log.INFO) {
                                log.info(tag, "Distance to next hotspot: " + match.getDistance());
                            }
                            updateInterval(match.getDistance());
                        } else {
                            log.warn(
                                    tag,
                                    "Data structure not initialized. "
                                            + "Lowering update gps update frequency.");
                            updateInterval(Integer.MAX_VALUE);
                        }
                        // Outside fixes are forwarded every time, without the thinning of
                        // trackStationary.
                        notifyFix(currentLocationPoint);
                    }
                    break;
                case LocationState.INSIDE:
                    final HotspotArea currentHotspotArea =
                            hotspotIndex.findArea(
                                    new GeoPoint(
                                            currentLocationPoint.getLocation().getLatitude(),
                                            currentLocationPoint.getLocation().getLongitude()));
                    // Leaving ends the trip stamped with this fix's time and returns to OUTSIDE;
                    // the interval is left as it is until the next OUTSIDE fix sets it.
                    if (currentHotspotArea == null) {
                        state = LocationState.OUTSIDE;
                        currentTrip.setTimestamp(currentLocationPoint.getLocation().getTime());
                        notifyTripEnd(currentTrip);
                        currentTrip = null;
                    } else if (updateCount >= 600) {
                        state = LocationState.TIMED_OUT;
                        notifyTripEnd(currentTrip);
                        updateInterval(5880);
                        log.warn(
                                tag,
                                "Device is in same hot spot area for a long time."
                                        + " WDW-SDK stops reporting data.");
                    } else {
                        trackStationary(currentLocationPoint);
                    }
                    break;
                // While timed out no trip is reported; fixes are forwarded on every update until
                // leaving the area.
                case LocationState.TIMED_OUT:
                    final HotspotArea hotspotArea =
                            hotspotIndex.findArea(
                                    new GeoPoint(
                                            currentLocationPoint.getLocation().getLatitude(),
                                            currentLocationPoint.getLocation().getLongitude()));
                    // Leaving sets the old trip's timestamp and returns to OUTSIDE without sending
                    // a second trip end.
                    if (hotspotArea == null) {
                        currentTrip.setTimestamp(currentLocationPoint.getLocation().getTime());
                        state = LocationState.OUTSIDE;
                    } else {
                        notifyFix(currentLocationPoint);
                    }
                    break;
                default:
                    break;
            }
        } else if (hotspotIndex == null) {
            log.warn(tag, "Data structure not yet initialized.");
        }
    }

    /**
     * Maps the distance in meters to the nearest hotspot into an interval tier and turns recording
     * on only within 420 m. For example, 500 gives 3000, 2000 gives 9000, and 6000 or positive
     * infinity gives 81000; branch order decides the tier, so each lower-bound check repeats what
     * the earlier branches already ensure.
     */
    private void updateInterval(final double distanceToHotspot) {
        final int interval;
        final boolean record;
        if (distanceToHotspot <= 420) {
            interval = 1000;
            record = true;
        } else if (distanceToHotspot > 420 && distanceToHotspot <= 840) {
            interval = 3000;
            record = false;
        } else if (distanceToHotspot > 840 && distanceToHotspot <= 5880) {
            interval = 9000;
            record = false;
        } else {
            interval = 81000;
            record = false;
        }
        // Without a recorder the interval is only logged.
        if (locationUpdater != null) {
            locationUpdater.setLocationInterval(interval);
            locationUpdater.setRecording(record);
        }
        if (log.getLevel() <= Log.INFO) {
            log.info(tag, "GPS Interval: " + interval);
        }
    }

    public final void setCallback(final TripCallback callback) {
        this.callback = callback;
    }

    /**
     * Silences all trip and fix reports while the state machine keeps running.
     */
    public final void clearCallback() {
        this.callback = null;
    }

    public final void setLocationUpdater(final MotionRecorder locationUpdater) {
        this.locationUpdater = locationUpdater;
    }

    /**
     * Required before any index can be built; a later call replaces the builder, which the OUTSIDE
     * branch then uses on its next tile refresh.
     */
    public final void initIndexBuilder(final Context context, final String[] countries) {
        indexBuilder = new TileManager(context, countries);
    }

    private void notifyTripEnd(final Trip trip) {
        if (callback != null) {
            callback.onTripEnd(trip);
        }
    }
}
