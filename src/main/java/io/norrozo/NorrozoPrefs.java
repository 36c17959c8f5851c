/*
 * Keeps one shared instance that reads and writes a single boolean, recording whether an FCM
 * registration call is done, in a private SharedPreferences file.
 */
package io.norrozo;

import android.content.Context;
import android.content.SharedPreferences;

public class NorrozoPrefs {
    /**
     * Static and reopened on every getInstance call, so reads and writes go through the file
     * opened from the most recently passed Context.
     */
    private static SharedPreferences prefs;
    private static NorrozoPrefs kompref;

    private NorrozoPrefs(Context context) {

        prefs = context.getSharedPreferences("NORROZO_USER_PREFS", Context.MODE_PRIVATE);

    }

    public static NorrozoPrefs getInstance(Context context) {

        if (kompref == null) {
            kompref = new NorrozoPrefs(context);
        } else {
            prefs = context.getSharedPreferences("NORROZO_USER_PREFS", Context.MODE_PRIVATE);
        }
        return kompref;

    }

    public NorrozoPrefs setFcmRegistrationCallDone(boolean isFcmRegistrationCallDone) {
        if (prefs != null)
            prefs.edit().putBoolean("IS_FCM_REGISTRATION_CALL_DONE", isFcmRegistrationCallDone).commit();
        return this;
    }

    public boolean isFcmRegistrationCallDone() {
        // Yields false when the flag was never stored.
        return prefs != null && prefs.getBoolean("IS_FCM_REGISTRATION_CALL_DONE", false);
    }


}
