package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, a crash-report service (firebase-crashlytics is not served):
 * its log goes to the device log.
 */
public class FirebaseCrashlytics {

  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  /**
   * Only writes to the device log.
   */
  public void log(String message) {
    Log.i("FirebaseCrashlytics", message);
  }
}
