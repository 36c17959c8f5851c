/*
 * Stores the alarm list as one JSON array string in AppPreferences, converted with Gson. Each
 * change loads the whole list, edits it in memory and writes all of it back. saveAlarm assigns the
 * id and the per-weekday request codes (id plus weekday) that AlarmRefresher schedules under. The
 * find methods resolve an alarm by id, sequence id or any of those codes. The class also builds
 * the server request body, the picker values and the notification title.
 */
package com.obvetix.radiolikemee.commons.alarm;

import android.content.Context;
import android.text.TextUtils;

import app.sunshinelive.de.sunshinelive.R;

import com.obvetix.radiolikemee.commons.AppPreferences;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.response.SequenceItem;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.o.TrackingLogger;
import com.obvetix.radiolikemee.util.AppLogger;
import com.obvetix.regiocastapi.model.AlarmBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmUtils {

    public static String toJson(Alarm alarm) {
        return new Gson().toJson(alarm);
    }

    /**
     * Maps the local {@link Alarm} to the API request body. Before a submission sets its alarm
     * time, the alarm's first occurrence (its date) stands for it.
     */
    public static AlarmBody toAlarmBody(Alarm alarm) {
        return new AlarmBody(
                alarm.getOptions(),
                alarm.getAlarmTime() != null ? alarm.getAlarmTime() : alarm.getDate(),
                null,
                alarm.getNarratorId(),
                alarm.getName(),
                alarm.getPostalCode(),
                alarm.getChannelFlowId(),
                alarm.getSequenceId(),
                String.valueOf(alarm.getHour()),
                String.valueOf(alarm.getMinute()));
    }

    /**
     * Returns "0" to "23", without padding.
     */
    public static ArrayList<String> getHourOptions() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            options.add("" + i);
        }
        return options;
    }

    /**
     * Uses the default-locale calendar's current hour to choose one of the three localized period
     * strings.
     */
    private static String currentDayPeriod(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return pickDayPeriod(
                calendar.get(Calendar.HOUR_OF_DAY),
                context.getString(R.string.day_period_morning),
                context.getString(R.string.day_period_midday),
                context.getString(R.string.day_period_evening));
    }

    /**
     * Builds the alarm notification title from the current day period
     * and the alarm's title.
     */
    public static String buildNotificationTitle(Context context, Alarm alarm) {
        // prefixSpace gives either "" or the trimmed title with a leading space, so the format can
        // place it right after the day period. A null alarm gives no title.
        return context.getString(
                R.string.alarm_notification_title,
                currentDayPeriod(context),
                prefixSpace(alarm != null ? alarm.getTitle() : ""));
    }

    static String prefixSpace(String title) {
        if (title == null || title.trim().isEmpty()) {
            return "";
        }
        return " " + title.trim();
    }

    static String pickDayPeriod(int hourOfDay, String morning, String midday, String evening) {
        // Boundaries: 12 and 17 give midday, 18 and 23 give evening.
        if (hourOfDay >= 12 && hourOfDay < 18) {
            return midday;
        }
        if (hourOfDay >= 18 && hourOfDay <= 23) {
            return evening;
        }
        // Hours 0 to 11 are treated as morning.
        return morning;
    }

    /**
     * Sixty values, "0" to "59".
     */
    public static ArrayList<String> getMinuteOptions() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            options.add("" + i);
        }
        return options;
    }

    /**
     * Fifty-nine values, "1" to "59"; zero is left out.
     */
    public static ArrayList<String> getMinuteOptionsFromOne() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 1; i < 60; i++) {
            options.add("" + i);
        }
        return options;
    }

    public static int saveAlarm(Context context, Alarm alarm, SequenceItem simpleSequence) {
        Gson gson = new Gson();
        ArrayList<Alarm> alarms = loadAlarms(context);
        // The cast keeps only the low 32 bits of the millisecond clock.
        alarm.setId((int) System.currentTimeMillis());

        // When a server sequence is given, its fields are copied onto the alarm before it is
        // stored.
        if (simpleSequence != null) {
            alarm.setSequence(simpleSequence.sequence);
            alarm.setStation(simpleSequence.station);
            alarm.setReadyAt(simpleSequence.readyAt);
            alarm.setPlaylist(simpleSequence.playlist);
            alarm.setSequenceId(simpleSequence.sequenceId);
        }

        // One request code per weekday: alarm id plus the weekday number
        ArrayList<Integer> requestCodes = new ArrayList<>();
        for (int i = 0; i < alarm.getWeekDays().size(); i++) {
            // Example: id 8000 with weekdays "1" and "7" gives codes 8001 and 8007.
            requestCodes.add(alarm.getId() + Integer.parseInt(alarm.getWeekDays().get(i)));
        }
        alarm.setRequestCodes(requestCodes);
        alarms.add(alarm);

        JsonElement alarmsJsonElement = gson.toJsonTree(alarms);
        JsonArray alarmsJsonArray = alarmsJsonElement.getAsJsonArray();
        AppLogger.log("JSON ARRAY FOR STORING", alarmsJsonArray.toString());
        AppPreferences.saveAlarmsJson(context, alarmsJsonArray.toString());
        return alarm.getId();
    }

    public static void startAlarm(Context context, int alarmId) {
        // alarmId here is a request code (id plus weekday). AlarmService starts only if a stored
        // alarm owns that code; otherwise TrackingLogger records the miss.
        final Alarm alarm = findAlarmByRequestCode(context, alarmId);

        if (alarm != null) {
            AlarmService.startAlarm(context, alarmId);
        } else {
            TrackingLogger.logAlarm(context, AlarmUtils.class.getSimpleName(), "Alarm not found for id=" + alarmId);
        }
    }

    public static ArrayList<Alarm> loadAlarms(Context context) {
        // Only IncompatibleClassChangeError is caught, and it gives an empty list. Other Gson
        // failures reach the caller.
        try {
            AppLogger.log(AppPreferences.getAlarmsJson(context));
            Gson gson = new Gson();
            Type type = new TypeToken<List<Alarm>>() {
            }.getType();
            return gson.fromJson(AppPreferences.getAlarmsJson(context), type);
        } catch (IncompatibleClassChangeError e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the stored alarm with the same id in place, keeping list order. It then refreshes
     * the system alarms in both branches, and the flag decides whether that refresh may submit to
     * the server. With no id match nothing is written, but the refresh still runs.
     */
    public static void updateAlarm(Context context, Alarm updatedAlarm, Boolean updateLowerAlarmsTrigger) {
        ArrayList<Alarm> alarmsTemp = loadAlarms(context);
        AppLogger.log("JSON ARRAY BEFORE UPDATE", alarmsTemp.toString());

        for (int i = 0; i < alarmsTemp.size(); i++) {
            if (alarmsTemp.get(i).getId() == updatedAlarm.getId()) {
                alarmsTemp.remove(i);
                alarmsTemp.add(i, updatedAlarm);
                JsonElement alarmsJsonElement = new Gson().toJsonTree(alarmsTemp);
                JsonArray alarmsJsonArray = alarmsJsonElement.getAsJsonArray();
                AppPreferences.saveAlarmsJson(context, alarmsJsonArray.toString());
                AppLogger.log("JSON ARRAY AFTER UPDATE", alarmsJsonArray.toString());
            }
        }

        if (updateLowerAlarmsTrigger) {
            AlarmRefresher.refreshAlarms(context, true);
        } else {
            AlarmRefresher.refreshAlarms(context, false);
        }
    }

    /**
     * Only the stored list changes. Scheduled system alarms are left as they are.
     */
    public static void deleteAlarm(Context context, Alarm alarm) {
        ArrayList<Alarm> alarmsTemp = loadAlarms(context);
        for (int i = 0; i < alarmsTemp.size(); i++) {
            if (alarmsTemp.get(i).getId() == alarm.getId()) {
                alarmsTemp.remove(i);
            }
        }
        JsonElement alarmsJsonElement = new Gson().toJsonTree(alarmsTemp);
        JsonArray alarmsJsonArray = alarmsJsonElement.getAsJsonArray();
        AppPreferences.saveAlarmsJson(context, alarmsJsonArray.toString());
        AppLogger.log("Alarm removed");
    }


    public static int currentMinute() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Matches on sequence id. TextUtils.equals treats two nulls as equal, so a null stringId finds
     * the first alarm without a sequence id.
     */
    public static Alarm findAlarmByStringId(Context context, String stringId) {
        ArrayList<Alarm> list = loadAlarms(context);
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getSequenceId(), stringId)) {
                return list.get(i);
            }
        }
        return null;
    }

    public static Alarm findAlarmById(Context context, Integer id) {
        ArrayList<Alarm> list = loadAlarms(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Searches the request codes of every alarm. The Integer element is unboxed for the == test,
     * so values are compared, not references.
     */
    public static Alarm findAlarmByRequestCode(Context context, int requestCode) {
        ArrayList<Alarm> list = loadAlarms(context);

        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getRequestCodes().size(); j++) {
                if (list.get(i).getRequestCodes().get(j) == requestCode) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    public static int currentHour() {
        Calendar calendar = Calendar.getInstance(Locale.US);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

}
