/*
 * Holds at most one partial wake lock in a static field, acquired with a 30 second timeout and
 * released explicitly or by that timeout.
 */
package com.obvetix.radiolikemee.commons.alarm;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock = null;


    public static void acquireWakeLock(Context context) {
        // A lock no longer held, for example after its timeout, is dropped and replaced. A held
        // lock is left alone, so repeated calls do not stack.
        if (wakeLock == null || (wakeLock != null && !wakeLock.isHeld())) {
            wakeLock = null;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "RadioLikemee::AlarmWakeLock");
                wakeLock.acquire(30 * 1000L /*30 sec*/);
            }
        }
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            // The timeout may already have released the lock, so release runs only while it is
            // held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
