/*
 * Looks up a postal address for a location through Geocoder on a background thread and hands the
 * result to a listener on the main thread. The context is held only weakly, and if it has been
 * collected the listener receives null.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.AsyncTask
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class ReverseGeocodeTask(context: Context, private val location: Location, private val listener: Listener) : AsyncTask<Unit, Void, Address?>() {

    interface Listener {
        fun onAddressResolved(address: Address?)
    }

    private var contextRef = WeakReference(context)

    override fun doInBackground(vararg params: Unit?): Address? {
        return reverseGeocode()
    }

    override fun onPostExecute(address: Address?) {
        super.onPostExecute(address)
        listener.onAddressResolved(address)
    }

    private fun reverseGeocode(): Address? {
        contextRef.get()?.let { context ->
            var address = Address(Locale.getDefault())
            try {
                // Asks for at most one result.
                val list = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                if (list != null && list.size > 0)
                    address = list[0]

            } catch (e: IOException) {
                // Network or service failures are only logged, so the empty fallback is returned.
                e.printStackTrace()
            }

            return address
        }

        return null
    }
}
