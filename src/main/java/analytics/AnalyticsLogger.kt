/*
 * Records analytics events in the running process: each logEvent call appends the name and
 * parameters to the events list and writes one info line to the log, and nothing leaves the
 * process.
 */
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The analytics sink the app reports events to. No analytics service is reachable here, so the
 * events go to the log and stay readable in [events] for the running process.
 */
object AnalyticsLogger {

    /**
     * Wrapped in a synchronized list so logEvent may be called from any thread. Readers iterating
     * it must still lock the list themselves.
     */
    val events: MutableList<Pair<String, Bundle?>> = java.util.Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun logEvent(context: Context, name: String, parameters: Bundle?) {
        events.add(name to parameters)
        Log.i("AnalyticsLogger", "$name $parameters")
    }
}
