package com.obvetix.radiolikemee.commons.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import app.sunshinelive.de.sunshinelive.R;

import androidx.fragment.app.FragmentActivity;

import backend.BackendStandIn;

import com.example.android.uamp.media.MusicService;

import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.receivers.AlarmRefreshReceiver;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.obvetix.radiolikemee.ui.screens.alarm.AlarmActivity;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmInteractor;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmPresenterImpl;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulingTest {

    private Application app;
    private BackendStandIn backend;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendStandIn.start();
        RadioClient.Companion.reset(app, backend.baseUrl);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** An alarm every day, an hour from now. */
    private static Alarm alarm(int type) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        Alarm alarm = new Alarm();
        alarm.setEnabled(true);
        alarm.setType(type);
        alarm.setHour(at.get(Calendar.HOUR_OF_DAY));
        alarm.setMinute(at.get(Calendar.MINUTE));
        alarm.setWeekDays(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
        alarm.setChannelFlowId("flow-1");
        return alarm;
    }

    private void save(Alarm alarm) {
        SetAlarmView view = (SetAlarmView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SetAlarmView.class}, (proxy, method, args) -> null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        new SetAlarmPresenterImpl(view, new SetAlarmInteractor(RadioClient.getInstance(app)), activity,
                new android.os.Bundle(), null, RadioClient.getInstance(app)).saveAlarm(activity, alarm);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void savedWeekdayAlarmIsStoredAndItsNextOccurrenceScheduled() {
        save(alarm(1));
        Alarm stored = AlarmUtils.loadAlarms(app).get(0);
        assertEquals(7, stored.getRequestCodes().size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        long inOneHour = System.currentTimeMillis() + 3600_000L;
        assertTrue(Math.abs(next.getTriggerAtMs() - inOneHour) < 61_000L);
    }

    @Test
    public void streamAlarmAheadIsSentAndItsSequenceStored() throws Exception {
        save(alarm(0));
        waitFor(() -> AlarmUtils.loadAlarms(app).get(0).getSequenceId() != null);
        Alarm stored = AlarmUtils.loadAlarms(app).get(0);
        assertNotNull(stored.getSequenceId());
        assertTrue(stored.getSequence().endsWith("sequences/" + stored.getSequenceId()));
    }

    @Test
    public void toneAlarmIsNotSent() throws Exception {
        save(alarm(1));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(AlarmUtils.loadAlarms(app).get(0).getSequenceId());
        assertTrue(backend.requests.stream().noneMatch(r -> r.getPath().startsWith("/alarm")));
    }

    /** Fires the scheduled entry as AlarmManager would and runs the service it starts. */
    private AlarmService ring() throws Exception {
        save(alarm(0));
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();
    }

    private AlarmActivity screen() {
        Intent intent = new Intent(app, AlarmActivity.class).putExtra("ARG_ALARM", AlarmUtils.loadAlarms(app).get(0));
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    @Test
    public void firedAlarmStartsTheServiceWhichPostsTheAlarmNotification() throws Exception {
        AlarmService service = ring();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(AlarmUtils.buildNotificationTitle(app, AlarmUtils.loadAlarms(app).get(0)),
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AlarmActivity.class.getName(), shadowOf(shown.fullScreenIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stopOnTheScreenEndsTheAlarmAndSchedulesTheNextOne() throws Exception {
        AlarmService service = ring();
        AlarmActivity screen = screen();
        AlarmRefresher.cancelAllAlarms(app);
        screen.findViewById(R.id.stop_button_alarm_preview).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        long inOneHour = System.currentTimeMillis() + 3600_000L;
        assertTrue(Math.abs(alarms.peekNextScheduledAlarm().getTriggerAtMs() - inOneHour) < 61_000L);
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void snoozeOnTheScreenRingsAgainTenMinutesLater() throws Exception {
        AlarmService service = ring();
        AlarmActivity screen = screen();
        screen.findViewById(R.id.snooze_button_alarm_preview).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(screen.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(snooze.getTriggerAtMs() - System.currentTimeMillis() - 600_000L) < 61_000L);
        snooze.operation.send();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootBroadcastRearmsTheAlarms() {
        save(alarm(1));
        AlarmRefresher.cancelAllAlarms(app);
        assertNull(alarms.peekNextScheduledAlarm());
        new AlarmRefreshReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }
}
