/*
 * Looks up the advertising ID on a background thread and hands it, or null, to onFinished on the
 * main thread.
 */
package com.obvetix.radiolikemee.commons.tracking

import android.content.Context
import android.os.AsyncTask
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.lang.ref.WeakReference

class AdvertisingIdTask(context: Context, private val onFinished: (String?) -> Unit) : AsyncTask<Unit, Unit, String?>() {

    private val contextRef = WeakReference<Context>(context)

    /**
     * Yields null when the context has been collected or the user has limited ad tracking, so an
     * ID is passed only when neither is true.
     */
    override fun doInBackground(vararg params: Unit?): String? = contextRef.get()?.let { context ->
        AdvertisingIdClient.getAdvertisingIdInfo(context)
                ?.takeUnless { it.isLimitAdTrackingEnabled() }
                ?.id
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        onFinished(result)
    }
}
