/*
 * Builds the JSON upload body from an ObservedData: a "meta" object from MetaData, a "device"
 * object from Device, and an "observations" array with one object per Observation. Each
 * observation carries its counters, a rounded speed, accelerometer and rotation samples through
 * encodeSamples, and a "location" object. Floating values are turned into BigDecimal and rounded
 * half-up to a fixed number of decimals, so they are written as plain numbers with a set
 * precision. The class only reads its input and keeps no state between calls.
 */
package com.bosch.wdw.encode;

import android.location.Location;
import android.os.Build;

import com.bosch.wdw.encode.data.Device;
import com.bosch.wdw.encode.data.MetaData;
import com.bosch.wdw.encode.data.Observation;
import com.bosch.wdw.encode.data.ObservedData;
import com.bosch.wdw.i.motion.InertialValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObservationEncoder {

    /**
     * Prepare json to be sent to the server from observed data
     *
     * @param observedData the observed data
     * @return the encoded json string
     * @throws JSONException if the json data is invalid
     */
    public static String encode(ObservedData observedData) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        final MetaData md = observedData.getMeta();
        JSONObject jsonObjectMeta = new JSONObject();
        // The JSON keys differ from the getter names: getHId becomes "hid" and getCountryCode
        // becomes "country".
        jsonObjectMeta.put("fleetId", md.getFleetId());
        jsonObjectMeta.put("tripId", md.getTripId());
        jsonObjectMeta.put("hid", md.getHId());
        jsonObjectMeta.put("country", md.getCountryCode());

        jsonObject.put("meta", jsonObjectMeta);


        final Device device = observedData.getDevice();
        JSONObject jsonObjectDevice = new JSONObject();
        // Maker and model are joined with one space, so a maker "acme" and a model "X1" give "acme
        // X1".
        jsonObjectDevice.put("model", device.getMaker() + " " + device.getModel());
        // The "sdk" value is a fixed string literal in this method and is not taken from Device.
        jsonObjectDevice.put("sdk", "5.0.1");
        jsonObjectDevice.put("osVersion", device.getOsVersion());

        jsonObject.put("device", jsonObjectDevice);


        JSONArray jsonArrayObservations = new JSONArray();
        // The list is fetched again on every pass, so it must be non-null; an empty list gives an
        // empty "observations" array.
        for (int i = 0; i < observedData.getObservations().size(); i++) {
            Observation observation = observedData.getObservations().get(i);
            JSONObject jsonObservation = new JSONObject();
            jsonObservation.put("timeRecorded", observation.getTimeRecorded());
            jsonObservation.put("counter", observation.getCounter());
            // The int is autoboxed and is never null, so putOpt always writes this key.
            jsonObservation.putOpt("inertialDataCounter", observation.getInertialDataCounter());
            // getLocation must be non-null here. The float speed is widened exactly into a
            // BigDecimal and then rounded half-up to two decimals, for example 13.4567 becomes
            // 13.46.
            jsonObservation.put("speed", new BigDecimal(observation.getLocation().getSpeed()).setScale(2, RoundingMode.HALF_UP));
            final JSONArray accelerations = encodeSamples(observation.getAccelerations());
            final JSONArray rotations = encodeSamples(observation.getRotations());

            final Location location = observation.getLocation();
            JSONObject latestLocation = new JSONObject();
            latestLocation.put("heading", (new BigDecimal(location.getBearing()).setScale(1, RoundingMode.HALF_UP)));
            // Seven decimals for coordinates, for example a latitude of 48.123456789 is written as
            // 48.1234568.
            latestLocation.put("latitude", (new BigDecimal(location.getLatitude()).setScale(7, RoundingMode.HALF_UP)));
            latestLocation.put("longitude", (new BigDecimal(location.getLongitude()).setScale(7, RoundingMode.HALF_UP)));
            latestLocation.put("locationUncertainty", (new BigDecimal(location.getAccuracy()).setScale(2, RoundingMode.HALF_UP)));

            // isFromMockProvider is only called on API level 18 and above. Otherwise, or for a
            // real fix, the "fake" key is left out and is not written as false.
            if (Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider()) {
                latestLocation.putOpt("fake", true);
            }

            // encodeSamples never returns null, so both keys are always present; an observation
            // with no samples gets an empty array.
            jsonObservation.putOpt("accelerations", accelerations);
            jsonObservation.putOpt("rotations", rotations);
            jsonObservation.put("location", latestLocation);

            jsonArrayObservations.put(jsonObservation);
        }
        jsonObject.put("observations", jsonArrayObservations);


        // org.json writes "/" as "\/"; only that escape is undone, so the others keep the JSON valid
        return jsonObject.toString().replace("\\/", "/");
    }

    /**
     * Maps each sample, in list order, to an object with its offset and x, y and z rounded half-up
     * to six decimals. An empty list gives an empty array, and a null list throws a
     * NullPointerException when iterated.
     */
    private static JSONArray encodeSamples(List<InertialValue> samples) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (InertialValue sample : samples) {
            JSONObject jsonSample = new JSONObject();
            jsonSample.put("timeOffset", sample.getOffset());
            jsonSample.put("x", (new BigDecimal(sample.getX())).setScale(6, RoundingMode.HALF_UP));
            jsonSample.put("y", (new BigDecimal(sample.getY())).setScale(6, RoundingMode.HALF_UP));
            jsonSample.put("z", (new BigDecimal(sample.getZ())).setScale(6, RoundingMode.HALF_UP));
            jsonArray.put(jsonSample);
        }
        return jsonArray;
    }

}
