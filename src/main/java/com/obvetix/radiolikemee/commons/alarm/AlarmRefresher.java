/*
 * Keeps the system alarm in step with the stored alarm list. It cancels every per-weekday entry,
 * then schedules only the single earliest upcoming occurrence through AlarmScheduler. When the
 * caller allows it, a type 0 alarm more than 20 minutes away is sent to the server with
 * AlarmApiClient. An OK reply copies the returned sequence data into the alarm and stores it with
 * AlarmUtils.updateAlarm, which runs another refresh with submission turned off. Per-weekday
 * request codes are the alarm id plus the weekday number, the same codes AlarmUtils.saveAlarm
 * stores, so a fired broadcast can be traced back to its alarm.
 */
package com.obvetix.radiolikemee.commons.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvetix.radiolikemee.commons.AppPreferences;
import com.obvetix.radiolikemee.data.AlarmApiClient;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.response.SequenceItem;
import com.obvetix.radiolikemee.model.response.SequenceResult;
import com.obvetix.radiolikemee.receivers.AlarmBroadcastReceiver;
import com.obvetix.radiolikemee.util.AppLogger;
import com.obvetix.radiolikemee.util.ConnectivityChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helper class to sync latest alarm state with local scheduled alarms
 */
public class AlarmRefresher {

    private static final String TAG = "AlarmRefresher";

    /**
     * Updates alarm state
     *
     * @param context                  - context
     * @param callShowNotificationDone - whether the next alarm may be submitted to the server
     */
    public static void refreshAlarms(Context context, Boolean callShowNotificationDone) {
        AppLogger.log(TAG, "refreshAlarms: ");
        // Cancelling comes first because only one occurrence is scheduled below. This clears stale
        // entries from every stored alarm, including disabled alarms and alarms whose time
        // changed.
        cancelAllAlarms(context);
        scheduleNextFirstAlarm(context, callShowNotificationDone, null);
    }

    public static void migrateAlarmsOnce(Context context) {
        // Reschedules all alarms once, then stores the migration version
        int currentMigrationVersion = AppPreferences.getAlarmMigrationVersion(context, 0);
        // A missing version reads as 0, so a fresh install also runs one refresh. The version is
        // written only after refreshAlarms returns, so an interruption in between repeats the
        // migration on the next call.
        if (currentMigrationVersion < 1) {
            AlarmRefresher.refreshAlarms(context, true);
            AppPreferences.setAlarmMigrationVersion(context, 1);
        }
    }

    /**
     * Cancels only the entry AlarmScheduler.cancelAlarm looks up, request code id + 10, which
     * scheduleAt uses for a snooze. The per-weekday entries stay registered.
     */
    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancelAlarm(alarm);
    }


    /**
     * Rebuilds the broadcast PendingIntent for each weekday request code of every stored alarm and
     * cancels it. A bare receiver intent is enough because PendingIntent matching ignores extras,
     * so it equals the one scheduleAlarm registered with its preview extra.
     */
    public static void cancelAllAlarms(Context context) {
        List<Alarm> alarms = AlarmUtils.loadAlarms(context);
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // The null check covers the case where no alarm list has been stored yet.
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                if (alarm != null) {
                    for (int i = 0; i < alarm.getWeekDays().size(); i++) {
                        Intent receiverIntent = new Intent(context, AlarmBroadcastReceiver.class);
                        // Example: alarm id 5000 with weekdays "2" and "6" gives request codes
                        // 5002 and 5006.
                        int alarmId = alarm.getId() + Integer.parseInt(alarm.getWeekDays().get(i));
                        PendingIntent pendingAlarmIntent =
                                PendingIntent.getBroadcast(context, alarmId,
                                        receiverIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        scheduler.cancelPendingIntent(pendingAlarmIntent);
                        AppLogger.log(TAG, "cancelAllAlarms: " + alarmId);
                    }
                }
            }
        }
    }

    /**
     * When nothing is submitted, the callback fires right away. On the submit path it fires only
     * after the server answers OK.
     */
    public static void scheduleNextFirstAlarm(Context context,
                                              boolean callShowNotificationDone,
                                              AlarmSetCallback callback) {
        NextAlarmInfo alarmInfo = findNextAlarm(AlarmUtils.loadAlarms(context));

        if (alarmInfo != null) {
            AlarmScheduler scheduler = new AlarmScheduler(context);

            AppLogger.log(TAG, "scheduleNextFirstAlarm: id = " + alarmInfo.alarmId);
            AppLogger.log(TAG, "scheduleNextFirstAlarm: hour = " + alarmInfo.hour);
            AppLogger.log(TAG, "scheduleNextFirstAlarm: minute = " + alarmInfo.minute);
            AppLogger.log(TAG, "scheduleNextFirstAlarm: weekDay = " + alarmInfo.weekDay);
            AppLogger.log(TAG, "scheduleNextFirstAlarm: sequenceId = " + alarmInfo.sequenceId);

            // Registers the system alarm for that one occurrence under its request code, not under
            // the plain alarm id.
            scheduler.scheduleAlarm(alarmInfo.hour, alarmInfo.minute,
                    alarmInfo.alarmId, alarmInfo.weekDay);

            // The lookup goes by request code because findNextAlarm returns id plus weekday.
            Alarm alarm = AlarmUtils.findAlarmByRequestCode(context, alarmInfo.alarmId);
            AppLogger.log(TAG, "scheduleNextFirstAlarm: alarmFound = " + (alarm != null));
            // Only type 0 alarms are submitted, and only when the caller passes true.
            if (alarm != null && alarm.getType() == 0 && callShowNotificationDone) {
                Calendar nextTime = Calendar.getInstance(Locale.US);
                // Submission needs more than 20 minutes of lead time. At 06:50 an alarm for 07:05
                // is not sent, since 07:05 is not after 07:10, but one for 07:30 is.
                nextTime.add(Calendar.MINUTE, 20);
                Calendar alarmTimeTemp = Calendar.getInstance(Locale.US);
                alarmTimeTemp.set(Calendar.HOUR_OF_DAY, alarmInfo.hour);
                alarmTimeTemp.set(Calendar.MINUTE, alarmInfo.minute);
                alarmTimeTemp.set(Calendar.DAY_OF_WEEK, alarmInfo.weekDay);
                alarmTimeTemp.set(Calendar.SECOND, 0);
                alarmTimeTemp.set(Calendar.MILLISECOND, 0);
                // This compares with the exact current time, not with now plus one minute as
                // findNextAlarm does. A slot already past in this Sunday-to-Saturday week moves
                // seven days ahead.
                if (alarmTimeTemp.before(Calendar.getInstance(Locale.US))) {
                    alarmTimeTemp.add(Calendar.DAY_OF_MONTH, 7);
                }
                if (alarmTimeTemp.after(nextTime)) {
                    // The computed date becomes the alarm time that toAlarmBody puts into the
                    // request.
                    alarm.setAlarmTime(ConnectivityChecker.formatDate(alarmTimeTemp.getTime()));
                    submitAlarm(context, alarm, callback);
                } else if (callback != null) {
                    callback.onComplete();
                }
            } else if (callback != null) {
                callback.onComplete();
            }
        } else if (callback != null) {
            callback.onComplete();
        }
    }

    private static void submitAlarm(Context context, Alarm alarm, AlarmSetCallback callback) {
        // An error is only logged, and the callback is not called in that case.
        AlarmApiClient.setAlarm(context,
                AlarmUtils.toAlarmBody(alarm),
                response -> onSubmitResponse(context, alarm, response, callback),
                error -> AppLogger.log("SetAlarmResponse", "Error"),
                ""
        );
    }

    private static void onSubmitResponse(Context context, Alarm alarm, SequenceResult response, AlarmSetCallback callback) {
        // Only the first entry of the result is read. With any other status than OK nothing is
        // stored and the callback is not called.
        if (response != null && response.getResult() != null && response.getResult().getEntries() != null && !response.getResult().getEntries().isEmpty()) {
            AppLogger.log("SetAlarmResponse", response.getResult().getEntries().get(0).message);

            if (TextUtils.equals(response.getResult().getEntries().get(0).status, "OK")) {
                SequenceItem simpleSequence = response.getResult().getEntries().get(0);

                alarm.setSequence(simpleSequence.sequence);
                alarm.setStation(simpleSequence.station);
                alarm.setReadyAt(simpleSequence.readyAt);
                alarm.setPlaylist(simpleSequence.playlist);
                alarm.setSequenceId(simpleSequence.sequenceId);

                // Passing false makes the refresh that updateAlarm triggers reschedule without
                // submitting again, so an accepted submission does not start another one.
                AlarmUtils.updateAlarm(context, alarm, false);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }

    }

    /**
     * Scans the weekdays of every enabled alarm and keeps the occurrence with the smallest epoch
     * time. An earliestTime of 0 means nothing has been found yet, and in that case null is
     * returned.
     */
    private static NextAlarmInfo findNextAlarm(ArrayList<Alarm> alarms) {
        Calendar nextTime = Calendar.getInstance(Locale.US);
        int delay = 1; // 1 minute delay
        long earliestTime = 0;
        // The cutoff is the next whole minute. At 07:00:30 it is 07:01:00, so an alarm for 07:01
        // today still counts, while one for 07:00 moves to next week.
        nextTime.add(Calendar.MINUTE, delay);
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);

        NextAlarmInfo alarmToSchedule = new NextAlarmInfo();
        if (alarms != null) {
            for (Alarm alarm : alarms) {
                if (alarm != null && alarm.isEnabled()) {
                    for (int i = 0; i < alarm.getWeekDays().size(); i++) {
                        Calendar alarmTimeTemp = Calendar.getInstance(Locale.US);
                        // Locale.US starts the week on Sunday, so setting DAY_OF_WEEK (1 = Sunday
                        // to 7 = Saturday) picks that day in the current week. On a Wednesday,
                        // Monday lands two days back and is then pushed seven days ahead.
                        alarmTimeTemp.set(Calendar.DAY_OF_WEEK, Integer.parseInt(alarm.getWeekDays().get(i)));
                        alarmTimeTemp.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                        alarmTimeTemp.set(Calendar.MINUTE, alarm.getMinute());
                        alarmTimeTemp.set(Calendar.SECOND, 0);
                        alarmTimeTemp.set(Calendar.MILLISECOND, 0);

                        //Check if selected time is past time
                        if (alarmTimeTemp.before(nextTime)) {
                            AppLogger.log(TAG, "pastTime : adding seven days ");
                            //Add 1 week
                            alarmTimeTemp.add(Calendar.DAY_OF_MONTH, 7);
                        }

                        // Strict less-than keeps the first occurrence seen when two are tied.
                        if (earliestTime == 0 || alarmTimeTemp.getTimeInMillis() < earliestTime) {
                            earliestTime = alarmTimeTemp.getTimeInMillis();
                            alarmToSchedule.hour = alarm.getHour();
                            alarmToSchedule.minute = alarm.getMinute();
                            alarmToSchedule.weekDay = Integer.parseInt(alarm.getWeekDays().get(i));
                            // This is the request code, id plus weekday, which is the value
                            // findAlarmByRequestCode resolves.
                            alarmToSchedule.alarmId = alarm.getId() + Integer.parseInt(alarm.getWeekDays().get(i));
                            alarmToSchedule.sequenceId = alarm.getSequenceId();
                        }
                    }
                }
            }
        }

        return earliestTime == 0 ? null : alarmToSchedule;
    }

    /**
     * Helper class contains info about the Alarm to be scheduled
     */
    private static class NextAlarmInfo {
        private int hour;
        private int minute;
        private int weekDay;
        private int alarmId;
        private String sequenceId;
    }

    /**
     * Notified by scheduleNextFirstAlarm when no submission is needed, or after the server
     * accepted one.
     */
    public interface AlarmSetCallback {
        void onComplete();
    }

    /**
     * Schedules a one-shot alarm 10 minutes from now. Its entry carries a request code the alarm
     * owns (its id plus its first weekday), so a snooze that falls on another day still finds it.
     */
    public static void scheduleSnooze(Context context, int alarmId) {
        Calendar nextTime = Calendar.getInstance(Locale.US);
        // Seconds are zeroed before adding, so 07:12:45 gives 07:22:00.
        nextTime.set(Calendar.SECOND, 0);
        nextTime.set(Calendar.MILLISECOND, 0);
        nextTime.add(Calendar.MINUTE, 10);
        Alarm alarm = AlarmUtils.findAlarmById(context, alarmId);
        // Inside scheduleAt the PendingIntent uses request code alarmId + 10, while the preview
        // extra becomes alarmId plus the weekday passed here. With the first stored weekday, that
        // extra equals the alarm's first saved request code: id 5000 with weekdays "2" and "6"
        // gives 5002. If no alarm is found, today's weekday is used.
        new AlarmScheduler(context).scheduleAt(nextTime.getTimeInMillis(), alarmId, alarm != null
                ? Integer.parseInt(alarm.getWeekDays().get(0)) : nextTime.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Earliest upcoming time for the given hour/minute across the given
     * weekdays. Returns null if {@code weekDays} is empty.
     */
    public static Calendar earliestWeekdayTime(int hourOfDay, int minute, List<String> weekDays) {
        Calendar now = Calendar.getInstance(Locale.US);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Calendar earliest = null;
        for (String dayStr : weekDays) {
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.set(Calendar.DAY_OF_WEEK, Integer.parseInt(dayStr));
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // This compares with the current whole minute, so a time equal to it stays today. At
            // 07:00:40, a 07:00 alarm keeps today's 07:00.
            if (cal.before(now)) {
                AppLogger.log(TAG, "pastTime : adding seven days ");
                cal.add(Calendar.DAY_OF_MONTH, 7);
            }
            // On ties the weekday that comes first in the list wins.
            if (earliest == null || cal.before(earliest)) {
                earliest = cal;
            }
        }
        return earliest;
    }
}
