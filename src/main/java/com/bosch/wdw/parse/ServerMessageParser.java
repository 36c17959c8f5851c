package com.bosch.wdw.parse;

import com.bosch.wdw.monitor.DriveData;
import com.bosch.wdw.monitor.EvaluationLocation;
import com.bosch.wdw.monitor.Meta;
import com.bosch.wdw.monitor.ServerMessage;
import com.bosch.wdw.monitor.TargetPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the server's response body.
 */
public final class ServerMessageParser {
    /**
     * Parses a JSON string into a ServerMessage
     * @param json the json string containing server's response
     * @return the parsed ServerMessage
     * @throws JSONException if the json is invalid
     */
    public static ServerMessage parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // "meta" is required. headingDirection and headingRelevance use optInt, so they become 0
        // when absent or not numeric. A missing lifetime or radius throws JSONException.
        JSONObject jsonMeta = jsonObject.getJSONObject("meta");
        Meta meta = new Meta();
        meta.setHeadingDirection(jsonMeta.optInt("headingDirection"));
        meta.setHeadingRelevance(jsonMeta.optInt("headingRelevance"));
        meta.setLifetime(jsonMeta.getInt("lifetime"));
        meta.setRadius(jsonMeta.getInt("radius"));

        DriveData driveData = parseData(jsonObject);

        // Both "location" and its nested "gps" object are required; if either is missing, parsing
        // fails.
        JSONObject jsonGps = jsonObject.getJSONObject("location").getJSONObject("gps");

        TargetPosition targetPosition = new TargetPosition();
        targetPosition.setLatitude(jsonGps.getDouble("latitude"));
        targetPosition.setLongitude(jsonGps.getDouble("longitude"));
        // altitude and both accuracies fall back to 0 when absent. Speed below uses optDouble, so
        // it becomes NaN rather than failing.
        targetPosition.setAltitude(jsonGps.optInt("altitude"));
        targetPosition.setHorizontalAccuracy(jsonGps.optInt("horizontalAccuracy"));
        targetPosition.setVerticalAccuracy(jsonGps.optInt("verticalAccuracy"));
        // "bearing" wins over "heading" when both are present. If neither key exists, getDouble
        // throws.
        if (jsonGps.has("bearing")) {
            targetPosition.setHeading(jsonGps.getDouble("bearing"));
        } else {
            targetPosition.setHeading(jsonGps.getDouble("heading"));
        }
        targetPosition.setSpeed(jsonGps.optDouble("speed"));

        EvaluationLocation evaluationLocation = new EvaluationLocation(targetPosition);

        ServerMessage serverMessage = new ServerMessage();
        serverMessage.setDriveData(driveData);
        serverMessage.setEvaluationLocation(evaluationLocation);
        serverMessage.setMeta(meta);

        return serverMessage;
    }

    /**
     * Parses the DriveData portion of the response's body
     * @param jsonObject the json object representing the whole json response
     * @return the parsed DriveData
     * @throws JSONException if a required field is missing or invalid
     */
    private static DriveData parseData(JSONObject jsonObject) throws JSONException {
        JSONObject jsonData = jsonObject.getJSONObject("data");

        DriveData driveData = new DriveData();
        driveData.setDriveId(jsonData.getString("driveId"));
        driveData.setUniqueId(jsonData.getString("uniqueId"));
        driveData.setEvent(jsonData.getString("event"));
        driveData.setTimeGenerated(jsonData.getString("timeGenerated"));
        List<String> tags = new ArrayList<>();
        // If tags are absent or not an array, setTags is skipped and DriveData keeps its own empty
        // list. Non-string entries are stored as their string form.
        if(jsonData.optJSONArray("tags")!=null) {
            for (int i = 0; i < jsonData.optJSONArray("tags").length(); i++) {
                tags.add(jsonData.optJSONArray("tags").optString(i));
            }
            driveData.setTags(tags);
        }

        return driveData;
    }
}
