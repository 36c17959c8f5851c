/*
 * Wraps AlarmManager to register and cancel broadcasts to AlarmBroadcastReceiver, keyed by request
 * code. The constructor prepares one shared receiver intent and an activity intent that opens
 * IntroActivity with an alarm-overview smart-link command. Each schedule method puts the preview
 * id extra on the shared intent and stores a fresh broadcast PendingIntent in alarmIntent before
 * calling setAlarm, which reads that field.
 */
package com.obvetix.radiolikemee.commons.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.Command;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.obvetix.radiolikemee.util.AppLogger;

import java.util.Calendar;
import java.util.Locale;

/**
 * Schedules and cancels alarms based on a requestCode
 */
public class AlarmScheduler {

    private final AlarmManager alarmManager;
    /**
     * The schedule methods change this intent's extras. Extras do not affect PendingIntent
     * matching, so the same intent also serves for lookups when cancelling.
     */
    private Intent receiverIntent;
    private PendingIntent alarmIntent;
    private PendingIntent activityIntent;
    private Context context;

    AlarmScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        receiverIntent = new Intent(context, AlarmBroadcastReceiver.class);
        Intent overviewIntent = new Intent(context, IntroActivity.class);
        overviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        overviewIntent.putExtra("command", new Command(Command.CommandType.SMART_LINK, "alarm_overview", false));
        // FLAG_UPDATE_CURRENT refreshes the command extra on the request-code-0 activity intent
        // each time a scheduler is built.
        activityIntent = PendingIntent.getActivity(context, 0, overviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * This method sets the alarm and allows for scheduling multiple alarms
     * by passing the requestCode as an identifier
     *
     * @param hourOfDay hours of the alarm to be scheduled
     * @param minute    minutes of the alarm to be scheduled
     * @param alarmId   this corresponds to requestCode in PendingIntent
     * @param weekDay   day of the alarm to be scheduled
     */
    void scheduleAlarm(int hourOfDay, int minute, int alarmId, int weekDay) {
        AppLogger.log("AlarmSetter", "setAlarm() called with: hourOfDay = [" + hourOfDay + "], minute = [" + minute + "], alarmId = [" + alarmId + "], weekDay = [" + weekDay + "]");
        // The receiver reads this extra to know which alarm fired. FLAG_UPDATE_CURRENT replaces it
        // on an existing PendingIntent with the same request code.
        receiverIntent.putExtra("alarm_id_for_preview", alarmId);
        alarmIntent = PendingIntent.getBroadcast(context, alarmId,
                receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        long alarmTime = getMillsOfCorrectAlarm(hourOfDay, minute, weekDay);

        AppLogger.log("CORRECT ALARM TIME", "" + alarmTime);
        setAlarm(alarmTime);
    }

    void scheduleAt(long triggerAtMillis, int alarmId, int weekDay) {
        receiverIntent.putExtra("alarm_id_for_preview", weekDay + alarmId);

        // Request code alarmId + 10 lies outside this alarm's weekday codes (id + 1 to id + 7), so
        // a snooze does not replace the weekly entry. cancelAlarm looks up this same code.
        alarmIntent = PendingIntent.getBroadcast(
                context,
                alarmId + 10,
                receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(triggerAtMillis);
    }

    void cancelAlarm(Alarm alarm) {
        // FLAG_NO_CREATE returns null when no such entry exists, and then there is nothing to
        // cancel.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, alarm.getId() + 10,
                receiverIntent,
                PendingIntent.FLAG_NO_CREATE);
        if (pendingAlarmIntent != null)
            cancelPendingIntent(pendingAlarmIntent);
    }

    private void setAlarm(long alarmTime) {
        // On API 21 and up, setAlarmClock fires exactly and offers activityIntent as the alarm's
        // info in the system UI. API 19 and 20 use setExact. Older versions use set, which is
        // exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(alarmTime, activityIntent),
                    alarmIntent
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        }
    }

    private long getMillsOfCorrectAlarm(int hourOfDay, int minute, int weekDay) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves to the given day in the current Sunday-first week. If that moment is already past
        // in milliseconds, it adds seven days.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            //Add 1 week
            calendar.add(Calendar.DATE, 7);
        }

        return calendar.getTimeInMillis();
    }

    void cancelPendingIntent(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }
}
