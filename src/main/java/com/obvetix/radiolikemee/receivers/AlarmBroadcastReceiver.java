/*
 * Takes the wake lock through WakeLockHelper first, then starts the alarm named by the intent's
 * request code.
 */
package com.obvetix.radiolikemee.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvetix.radiolikemee.commons.alarm.AlarmUtils;
import com.obvetix.radiolikemee.commons.alarm.WakeLockHelper;

/**
 * Target of the alarm clock entry that AlarmScheduler sets: wakes the device and starts the alarm
 * whose request code the entry carries.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context);
        // An intent without "alarm_id_for_preview" passes -1.
        AlarmUtils.startAlarm(context, intent.getIntExtra("alarm_id_for_preview", -1));
    }
}
