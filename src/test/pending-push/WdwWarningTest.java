// Parked until App is in the build (src/test/java/com/obvetix/radiolikemee/services/ then): a warning
// broadcast plays the warning item through the session (App's MediaTypes holds the warning items).
package com.obvetix.radiolikemee.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;

import com.example.android.uamp.media.MusicService;
import com.example.android.uamp.media.SessionRouting;
import com.obvetix.radiolikemee.App;
import com.obvetix.radiolikemee.music.MediaSessionConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, shadows = {SessionRouting.Session.class, SessionRouting.Controller.class, SessionRouting.Controls.class})
public class WdwWarningTest {

    @Test
    public void warningBroadcastPlaysTheWarningItemThroughTheSession() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ComponentName music = new ComponentName(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(music, Robolectric.buildService(MusicService.class)
                .create().get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        Robolectric.buildService(WdwLocationService.class).create().startCommand(0, 1);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("someone_is_in_wrong_direction"));
        MediaSessionConnection connection = MediaSessionConnection.getInstance(app, music);
        String playing = null;
        for (long end = System.currentTimeMillis() + 10_000; playing == null && System.currentTimeMillis() < end; Thread.sleep(2)) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            MediaMetadataCompat metadata = connection.getMetadata().getValue();
            playing = metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        }
        assertEquals("media_id_wrong_direction_else", playing);
    }
}
