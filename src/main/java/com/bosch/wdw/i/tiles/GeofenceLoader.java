/*
 * Reads a GeoJSON FeatureCollection from an app asset and turns the first coordinate ring of each
 * feature into a HotspotArea. loadFromAssets reads the whole asset as UTF-8 text into one string
 * and hands it to parseFeatures, which walks the features array in order. While parsing, the
 * instance's min and max fields widen to cover every point this loader has seen, across all calls
 * on the same instance.
 */
package com.bosch.wdw.i.tiles;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.bosch.wdw.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceLoader {

    private static final Logger log = Logger.getInstance();

    private static final String tag = GeofenceLoader.class.getSimpleName();

    /**
     * Running bounding box of all parsed points; it starts inverted at the infinities so the first
     * point sets it, and no code here resets it between loads.
     */
    private double minLat = Double.POSITIVE_INFINITY;
    private double minLon = Double.POSITIVE_INFINITY;
    private double maxLat = Double.NEGATIVE_INFINITY;
    private double maxLon = Double.NEGATIVE_INFINITY;

    public final List<HotspotArea> loadFromAssets(final String path, final Context context)
            throws IOException, JSONException {
        List<HotspotArea> areas;
        InputStream is = null;
        BufferedReader br = null;
        try {

            AssetManager manager = context.getAssets();
            is = manager.open(path);

            // Lines are joined without separators, which JSON parsing tolerates because a raw line
            // break can only sit between tokens.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            final StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            areas = parseFeatures(builder.toString());
            return areas;
        } catch (final IOException e) {
            if (log.getLevel() <= Log.INFO) {
                log.info(tag, "Geofencing file not readable.");
            }
            throw e;
        } finally {
            // The stream is closed on its own because the reader is still null if the asset opened
            // but wrapping it failed.
            if (is != null) {
                is.close();
            }
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Expects a top-level object with a features array; any missing key or wrong type throws
     * JSONException, so one malformed feature fails the whole load.
     */
    private List<HotspotArea> parseFeatures(final String geoJsonData) throws JSONException {
        final JSONObject featureCollection = new JSONObject(geoJsonData);
        final JSONArray features = featureCollection.getJSONArray("features");

        final List<HotspotArea> featureList = new ArrayList<>(features.length());
        for (int i = 0; i < features.length(); i++) {
            final JSONObject feature = features.getJSONObject(i);
            final JSONObject geometry = feature.getJSONObject("geometry");
            // Only the first ring of each feature's coordinates is read; any further rings of the
            // feature are ignored.
            final JSONArray polygon = geometry.getJSONArray("coordinates").getJSONArray(0);

            final List<GeoPoint> pointList = new ArrayList<>(polygon.length());
            for (int j = 0; j < polygon.length(); j++) {
                // GeoJSON positions are ordered longitude then latitude, so index 1 is latitude
                // and index 0 longitude: [9.18, 48.78] becomes lat 48.78, lon 9.18.
                final double lat = polygon.getJSONArray(j).getDouble(1);
                final double lon = polygon.getJSONArray(j).getDouble(0);
                pointList.add(new GeoPoint(lat, lon));
                minLat = Math.min(lat, minLat);
                minLon = Math.min(lon, minLon);
                maxLat = Math.max(lat, maxLat);
                maxLon = Math.max(lon, maxLon);
            }
            // The defaults apply only when properties is absent; if properties exists but lacks id
            // or country, optString's own fallback replaces the default instead.
            String id = "defaultId";
            String country = "defaultCountryCode";
            JSONObject properties = feature.optJSONObject("properties");

            if (properties != null) {
                id = properties.optString("id");
                country = properties.optString("country");
            }
            featureList.add(new HotspotArea(pointList, id, country));
        }
        return featureList;
    }
}
