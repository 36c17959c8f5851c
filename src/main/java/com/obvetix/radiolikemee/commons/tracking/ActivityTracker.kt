/*
 * Counts live activities so AccountStore hears when the first one is created and when the last one
 * is destroyed, and passes resume and pause on to Adjust for activities that
 * AccountStore.shouldTrackAdjust accepts.
 */
package com.obvetix.radiolikemee.commons.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust

class ActivityTracker : Application.ActivityLifecycleCallbacks {

    private var createdActivityCount = 0

    override fun onActivityStarted(activity: Activity) {
        // Nothing to do here.
    }

    override fun onActivityResumed(activity: Activity) {
        if (AccountStore.shouldTrackAdjust(activity)) {
            Adjust.onResume()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Nothing to do here.
    }

    override fun onActivityStopped(activity: Activity) {
        // Nothing to do here.
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Pre-increment means only the first creation sees 1; opening a second activity raises it
        // to 2 and skips the call.
        if (++createdActivityCount == 1) {
            AccountStore.onFirstActivityCreated(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The count reaches 0 only once every created activity has been destroyed.
        if (--createdActivityCount == 0) {
            AccountStore.onLastActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (AccountStore.shouldTrackAdjust(activity)) {
            Adjust.onPause()
        }
    }
}
