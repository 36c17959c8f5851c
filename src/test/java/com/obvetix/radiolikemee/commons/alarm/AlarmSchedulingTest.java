/*
 * Exercises the alarm clock under Robolectric from the editor to the backend. Each test starts the
 * local backend, points RadioClient at it, locks the keyguard and binds the media services. It
 * then saves alarms through the editor or through save, and reads back what the shadow
 * AlarmManager holds. ring fires the scheduled PendingIntent and builds the AlarmService it
 * starts, and screen opens AlarmActivity on the stored alarm, so that tests can press stop or
 * snooze. Times are checked to within a minute because the clock keeps running, and waitFor polls
 * because saving, sending and playback finish later.
 */
package com.obvetix.radiolikemee.commons.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.SeekBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;

import com.example.android.uamp.media.MusicService;
import com.facebook.internal.FacebookInitProvider;
import com.example.android.uamp.media.SessionRouting;
import com.obvetix.radiolikemee.PlayerHost;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.music.MediaSessionConnection;
import com.obvetix.radiolikemee.music.PlayerViewModel;
import com.obvetix.radiolikemee.receivers.AlarmRefreshReceiver;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.util.ConnectivityChecker;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The alarm clock: editor, store, schedule, ring, stop, snooze, re-arm, backend submission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRouting.Session.class, SessionRouting.Controller.class, SessionRouting.Controls.class})
public class AlarmSchedulingTest {

    private Application app;
    private BackendStandIn backend;
    // Shadow of the app's AlarmManager; the tests assert on its next scheduled entry.
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendStandIn.start();
        RadioClient.Companion.reset(app, backend.baseUrl);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Services are bound before any screen or service builds the shared media connection.
        PlayerHost.INSTANCE.bindMusicService(app);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed or not, so that each test gets a fresh backend.
        backend.stop();
    }

    // Polls at most 100 times, sleeping 50 ms and then running main-looper work each time, so
    // about five seconds; it returns quietly on timeout and leaves the next assertion to fail.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    // Truncates now to the whole minute before adding, so minute(0, 0) can lie up to 59 s in the
    // past; at 10:15:42, minute(1, 30) gives tomorrow at 10:45:00.
    private static Calendar minute(int daysAhead, int minutesAhead) {
        Calendar at = Calendar.getInstance(Locale.US);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        at.add(Calendar.DAY_OF_MONTH, daysAhead);
        at.add(Calendar.MINUTE, minutesAhead);
        return at;
    }

    /** Stores an enabled alarm at the given time on the given weekdays (default: its own) and schedules. */
    private Alarm save(int type, Calendar at, String... weekDays) throws InterruptedException {
        Alarm alarm = new Alarm();
        alarm.setEnabled(true);
        alarm.setType(type);
        alarm.setHour(at.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(at.get(Calendar.MINUTE));
        // With no weekdays given, the alarm repeats on the time's own Calendar weekday, 1 for
        // Sunday to 7 for Saturday, stored as a string.
        alarm.setWeekDays(new ArrayList<>(weekDays.length > 0 ? Arrays.asList(weekDays)
                : List.of(String.valueOf(at.get(Calendar.DAY_OF_WEEK)))));
        alarm.setChannelFlowId("flow-1");
        alarm.setSnooze(true);
        alarm.setVibrate(true);
        alarm.setVolume(3);
        alarm.setTone(new Tone("Festival", "festival.mp3"));
        Thread.sleep(2); // an alarm's id is its save time in milliseconds
        // Everything is cancelled before saving and rescheduling, so the shadow then holds only
        // the entry that scheduleNextFirstAlarm chose.
        AlarmRefresher.cancelAllAlarms(app);
        AlarmUtils.saveAlarm(app, alarm, null);
        AlarmRefresher.scheduleNextFirstAlarm(app, true, null);
        return alarm;
    }

    /** Within the minute: a test may cross a minute boundary. */
    private static void assertAt(Calendar expected, ShadowAlarmManager.ScheduledAlarm scheduled) {
        // An expected 10:45:00 accepts any trigger from 10:44:00 to 10:46:00.
        assertTrue(Math.abs(scheduled.getTriggerAtMs() - expected.getTimeInMillis()) <= 60_000L);
    }

    private int previewId(ShadowAlarmManager.ScheduledAlarm scheduled) {
        // Reads alarm_id_for_preview from the intent saved in the entry's PendingIntent, which is
        // 0 when that extra is absent.
        return shadowOf(scheduled.operation).getSavedIntent().getIntExtra("alarm_id_for_preview", 0);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(); // butterknife takes clicks again after its posted reset
    }

    /** The main screen on its alarm tab: the editor. */
    private MainActivity editor() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_alarm);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Opens a picker screen from the editor and picks its entry at the given row. */
    private static void pick(MainActivity main, int button, String screen, int row) throws Exception {
        click(main.findViewById(button));
        // The cast requires the picker fragment's root view to be the list itself, found by the
        // tag it was shown with.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(screen).getView();
        // The adapter appears only once the entries have loaded, so the click waits for it.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /** The number on the row in the middle of a time wheel, the row it shows as chosen. */
    private static int middleRow(MainActivity main, int wheel) {
        RecyclerView view = main.findViewById(wheel);
        View row = view.findChildViewUnder(view.getWidth() / 2f, view.getHeight() / 2f);
        return Integer.parseInt(((TextView) row.findViewById(R.id.wheel_item_text_view)).getText().toString());
    }

    private static void toggleDay(MainActivity main, Calendar day) {
        // Day buttons carry their Calendar weekday number as a tag, for example 2 for Monday, and
        // each click toggles that day.
        click(main.findViewById(R.id.frameLayoutContent).findViewWithTag(String.valueOf(day.get(Calendar.DAY_OF_WEEK))));
    }

    @Test
    public void editorOnTheMainScreenSavesAToneAlarmWithItsOptionsAndSchedulesIt() throws Exception {
        MainActivity main = editor();
        click(main.findViewById(R.id.toneButton));
        // the editor's default tone comes first, as a user sees it before picking another
        waitFor(() -> ((TextView) main.findViewById(R.id.selectedToneTV)).length() > 0);
        // Row 1 is the tone that the assertions below expect to be festival.mp3.
        pick(main, R.id.selectToneButton, "SelectToneFragment", 1);
        click(main.findViewById(R.id.alarmOptionsButton));
        View options = main.getSupportFragmentManager().findFragmentByTag("AlarmOptionsFragment").getView();
        ((SeekBar) ((ViewGroup) options).getChildAt(1)).setProgress(3);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Only tomorrow's weekday is switched on; the final check expects tomorrow at the current
        // minute, so it relies on the wheels starting at the current time.
        Calendar tomorrow = minute(1, 0);
        toggleDay(main, tomorrow);
        int hour = middleRow(main, R.id.wheel_view_hours), minute = middleRow(main, R.id.wheel_view_minutes);
        click(main.findViewById(R.id.confirmButton));

        Alarm stored = AlarmUtils.loadAlarms(app).get(0);
        assertEquals(hour + ":" + minute, stored.getHour() + ":" + stored.getMinute());
        // Type 1 is the tone alarm, while the station alarms in the tests below are saved as type
        // 0.
        assertEquals(1, stored.getType());
        assertEquals("festival.mp3", stored.getTone().getSoundName());
        assertEquals(Integer.valueOf(3), stored.getVolume());
        assertEquals(List.of(String.valueOf(tomorrow.get(Calendar.DAY_OF_WEEK))), stored.getWeekDays());
        assertAt(tomorrow, alarms.peekNextScheduledAlarm());
    }

    @Test
    public void theAlarmClockEntryOpensTheAlarmOverview() throws Exception {
        save(1, minute(0, 60));
        // The alarm-clock entry's show intent targets IntroActivity, and its extras, passed on to
        // MainActivity, must select the alarm tab.
        Intent shown = shadowOf(alarms.peekNextScheduledAlarm().showIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), shown.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtras(shown)).setup().get();
        assertEquals(R.id.navigation_alarm, ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
    }

    @Test
    public void aRadioAlarmWithANarratorNeedsTwentyMinutesLead() throws Exception {
        MainActivity main = editor();
        RecyclerView stations = main.findViewById(R.id.recyclerViewRadioChannels);
        // The backend lists two stations, and the first one becomes the alarm's station.
        waitFor(() -> stations.getChildCount() == 2);
        click(stations.getChildAt(0));
        pick(main, R.id.alarmNarratorsButton, "NarratorsFragment", 1);
        // Today at the current minute leaves less than twenty minutes of lead for a narrator, so
        // confirming is refused with error_101 and nothing is scheduled.
        toggleDay(main, minute(0, 0));
        click(main.findViewById(R.id.confirmButton));
        DialogFragment refused = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        assertEquals(main.getString(R.string.error_101), refused.getArguments().getString("message"));
        assertNull(alarms.peekNextScheduledAlarm());

        // Today is switched off and tomorrow on; a day ahead is enough lead, so this save goes
        // through.
        toggleDay(main, minute(0, 0));
        toggleDay(main, minute(1, 0));
        click(main.findViewById(R.id.confirmButton));
        Alarm stored = AlarmUtils.loadAlarms(app).get(0);
        assertEquals("n2", stored.getNarratorId());
        assertEquals("flow-1", stored.getChannelFlowId());
        assertAt(minute(1, 0), alarms.peekNextScheduledAlarm());
    }

    @Test
    public void nextAlarmIsTheEarliestEnabledOccurrenceAtLeastAMinuteAhead() throws Exception {
        // At minute(0, 0) today's time is less than a minute ahead, so the next ring is the same
        // weekday seven days on; saved at 10:15:42 for 10:15, it is scheduled a week later.
        save(1, minute(0, 0));
        assertAt(minute(7, 0), alarms.peekNextScheduledAlarm());

        // soon lies two minutes ahead and is disabled after saving, so it must not be the
        // scheduled entry.
        Alarm soon = save(1, minute(0, 2));
        soon.setEnabled(false);
        AlarmUtils.updateAlarm(app, soon, false);
        Calendar tomorrow = minute(1, 0);
        // Saving next cancels and reschedules, which leaves a single entry, tomorrow's, as the
        // earliest enabled occurrence.
        Alarm next = save(1, tomorrow);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertAt(tomorrow, alarms.peekNextScheduledAlarm());
        // The preview id is the alarm id plus the occurrence's Calendar weekday: id 1000 on a
        // Monday (2) gives 1002.
        assertEquals(next.getId() + tomorrow.get(Calendar.DAY_OF_WEEK), previewId(alarms.peekNextScheduledAlarm()));
    }

    @Test
    public void onlyStreamAlarmsMoreThanTwentyMinutesAheadAreSentAndGetTheirSequence() throws Exception {
        // A station alarm only 15 minutes ahead and a tone alarm an hour ahead are saved and
        // deleted, and neither may reach the backend's alarm paths.
        AlarmUtils.deleteAlarm(app, save(0, minute(0, 15)));
        AlarmUtils.deleteAlarm(app, save(1, minute(0, 60)));
        // A fixed pause rather than waitFor, since the check is that nothing arrives.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/alarm")));

        save(0, minute(0, 60));
        // A station alarm an hour ahead is sent to the backend, and the wait covers the round trip
        // until the returned sequence id is stored.
        waitFor(() -> AlarmUtils.loadAlarms(app).get(0).getSequenceId() != null);
        Alarm stored = AlarmUtils.loadAlarms(app).get(0);
        assertTrue(stored.getSequence().endsWith("sequences/" + stored.getSequenceId()));

        // today's time has just gone by: the alarm rings next week and is sent for then
        AlarmUtils.deleteAlarm(app, stored);
        Calendar nextWeek = minute(0, 0);
        save(0, nextWeek);
        // Adding seven days keeps the weekday and the time and gives the date the alarm is sent
        // for.
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        waitFor(() -> AlarmUtils.loadAlarms(app).get(0).getSequenceId() != null);
        assertEquals(ConnectivityChecker.formatDate(nextWeek.getTime()), AlarmUtils.loadAlarms(app).get(0).getAlarmTime());
    }

    /** Fires the scheduled entry as AlarmManager would and runs the service it starts. */
    private AlarmService ring() throws Exception {
        // Sending the PendingIntent does what AlarmManager does at the trigger time; Robolectric
        // only records the service start, so the service is built by hand from the recorded
        // intent.
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        AlarmService service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();
        // Every alarm made by save vibrates, so vibration shows that the service has begun
        // ringing.
        waitFor(() -> shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        return service;
    }

    private static boolean playing(AlarmService service) {
        // The service's private alarmViewModel is read by reflection, and a null audioPlaying
        // counts as not playing.
        PlayerViewModel player = ((AlarmViewModel) ReflectionHelpers.getField(service, "alarmViewModel")).getMediaViewModel();
        return Boolean.TRUE.equals(player.getAudioPlaying().getValue());
    }

    private AlarmActivity screen() {
        // The screen is given the first stored alarm as its ARG_ALARM extra.
        Intent intent = new Intent(app, AlarmActivity.class).putExtra("ARG_ALARM", AlarmUtils.loadAlarms(app).get(0));
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void firedAlarmStartsTheServiceWhichPostsTheNotificationAndRingsItsToneAtItsVolume() throws Exception {
        save(1, minute(0, 60));
        AlarmService service = ring();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // The notification title must match what AlarmUtils builds for the stored alarm.
        assertEquals(AlarmUtils.buildNotificationTitle(app, AlarmUtils.loadAlarms(app).get(0)),
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AlarmActivity.class.getName(),
                shadowOf(shown.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        // The volume 3 set in save is applied to the music stream.
        assertEquals(3, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        waitFor(() -> playing(service));
        assertTrue(playing(service));
    }

    @Test
    public void aServiceStartedForAnAlarmDeletedSinceItFiredEntersTheForegroundAndStops() throws Exception {
        Alarm alarm = save(1, minute(0, 60));
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        AlarmUtils.deleteAlarm(app, alarm);
        // The alarm is deleted between firing and service start, so the service finds nothing to
        // ring.
        AlarmService service = Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Even with nothing to ring, the service enters the foreground with notification id 1
        // before it stops itself.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void firedStationAlarmPlaysItsStationThroughTheSession() throws Exception {
        save(0, minute(0, 60));
        ring();
        // getInstance returns the shared connection that was bound through the services registered
        // in setUp.
        MediaSessionConnection connection = MediaSessionConnection.getInstance(app, new ComponentName(app, MusicService.class));
        // Waits until the session reports playing with media id 1.
        PlayerHost.INSTANCE.waitFor(() -> connection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_PLAYING
                && "1".equals(connection.getMetadata().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)));
    }

    @Test
    public void stopOnTheScreenEndsTheAlarmAndSchedulesTheNextOne() throws Exception {
        save(1, minute(0, 60));
        AlarmService service = ring();
        AlarmActivity screen = screen();
        // The entry from the ring is cleared first, so the entry seen after stop must have been
        // scheduled by stopping.
        AlarmRefresher.cancelAllAlarms(app);
        screen.findViewById(R.id.stop_button_alarm_preview).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(!playing(service));
        // Rung early, the alarm is still an hour ahead, so stopping schedules that same time today
        // again.
        assertAt(minute(0, 60), alarms.peekNextScheduledAlarm());
        // Stopping also opens IntroActivity.
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void snoozeOnTheScreenRingsAgainTenMinutesLater() throws Exception {
        // set for tomorrow and rung early: the snooze falls on another weekday than the alarm's
        save(0, minute(1, 0));
        AlarmService service = ring();
        AlarmActivity screen = screen();
        screen.findViewById(R.id.snooze_button_alarm_preview).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(screen.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = alarms.peekNextScheduledAlarm();
        // Snooze counts ten minutes from now, not from the alarm's set time.
        assertAt(minute(0, 10), snooze);
        // The services started by ring are cleared, so the next service read is the one the snooze
        // starts.
        shadowOf(app).clearStartedServices();
        snooze.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutSnoozeTheNotificationAndTheScreenOfferOnlyStop() throws Exception {
        Alarm alarm = save(1, minute(0, 60));
        alarm.setSnooze(false);
        AlarmUtils.updateAlarm(app, alarm, false);
        // A single notification action means only stop is offered.
        assertEquals(1, shadowOf(ring()).getLastForegroundNotification().actions.length);
        assertEquals(View.GONE, screen().findViewById(R.id.snooze_button_alarm_preview).getVisibility());
    }

    @Test
    public void bootBroadcastRearmsTheAlarms() throws Exception {
        save(1, minute(0, 60));
        // All entries are cancelled, so the boot receiver must rebuild the schedule from the
        // stored alarms alone.
        AlarmRefresher.cancelAllAlarms(app);
        assertNull(alarms.peekNextScheduledAlarm());
        new AlarmRefreshReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAt(minute(0, 60), alarms.peekNextScheduledAlarm());
    }
}
