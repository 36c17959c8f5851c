/*
 * Runs the location part of startup. The main config is loaded for the onboarding location
 * endpoint, and then location permission is checked. Without permission the endpoint goes to
 * onRequestLocationPermission and the caller resumes through locate; with permission the device
 * location is read directly. A found location is stored and, for logged-out users,
 * reverse-geocoded into postal code, country and region. Each success path ends in
 * fetchAdvertisingId, which may store a new listener id and request a media update before calling
 * onCheckFinished.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import androidx.core.content.ContextCompat
import app.location.LocationProviders
import app.network.ResultHandler
import app.tasks.FailureListener
import app.tasks.ResultListener
import app.tasks.VoidAction
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.radiolikemee.commons.ReverseGeocodeTask
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.tracking.AdvertisingIdTask
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.ui.intro.IntroError
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.UpdateInfoHeaders

class LocationCheck(
    private val context: Context,
    private val onRequestLocationPermission: (String?) -> Unit,
    private val onMediaUpdateRequest: () -> Unit,
    private val onCheckFinished: () -> Unit,
    private val onError: (IntroError) -> Unit,
    private val tag: String
) {
    fun start() {
        checkLocationPermission()
    }

    /**
     * Entry point after the permission request, where hasPermission says whether it was granted. A
     * null location or a failed lookup skips storing and geocoding and goes straight to the
     * advertising-id step without a forced media update.
     */
    fun locate(hasPermission: Boolean) {
        if (hasPermission) {
            val task = LocationProviders.create(context)
                .getLocation()
                .addOnSuccessListener(object : ResultListener<Location?> {
                    override fun onResult(data: Location?) {
                        if (data != null) {
                            storeLocationAndGeocode(data)
                        } else {
                            fetchAdvertisingIdSilently()
                        }
                    }
                })
            task.addOnFailureAction(object : VoidAction {
                override fun run() {
                    fetchAdvertisingIdSilently()
                }
            })
            task.addOnFailureListener(object : FailureListener {
                override fun onFailure(exception: Exception) {
                    fetchAdvertisingIdSilently()
                }
            })
        } else {
            fetchAdvertisingIdSilently()
        }
    }

    private fun checkLocationPermission() {
        RadioClient.getInstance(context).loadMainConfig(
            object : ResultHandler<MainConfig> {
                override fun onResult(data: MainConfig, headers: UpdateInfoHeaders?) {
                    val permissionUrl = data.result
                        ?.endpoints
                        ?.onboardingLocation
                    // Permission counts as missing only when fine and coarse location are both
                    // denied, so coarse permission alone is enough to locate.
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        onRequestLocationPermission(permissionUrl)
                    } else {
                        locate(true)
                    }
                }

                // Config failures stop the check here through onError, and onCheckFinished is not
                // called.
                override fun onServerError(code: Int, message: String) {
                    onError(IntroError(message))
                }

                override fun onMessage(message: String?) {
                    onError(IntroError(message))
                }
            }
        )
    }

    private fun fetchAdvertisingIdSilently() {
        fetchAdvertisingId(false)
    }

    /**
     * A changed non-null id always triggers a media update, and requestMediaUpdate forces one even
     * when the id is unchanged. For example, with stored id A and fetched id B, B is saved, an
     * update is requested and the check finishes; a fetched A or null just finishes unless
     * requestMediaUpdate is true.
     */
    private fun fetchAdvertisingId(requestMediaUpdate: Boolean) {
        AdvertisingIdTask(context) { adId ->
            if (adId != null && adId != UserPreferences.getInstance(context).listenerId) {
                UserPreferences.getInstance(context).setListenerId(adId)
                onMediaUpdateRequest()
                onCheckFinished()
            } else {
                if (requestMediaUpdate) {
                    onMediaUpdateRequest()
                }
                onCheckFinished()
            }
        }.execute()
    }

    private fun storeLocationAndGeocode(location: Location) {
        AppPreferences.setLatitude(context, location.latitude)
        AppPreferences.setLongitude(context, location.longitude)
        AppPreferences.setAccuracy(context, location.accuracy)

        // Logged-in users skip reverse geocoding, so their stored postal code, country and region
        // stay as they are.
        if (AuthRepository.getInstance(context).isLoggedIn()) {
            fetchAdvertisingId(false)
        } else {
            ReverseGeocodeTask(context, location, object : ReverseGeocodeTask.Listener {
                override fun onAddressResolved(address: Address?) {
                    // The postal code is only kept for addresses in Germany
                    val zip = if (
                        address != null &&
                        address.countryCode == "DE"
                    ) address.postalCode.orEmpty() else ""
                    // Missing address parts are stored as empty strings, so a null address sets
                    // postal code, country and region to empty.
                    val country = address?.countryName.orEmpty()
                    val region = address?.adminArea.orEmpty()

                    UserPreferences.getInstance(context).setPostalCode(zip)
                    UserPreferences.getInstance(context).setCountry(country)
                    UserPreferences.getInstance(context).setRegion(region)

                    // Once new address data is stored, a media update is always requested.
                    fetchAdvertisingId(true)
                }
            }).execute()
        }
    }
}
