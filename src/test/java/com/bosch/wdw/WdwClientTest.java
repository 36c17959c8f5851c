/*
 * Robolectric tests that run the WDW client end to end against a WdwPushServer. Location fixes are
 * simulated on the GPS provider and sensor events are sent to shadow sensors. Results are read
 * from blocking queues that the WdwClientCallback fills. A shadow of FirebaseInstanceId supplies
 * the push token the client registers with. setUp grants location permission, enables GPS,
 * initializes Firebase if needed and starts a server; each test starts a client through start(),
 * and tearDown stops that client and closes the server.
 */
package com.bosch.wdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.bosch.wdw.log.Logger;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import wdw.pushserver.WdwPushServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WdwClientTest.ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class WdwClientTest {

    /** Play services issue the FCM token; Robolectric has none, so this hands out a set one. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        /**
         * volatile, so a value set by a test is seen by whichever thread calls getInstanceId next.
         */
        static volatile String token = "token-1";

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            // Captured at call time, so the returned result keeps this token even if a test
            // changes it afterwards.
            String t = token;
            return Tasks.forResult(new InstanceIdResult() {
                public String getId() { return "id"; }
                public String getToken() { return t; }
            });
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Blocking queues let the tests wait for callback results with a timeout instead of polling
     * fields.
     */
    private final BlockingQueue<ErrorEvent> errors = new LinkedBlockingQueue<>();
    private final BlockingQueue<WarningEvent.WarningType> warnings = new LinkedBlockingQueue<>();
    private final BlockingQueue<JSONObject> observations = new LinkedBlockingQueue<>();
    private final WdwClientCallback callback = new WdwClientCallback() {
        public void onStateChanged(ErrorEvent errorEvent) { errors.add(errorEvent); }
        public void onWarning(WarningEvent warningEvent) { warnings.add(warningEvent.getWarningType()); }
        public void onTokenUpdated(String token) { }
        public void onFailure(String message) { }
        public void onInfo(String data) {
            // onInfo data must be JSON. A parse failure becomes an AssertionError, so a bad
            // payload fails the test rather than being dropped.
            try { observations.add(new JSONObject(data)); } catch (Exception ex) { throw new AssertionError(ex); }
        }
    };
    private WdwPushServer server;
    private ServiceListener client;
    private long fixes;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Initialized only if no FirebaseApp exists yet, since initializing the default app a
        // second time throws.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("key").setProjectId("wdw").build());
        }
        // Same variant id and secret that pushClient passes to PushConfig.
        server = new WdwPushServer("variant-1", "secret-1");
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.onStopped();
        server.close();
    }

    private void start(WdwClientBuilder builder) {
        client = builder.build();
        client.onStarted();
    }

    private WdwClientBuilder pushClient() {
        return new WdwClientBuilder(app, callback, "fleet-1")
                .setPushConfig(new PushConfig(server.url(), "variant-1", "secret-1"));
    }

    private void fix(double lat, double lon, float bearing) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setBearing(bearing);
        location.setSpeed(20);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        // Each fix is stamped one second further past the current elapsed clock (the third fix is
        // 3 s ahead), so stamps always increase even if SystemClock has not moved.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ++fixes * 1_000_000_000L);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** A server message about a vehicle at 48.70 N 9.20 E heading north. */
    private static String message(String driveId, long generatedAt, int lifetime) {
        // timeGenerated is UTC with a literal Z. The expiry test treats lifetime as seconds: a
        // message generated 58 s ago with lifetime 60 has about 2 s left.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"meta\":{\"headingRelevance\":45,\"lifetime\":" + lifetime + ",\"radius\":1000},"
                + "\"data\":{\"driveId\":\"" + driveId + "\",\"uniqueId\":\"u1\",\"event\":\"wwd\",\"timeGenerated\":\""
                + iso.format(new Date(generatedAt)) + "\"},"
                + "\"location\":{\"gps\":{\"latitude\":48.70,\"longitude\":9.20,\"heading\":0}}}";
    }

    private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        return queue.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void driveIntoHotspotAreaStartsTripAndReportsObservations() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(gyroscope);
        start(new WdwClientBuilder(app, callback, "fleet-1").setCountries(new String[]{"DE"}));

        // The first fix is 0.1 degrees of latitude, about 11 km, south of the later ones. It must
        // produce no observation within half a second, and the first GPS request must ask for an
        // 81 s interval.
        fix(48.60, 9.20, 0);
        assertNull(observations.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(81_000, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER)
                .get(0).getIntervalMillis());

        // From this fix on the client is expected to report. The first report carries the tripId
        // that later reports must reuse.
        fix(48.705, 9.20, 0);
        JSONObject first = next(observations);
        JSONObject meta = first.getJSONObject("meta");
        assertEquals("fleet-1", meta.getString("fleetId"));
        assertEquals("DE-A8-1", meta.getString("hid"));
        assertEquals("DE", meta.getString("country"));
        assertEquals(48.705, first.getJSONArray("observations").getJSONObject(0)
                .getJSONObject("location").getDouble("latitude"), 1e-6);

        // The accelerometer reads 9.8 on z, roughly gravity, and the gyroscope reads pi rad/s
        // about z. The test expects that rate reported as 180.0, i.e. in degrees per second.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build(), accelerometer);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyroscope, new float[]{0f, 0f, (float) Math.PI}).build(), gyroscope);
        // Waits 700 ms so the sensor samples are taken before the next fix arrives.
        Thread.sleep(700);
        fix(48.706, 9.20, 0);
        JSONObject second = next(observations);
        assertEquals(meta.getString("tripId"), second.getJSONObject("meta").getString("tripId"));
        JSONObject observation = second.getJSONArray("observations").getJSONObject(0);
        assertEquals(1, observation.getInt("counter"));
        assertTrue(observation.getJSONArray("accelerations").length() > 0);
        assertEquals(180.0, observation.getJSONArray("rotations").getJSONObject(0).getDouble("z"), 0.01);
    }

    @Test
    public void serverWarningAheadGivesWwdInFrontUntilItExpires() throws Exception {
        ShadowFirebaseInstanceId.token = "token-1";
        start(pushClient());
        // awaitRegistration returns the token the client registered with, taken from the shadow's
        // current value.
        assertEquals("token-1", server.awaitRegistration());

        // A new shadow token plus onNewToken on the messaging service is expected to make the
        // client register again with that token.
        ShadowFirebaseInstanceId.token = "token-2";
        Robolectric.buildService(WDWFirebaseMessagingService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", server.awaitRegistration());

        // Generated 58 s ago with lifetime 60, the warning has about 2 s of validity left when
        // sent.
        long generatedAt = System.currentTimeMillis() - 58_000;
        assertTrue(server.sendWarning(message("another-trip", generatedAt, 60)));
        // Bearing 180 is south. The message's vehicle is 0.005 degrees south, about 560 m and
        // inside its 1000 m radius, heading north, so the two move toward each other and
        // WWDInFront is expected.
        fix(48.705, 9.20, 180);
        assertEquals(WarningEvent.WarningType.WWDInFront, next(warnings));

        // Sleeps until 61 s after generation, one second past the lifetime. If the earlier steps
        // already took that long, max(0, ...) skips the wait.
        Thread.sleep(Math.max(0, generatedAt + 61_000 - System.currentTimeMillis()));
        // A fix after expiry is expected to clear the warning to NoWWD.
        fix(48.706, 9.20, 180);
        assertEquals(WarningEvent.WarningType.NoWWD, next(warnings));
    }

    @Test
    public void serverWarningNamingOwnTripGivesIAmWwd() throws Exception {
        start(pushClient());
        server.awaitRegistration();
        // With the push client running, a fix produces a report whose tripId is captured for the
        // warning below.
        fix(48.705, 9.20, 180);
        String tripId = next(observations).getJSONObject("meta").getString("tripId");

        // A message whose driveId equals this client's own tripId is expected to mark this device
        // as the wrong-way driver.
        server.sendWarning(message(tripId, System.currentTimeMillis(), 60));
        assertEquals(WarningEvent.WarningType.IAmWWD, next(warnings));
    }

    @Test
    public void missingLocationPermissionReportsErrorAndDoesNotMonitor() throws Exception {
        // Revokes the permission that setUp granted, before the client starts.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start(pushClient());
        assertEquals(ErrorEvent.MissingPermission, next(errors));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsSwitchedOffWhileMonitoringReportsErrorAndStops() throws Exception {
        start(new WdwClientBuilder(app, callback, "fleet-1"));
        assertTrue(!shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(ErrorEvent.LocationServiceDisabled, next(errors));
        // Listener removal may lag the error callback, so the loop polls up to 50 times at 100 ms,
        // five seconds in all, before the final check.
        for (int i = 0; i < 50 && !shadowOf(locationManager).getLocationUpdateListeners().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void builderSetsTheSdkLogLevel() {
        new WdwClientBuilder(app, callback, "fleet-1").setLogLevel(LogLevel.Error).build();
        // LogLevel.Error is expected as 6 and None as 99 in the Logger singleton. The last line
        // sets Warning so later tests do not inherit None.
        assertEquals(6, Logger.getInstance().getLevel());
        new WdwClientBuilder(app, callback, "fleet-1").setLogLevel(LogLevel.None).build();
        assertEquals(99, Logger.getInstance().getLevel());
        Logger.getInstance().setLevel(LogLevel.Warning);
    }
}
