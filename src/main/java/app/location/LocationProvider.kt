/*
 * Wraps a fused location client so that its last known location comes back as a PendingResult, by
 * way of TaskResult.
 */
package app.location

import android.location.Location
import app.tasks.PendingResult
import app.tasks.TaskResult
import com.google.android.gms.location.FusedLocationProviderClient

class LocationProvider(private val gmsClient: FusedLocationProviderClient)  {
    fun getLocation(): PendingResult<Location> {
        return TaskResult(gmsClient.lastLocation)
    }
}
