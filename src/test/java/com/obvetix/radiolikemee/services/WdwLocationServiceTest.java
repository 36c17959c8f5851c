/*
 * Runs WdwLocationService under Robolectric, with fine location granted, GPS enabled, RadioClient
 * pointed at a backend started by BackendStandIn, and the music service bound. It checks three
 * things. The service runs in the foreground with a warning notification and keeps location
 * listeners until it is destroyed. A GPS fix is posted to a path ending in "/wdw", with country
 * and coordinates. The local broadcast "someone_is_in_wrong_direction" makes the media session
 * play the item "media_id_wrong_direction_else". The service is started in setUp, so every test
 * begins with it running.
 */
package com.obvetix.radiolikemee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.example.android.uamp.media.MusicService;
import com.example.android.uamp.media.SessionRouting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvetix.radiolikemee.PlayerHost;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.music.MediaSessionConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import backend.BackendStandIn;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SessionRouting shadows take the place of the media session, controller and transport
 * controls, so playback requests run inside the test process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRouting.Session.class, SessionRouting.Controller.class, SessionRouting.Controls.class})
public class WdwLocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private BackendStandIn backend;
    // The controller is kept so that tests can call destroy() and check what the service leaves
    // behind.
    private ServiceController<WdwLocationService> service;

    @Before
    public void setUp() throws Exception {
        // Permission and provider are set before the service is built, because the first test
        // expects listeners to be registered right after start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        backend = BackendStandIn.start();
        // Uploads must go to this backend, where each request is recorded in backend.requests.
        RadioClient.Companion.reset(app, backend.baseUrl);
        PlayerHost.INSTANCE.bindMusicService(app);
        // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand has run before any
        // test body.
        service = Robolectric.buildService(WdwLocationService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void runsInForegroundAndMonitorsUntilDestroyed() {
        // Robolectric records the notification passed to startForeground, and its title must be
        // the warning text.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Wrong-way driver warning", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        service.destroy();
        // Destroying the service must unregister every listener it added.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void observationInHotspotIsUploadedToTheBackend() throws Exception {
        // This fix is at latitude 48.705, longitude 9.20, at speed 20 m/s. Both of its clocks are
        // set to now, so it reads as a current fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.705);
        location.setLongitude(9.20);
        location.setSpeed(20);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);

        RecordedRequest upload = null;
        // The upload happens off the test thread, so the list is polled every 50 ms for up to 5 s.
        // Access is synchronized on the list because the backend's threads append to it.
        for (long end = System.currentTimeMillis() + 5000; upload == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (backend.requests) {
                upload = backend.requests.stream().filter(r -> r.getPath().endsWith("/wdw")).findFirst().orElse(null);
            }
        }
        JsonObject body = JsonParser.parseString(upload.getBody().readUtf8()).getAsJsonObject();
        // The JSON body must carry meta.country "DE", and its first observation's
        // location.latitude must match the simulated 48.705 within 1e-6.
        assertEquals("DE", body.getAsJsonObject("meta").get("country").getAsString());
        assertEquals(48.705, body.getAsJsonArray("observations").get(0).getAsJsonObject()
                .getAsJsonObject("location").get("latitude").getAsDouble(), 1e-6);
        // Destroyed here because this test does not check listeners afterwards.
        service.destroy();
    }

    /** A warning from the SDK, as the service's receiver gets it, plays the warning item through the media session. */
    @Test
    public void warningBroadcastPlaysTheWarningItemThroughTheSession() {
        // Sent through LocalBroadcastManager, so it reaches only receivers registered with it
        // inside this process, such as the service's.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("someone_is_in_wrong_direction"));
        MediaSessionConnection connection = MediaSessionConnection.getInstance(app, new ComponentName(app, MusicService.class));
        // The lambda yields null until the session's metadata carries a non-empty media id. The id
        // that waitFor returns is then compared.
        assertEquals("media_id_wrong_direction_else", PlayerHost.INSTANCE.waitFor(() -> {
            MediaMetadataCompat metadata = connection.getMetadata().getValue();
            String id = metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            return id == null || id.isEmpty() ? null : id;
        }));
    }
}
