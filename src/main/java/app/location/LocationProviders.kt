/*
 * Factory that builds a LocationProvider from the fused location client obtained for a given
 * Context.
 */
package app.location

import android.content.Context
import com.google.android.gms.location.LocationServices

object LocationProviders {
    @JvmStatic
    fun create(context: Context): LocationProvider {
        return LocationProvider(LocationServices.getFusedLocationProviderClient(context))
    }
}
