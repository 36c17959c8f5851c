package com.bosch.wdw.monitor;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.bosch.wdw.WarningEvent;
import com.bosch.wdw.WarningEvent.WarningType;
import com.bosch.wdw.log.Logger;
import com.bosch.wdw.monitor.ServerMessage;
import com.bosch.wdw.monitor.TargetPosition;
import com.bosch.wdw.tracking.Trip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * this class evaluates the current position against serverMessages and sends the information based on the
 * appropriate warning condition to the WwdListener
 */
public class WwdEvaluator {

    private static final Logger LOG = Logger.getInstance();

    private static final String TAG = WwdEvaluator.class.getSimpleName();

    /**
     * SimpleDateFormat keeps parse state, so both parsers are only used inside the synchronized
     * parseTime.
     */
    private static final SimpleDateFormat millisParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US);
    private static final SimpleDateFormat secondsParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.US);

    /**
     * sdk internal catalog of currently active trips, it gets cleared up by the
     * <code>removeObsoleteAreas()</code>. An entry with a timestamp gets removed after ten minutes.
     */
    private final List<Trip> areas;

    /**
     * all listeners registered via the addListener method
     */
    private final Set<WwdListener> listeners;

    /**
     * the message that caused the current warning state
     */
    private ServerMessage currentMessage;

    /**
     * The last location received from the <code>LocationManager</code>, stored for the current computations
     */
    private Location lastLocation;

    /**
     * indicates if a warning changed
     */
    private boolean stateChanged;

    /**
     * the type of warning that was evaluated in the last check
     */
    private WarningType wwdState;

    /**
     * collection of all incoming serverMessages, iterated for evaluating the current position against
     * them
     */
    private final List<ServerMessage> messages;

    /**
     * timestamps of the messages are in UTC
     */
    static {
        // The trailing Z is matched as a literal, so without this the timestamps would be read in
        // the device's time zone.
        millisParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        secondsParser.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public WwdEvaluator() {
        this.areas = new ArrayList<>();
        this.listeners = new HashSet<>();
        this.lastLocation = null;
        this.wwdState = WarningType.NoWWD;
        this.messages = new ArrayList<>();
    }

    /**
     * check the incoming message, if message is not null then save it to a local message list. When a message
     * has expired it will get removed. All stored serverMessages will get evaluated
     *
     * @param message
     */
    public final void processMessage(final ServerMessage message) {
        // Expired trips are pruned before evaluation so an old trip id no longer yields IAmWWD.
        removeObsoleteAreas(System.currentTimeMillis());
        if (message != null) {
            if (LOG.getLevel() <= Log.INFO) {
                LOG.info(TAG, "Servermessage: " + message);
            }
            // A null message only triggers a new evaluation of the stored ones, as updateLocation
            // does.
            synchronized (this.messages) {
                this.messages.add(message);
            }
        }
        synchronized (this.messages) {
            for (int i = 0; i < this.messages.size(); i++) {
                final Date date = parseTime(this.messages.get(i).getDriveData().getTimeGenerated());
                if (date != null) {
                    // A message stays while its age is below its lifetime in seconds; lifetime 30
                    // keeps it for 30000 ms after its timeGenerated.
                    if (System.currentTimeMillis() - date.getTime() < this.messages.get(i).getMeta()
                            .getLifetime() * 1000) {
                        continue;
                    }
                    // Expiring the message that caused the current warning resets the state to
                    // NoWWD and flags a change.
                    if (this.currentMessage != null
                            && this.currentMessage.equals(this.messages.get(i))) {
                        this.currentMessage = null;
                        this.wwdState = WarningType.NoWWD;
                        this.stateChanged = true;
                    }
                    this.messages.remove(this.messages.get(i));
                } else {
                    // A message whose timestamp matches neither format is dropped at once.
                    this.messages.remove(i);
                }
                // The index steps back so the element shifted into slot i is not skipped.
                i--;
            }
        }
        synchronized (this.messages) {
            for (final ServerMessage msg : this.messages) {
                final WarningEvent warning = evaluateMessage(msg);
                // The current message may change the state in any direction, except that IAmWWD
                // stays until that message expires.
                if (msg.equals(this.currentMessage)) {
                    if (!warning.getWarningType().equals(this.wwdState)) {
                        if (!this.wwdState.equals(WarningType.IAmWWD)) {
                            this.wwdState = warning.getWarningType();
                            this.currentMessage = msg;
                            this.stateChanged = true;
                        }
                    }
                }
                if (!warning.getWarningType().equals(this.wwdState)) {
                    final WarningType type = warning.getWarningType();
                    // Other messages may only raise the state: NoWWD to WWDInFront, or NoWWD and
                    // WWDInFront to IAmWWD.
                    if (((this.wwdState.equals(WarningType.NoWWD) || this.wwdState
                            .equals(WarningType.WWDInFront)) && type.equals(WarningType.IAmWWD)) || (this.wwdState
                            .equals(WarningType.NoWWD) && type.equals(WarningType.WWDInFront))) {
                        this.wwdState = warning.getWarningType();
                        this.currentMessage = msg;
                        this.stateChanged = true;
                    }
                }
            }
        }
        // Listeners get one event per call with the final state, not each intermediate transition.
        if (this.stateChanged) {
            final WarningEvent warning = new WarningEvent(this.wwdState);
            for (final WwdListener listener : this.listeners) {
                listener.onWwdChanged(warning);
            }
            this.stateChanged = false;
        }
    }

    public final void removeListener(final WwdListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * checks the incoming message and evaluates the current position with the message information.
     *
     * @param message
     * @return warning
     */
    private WarningEvent evaluateMessage(final ServerMessage message) {
        // The distance is filled in only once a location is known.
        final WarningEvent warning = new WarningEvent(WarningType.NoWWD);
        if (this.lastLocation != null) {
            warning.setDistance(distanceMeters(message.getEvaluationLocation().getGps()
                    .getLatitude(), message.getEvaluationLocation().getGps().getLongitude(),
                    this.lastLocation.getLatitude(), this.lastLocation.getLongitude()));
        }

        boolean isOwnTrip;
        synchronized (this.areas) {
            isOwnTrip = !this.areas.isEmpty();
            if (isOwnTrip) {
                // A message whose trip id matches a stored trip yields IAmWWD and skips the
                // geometric checks.
                isOwnTrip = containsArea(message.getDriveData().getDriveId());
                if (isOwnTrip) {
                    warning.setWarningType(WarningType.IAmWWD);
                }
            }
        }

        if (!isOwnTrip) {

            final TargetPosition targetPosition = message.getEvaluationLocation().getGps();

            final int headingRelevance = message.getMeta().getHeadingRelevance();
            final int radius = message.getMeta().getRadius();

            final double remoteBearing = targetPosition.getHeading();

            // The target must be within the message's distance in meters of the last location.
            boolean inDistance = this.lastLocation != null
                    && distanceMeters(targetPosition.getLatitude(), targetPosition.getLongitude(),
                            this.lastLocation.getLatitude(), this.lastLocation.getLongitude()) <= radius;

            if (inDistance) {
                // opposite direction of the reported driving direction
                final int localBearing = (int) Math.abs(remoteBearing + 180) % 360;
                // The own heading must lie within the message's angle of that opposite direction.
                inDistance = AngleUtils.angleDifference(localBearing, this.lastLocation.getBearing()) < headingRelevance;
            }

            if (inDistance) {
                final Location location = this.lastLocation;
                // Bearing from the target to this device.
                final double bearing = compareBearing(targetPosition.getLatitude(), targetPosition.getLongitude(),
                        location.getLatitude(), location.getLongitude());

                // This device must lie within 90 degrees of the target's heading, that is, ahead
                // of it.
                inDistance = AngleUtils.angleDifference(remoteBearing, bearing) < 90;
            }

            if (inDistance) {
                warning.setWarningType(WarningType.WWDInFront);
            }
        }

        // Only IAmWWD and WWDInFront keep the distance; any other result becomes a fresh NoWWD
        // event without distance.
        WarningEvent result = null;
        if (warning.getWarningType() != null && warning.getWarningType() == WarningType.IAmWWD) {
            result = warning;
        }

        if (result == null) {
            result = new WarningEvent(WarningType.NoWWD);
        }

        if (warning.getWarningType() != null && warning.getWarningType() == WarningType.WWDInFront) {
            result = warning;
        }

        return result;
    }

    public final void updateLocation(final Location location) {
        // The location is stored, then all stored messages are evaluated again against it.
        this.lastLocation = location;
        processMessage(null);
    }

    /**
     * adds a new area to the area list and removes obsolete ones
     *
     * @param area
     */
    public final void addArea(final Trip area) {
        synchronized (this.areas) {
            // Adding also prunes trips older than ten minutes.
            this.areas.add(area);
            removeObsoleteAreas(System.currentTimeMillis());
        }
    }

    private boolean containsArea(final String id) {
        // Empty trip ids never match a stored trip.
        if (id == null || TextUtils.isEmpty(id)) {
            return false;
        }
        synchronized (this.areas) {
            for (final Trip area : this.areas) {
                // Trip ids are compared by their string form.
                if (area.getId().toString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void addListener(final WwdListener listener) {
        this.listeners.add(listener);
    }

    /**
     * parsing the timestamp of an incoming message, with or without milliseconds
     *
     * @param time
     * @return the parsed date or null
     */
    private synchronized Date parseTime(final String time) {
        Date date = null;
        try {
            // The format with milliseconds is tried first; on failure the one without is tried,
            // and null is returned if both fail.
            date = millisParser.parse(time);
        } catch (final ParseException e) {
            LOG.warn(TAG, "Message contains invalid time: " + e.getMessage());
        }
        if (date == null) {
            try {
                date = secondsParser.parse(time);
            } catch (final ParseException e) {
                LOG.error(TAG, "Message contains invalid time: " + e.getMessage());
            }
        }
        return date;
    }

    private static float distanceMeters(final double lat1, final double lng1, final double lat2, final double lng2) {
        final float[] result = new float[1];
        // Writes the distance in meters into result[0].
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /**
     * calculates the initial bearing in degrees from the first position to the second one
     *
     * @param latS
     * @param lngS
     * @param latL
     * @param lngL
     * @return bearing between 0 and 360 degrees
     */
    private double compareBearing(double latS, double lngS, double latL, double lngL) {
        latS = Math.toRadians(latS);
        latL = Math.toRadians(latL);
        lngS = Math.toRadians(lngS);
        lngL = Math.toRadians(lngL);
        // Initial great-circle bearing; atan2 yields -180 to 180 degrees.
        final double y = Math.sin(lngL - lngS) * Math.cos(latL);
        final double x = Math.cos(latS) * Math.sin(latL) - Math.sin(latS) * Math.cos(latL) * Math.cos(lngL - lngS);
        double bearing = Math.atan2(y, x);
        bearing = Math.toDegrees(bearing);
        // Shifting by 360 and folding back maps the result to (0, 360]: -90 gives 270, 90 gives
        // 90, and due north gives 360 rather than 0.
        bearing = 360 + bearing;
        if (bearing > 360) {
            bearing = bearing - 360;
        }
        return bearing;
    }

    /**
     * removes the areas whose timestamp is more than ten minutes older than the given time
     *
     * @param time
     */
    private void removeObsoleteAreas(final long time) {
        synchronized (this.areas) {
            for (int i = 0; i < this.areas.size(); i++) {
                // A timestamp of 0 keeps the trip forever; others expire after 600000 ms, ten
                // minutes.
                if (this.areas.get(i).getTimestamp() != 0 && time - this.areas.get(i).getTimestamp() > 600000) {
                    if (LOG.getLevel() <= Log.INFO) {
                        LOG.info(TAG, "TripId " + this.areas.get(i).toString() + " obsolete, removed.");
                    }
                    this.areas.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * LocationProvider uses this to decide whether location tracking is still needed.
     */
    public final boolean hasMessages() {
        synchronized (this.messages) {
            return !this.messages.isEmpty();
        }
    }

}
