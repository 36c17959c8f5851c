/*
 * Tests the push path end to end under Robolectric. A PushMessageHandler is registered with
 * ObserverRegistry, and GmsPushService is then given a token and data messages directly. A new
 * token must show up in AmazonSNSClient's subscriptions for the app's topic. A "messenger" payload
 * must be stored through MessengerStorage for the signed-in profile. "deeplink" payloads must
 * become notifications that carry a CommandNew while no main screen runs, and must stop doing so
 * once MainActivity is set up. The second test checks that MessengerStorage.pruneOldMessages drops
 * an old entry and keeps a current one.
 */
package com.obvetix.radiolikemee.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.obvetix.radiolikemee.PlayerHost;
import com.google.firebase.messaging.RemoteMessage;
import com.obvetix.push.core.GmsPushService;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.commons.AppPreferences;
import com.obvetix.radiolikemee.commons.MessengerStorage;
import com.obvetix.radiolikemee.commons.UserPreferences;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.MessengerItem;
import com.obvetix.radiolikemee.ui.fragments.messenger.items.TextItem;
import com.google.gson.Gson;
import com.obvetix.regiocastapi.model.account.Profile;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.events.ObserverRegistry;
import app.sunshinelive.de.sunshinelive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The payload kind goes under key, and the notification text under "message". The assertions
     * below read that text back as the notification's EXTRA_TEXT.
     */
    private static RemoteMessage push(String key, String value, String message) {
        return new RemoteMessage.Builder("sender@fcm").addData(key, value).addData("message", message).build();
    }

    /** Token and messages as FCM hands them to the app's service, with the handler App registers; a
     *  deep link opens in the main screen while it is shown, without a notification. */
    @Test
    public void tokensRegisterChatIsStoredAndDeepLinksNotify() {
        // Runs before the registration so that handlers from earlier tests don't also receive
        // these pushes and store or notify a second time.
        PlayerHost.clearPushObservers();
        ObserverRegistry.register(new PushMessageHandler(app));
        // create() only runs onCreate. The service's callbacks are then called directly, as the
        // messaging library would call them.
        GmsPushService service = Robolectric.buildService(GmsPushService.class).create().get();

        service.onNewToken("token-1");
        assertTrue(AmazonSNSClient.subscribedTokens(app.getString(R.string.topic_arn)).contains("token-1"));

        // Stored messages are looked up per user, so a profile with id "u1" is set first. Gson
        // fills only the id field.
        UserPreferences.getInstance(app).setProfile(new Gson().fromJson("{\"id\":\"u1\"}", Profile.class));
        // The payload value "Hello" must come back as the text of the first stored TextItem.
        service.onMessageReceived(push("messenger", "Hello", null));
        List<MessengerItem> stored = MessengerStorage.getUserMessages(app);
        assertEquals("Hello", ((TextItem) stored.get(0)).getText());

        service.onMessageReceived(push("deeplink", "app://open/podcast-episode?id=e1", "Episode one"));
        // Advancing the main looper lets the handler's posted work for the first link run before
        // the second push arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.onMessageReceived(push("deeplink", "app://open/podcast-episode?id=e2", "Episode two"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each notification's content PendingIntent wraps an Intent that carries a parcelable
            // CommandNew under "command_new". For example, "podcast-episode?id=e1" with message
            // "Episode one" must read back as "PODCAST_EPISODE e1 Episode one".
            CommandNew command = shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra("command_new");
            opened.add(command.getType() + " " + command.getId() + " " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // Two distinct entries show that the second deep link did not replace the first
        // notification.
        assertEquals(2, opened.size());
        assertTrue(opened.contains("PODCAST_EPISODE e1 Episode one"));
        assertTrue(opened.contains("PODCAST_EPISODE e2 Episode two"));

        // With the music service bound and MainActivity shown, the next deep link is handled by
        // the screen. The count must therefore stay at the 2 posted earlier.
        PlayerHost.INSTANCE.bindMusicService(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.onMessageReceived(push("deeplink", "app://open/podcast-serie?id=p1", "New series"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void messagesOlderThan90DaysArePruned() {
        UserPreferences.getInstance(app).setProfile(new Gson().fromJson("{\"id\":\"u1\"}", Profile.class));
        // Both items belong to user u1 and use the "dd-MM-yyyy HH:mm" pattern. One is dated
        // 01-01-2020, and the other is the current time formatted with the same pattern, so only
        // the first lies more than 90 days back.
        AppPreferences.putMessagesJson(app, "[{\"type\":\"TextItem\",\"userId\":\"u1\",\"messageId\":\"old\",\"date\":\"01-01-2020 10:00\"},"
                + "{\"type\":\"TextItem\",\"userId\":\"u1\",\"messageId\":\"new\",\"date\":\""
                + new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date()) + "\"}]");
        MessengerStorage.pruneOldMessages(app);
        List<MessengerItem> kept = MessengerStorage.getUserMessages(app);
        assertEquals(1, kept.size());
        // The kept item is identified by its messageId "new", so the check fails if pruning drops
        // the wrong entry.
        assertEquals("new", kept.get(0).getMessageId());
    }
}
