/*
 * Builds one ObservedData report per buildReport call from a MotionValues snapshot, wrapping a
 * single Observation with MetaData made from the session id, fleet id, area id and country code.
 * startSession must run first, because buildReport returns null while any of those three session
 * values is missing. The first snapshot after startSession is kept as a time anchor, and every
 * later observation timestamp is derived from it. A message counter numbers the reports from zero
 * and is cleared by both startSession and reset.
 */
package com.bosch.wdw.monitor;

import android.location.Location;

import com.bosch.wdw.encode.data.Device;
import com.bosch.wdw.encode.data.MetaData;
import com.bosch.wdw.encode.data.Observation;
import com.bosch.wdw.encode.data.ObservedData;
import com.bosch.wdw.i.motion.InertialValue;
import com.bosch.wdw.i.motion.MotionValues;
import com.bosch.wdw.tracking.Trip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ReportBuilder {

    private final String fleetId;
    /**
     * The trailing Z pattern letter prints a numeric offset, which buildReport cuts off and
     * replaces with a literal Z.
     */
    private final SimpleDateFormat timestampFormat;
    private Trip session;
    private String areaId;
    private String countryCode;
    /**
     * Sequence number given to the next Observation; buildReport raises it only after the report
     * is built.
     */
    private int messageCount;
    private MetaData lastReport;
    /**
     * First MotionValues seen since startSession; its location supplies both the wall-clock base
     * and the elapsed-realtime base for timestamps.
     */
    private MotionValues firstSnapshot;

    ReportBuilder(String fleetId) {
        this.timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        // Formatting in UTC makes the offset zero, so swapping it for Z still gives a correct UTC
        // time.
        this.timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.fleetId = fleetId;
    }

    /**
     * Returns null until startSession has supplied the session, area id and country code. The first
     * call after that becomes the time anchor.
     */
    final ObservedData buildReport(MotionValues motionValues) {
        if (this.session == null || this.areaId == null || this.countryCode == null) {
            return null;
        }

        // Any call that gets past the session check sets the anchor once; later snapshots are
        // measured against it until startSession or reset clears it.
        if (this.firstSnapshot == null) {
            this.firstSnapshot = motionValues;
        }

        // Counts only complete accelerometer and gyroscope pairs, e.g. 50 acceleration and 48
        // rotation values give 48, while both lists below are still copied in full.
        int inertialDataCounter = Math.min(motionValues.getAccelerationValues().size(), motionValues.getRotationValues().size());

        List<InertialValue> gyroValues = new ArrayList<>();
        List<InertialValue> accelValues = new ArrayList<>();

        for (InertialValue accel : motionValues.getAccelerationValues()) {
            accelValues.add(accel);
        }

        for (InertialValue gyro : motionValues.getRotationValues()) {
            gyroValues.add(gyro);
        }

        // Wall-clock time of the first fix plus the realtime elapsed since then
        long lastUpdateUTCTime = firstSnapshot.getLocation().getTime() + TimeUnit.NANOSECONDS.toMillis(
                motionValues.getLocation().getElapsedRealtimeNanos() - firstSnapshot.getLocation().getElapsedRealtimeNanos());
        // Example: if the elapsed realtime advanced by 1,500,000,000 ns since the anchor fix, the
        // time is the anchor fix time plus 1500 ms.
        Date lastUpdateDate = new Date(lastUpdateUTCTime);
        // The first 23 characters run from the year through the three millisecond digits; the
        // offset after them is dropped and Z is appended.
        String observationTimestamp = timestampFormat.format(lastUpdateDate).substring(0, 23) + "Z";

        Location location = motionValues.getLocation();
        Observation observation = new Observation(
                observationTimestamp,
                messageCount,
                inertialDataCounter,
                location,
                gyroValues,
                accelValues);

        lastReport = new MetaData(
                session.getId().toString(),
                fleetId,
                areaId,
                countryCode
        );
        ObservedData observedData = new ObservedData(
                lastReport,
                Device.current,
                Arrays.asList(observation)
        );
        // Increments after the Observation is built, so the first report of a session carries 0
        // and the next carries 1.
        messageCount++;

        return observedData;
    }

    /**
     * Zeroing the counter and clearing the anchor makes the new session's first report both number
     * 0 and the new time base.
     */
    final void startSession(Trip session, String areaId, String countryCode) {
        this.session = session;
        this.areaId = areaId;
        this.countryCode = countryCode;
        this.messageCount = 0;
        this.firstSnapshot = null;
    }

    /**
     * Clears the session values so buildReport returns null until startSession is called again;
     * lastReport is left as it was.
     */
    final void reset() {
        this.messageCount = 0;
        this.session = null;
        this.areaId = null;
        this.countryCode = null;
        this.firstSnapshot = null;
    }
}
