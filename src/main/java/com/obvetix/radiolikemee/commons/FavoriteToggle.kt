package com.obvetix.radiolikemee.commons

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.obvetix.radiolikemee.data.AuthCallback
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.ui.registration.RegisterActivity
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.Update
import com.obvetix.regiocastapi.model.Taxonomy

/**
 * Saves a favorite right away when the user is authenticated. Otherwise it sends the user through
 * registration and replays the change from the result.
 */
class FavoriteToggle(private val mediaViewModel: PlayerViewModel) {

    /**
     * Returns true only when the change was saved now. It returns false for a null or empty
     * station, a detached fragment, or a change deferred to registration.
     */
    fun toggleFavorite(fragment: Fragment?, station: String?, state: Boolean, title: String?, taxonomy: Taxonomy?): Boolean {
        if(station.isNullOrEmpty()) return false
        val context = fragment?.activity ?: return false
        val updateImmediately = AuthRepository.getInstance(context).isLoggedIn()

        if(updateImmediately) {
            saveFavorite(context, station, state, title, taxonomy)
            return true
        } else {
            // Store the favorite info, until he logs in.
            val intent = RegisterActivity.createIntent(context).also {
                // onActivityResult replays the toggle only if the result intent brings back at
                // least the state and station extras.
                it.putExtra(ARG_FAV_STATE, state)
                it.putExtra(ARG_FAV_STATION, station)
                it.putExtra(ARG_FAV_TITLE, title)
                it.putExtra(ARG_FAV_TAXONOMY, taxonomy)
            }
            // Started from the fragment so that the fragment's onActivityResult receives
            // RC_FAV_REGISTER.
            fragment.startActivityForResult(intent, RC_FAV_REGISTER)
            return false
        }
    }

    private fun saveFavorite(context: Context, station: String, state: Boolean, title: String?, taxonomy: Taxonomy?) {
        val prefs = UserPreferences.getInstance(context)

        // The local preference is updated before the server answers, and the callback reverts it
        // if no data comes back.
        if(state) prefs.addFavourite(station)
        else prefs.removeFavourite(station)

        AuthRepository.getInstance(context).updateFavourite(context, state, station, object : AuthCallback<Update> {
            override fun onResult(data: Update?, error: ResponseError?) {
                if (data == null) {
                    // There was an error. Reverse the local changes.
                    if (!state) prefs.addFavourite(station) else prefs.removeFavourite(station)
                }

                // Tracking and playOrDefer run on both success and failure.
                taxonomy?.let {
                    AccountStore.trackFavorite(context, title, it, station, state, true)
                }
                mediaViewModel.playOrDefer()
            }
        })
    }



    /**
     * Processes the situation where user is not logged in. He has clicked the favorite icon and
     * the app opened the registration screen. After he logs in, the result is captured here and
     * the favorite update is sent to the server right away.
     *
     * @param requestCode caught by the activity if it was RC_FAV_REGISTER, it should be passed here.
     * @param resultCode Android resultCode returned by the activity.
     * @param data Intent returned when the registration activity finished.
     * @param onStateUpdated called with the new state as parameter.
     */
    fun onActivityResult(context: Context?, requestCode: Int, resultCode: Int, data: Intent?, onStateUpdated: (state: Boolean?) -> Unit) {
        if (context == null) return
        if (resultCode == Activity.RESULT_OK && requestCode == RC_FAV_REGISTER
                && data != null && data.hasExtra(ARG_FAV_STATE) && data.hasExtra(ARG_FAV_STATION)) {
            val state = data.getBooleanExtra(ARG_FAV_STATE, false)
            val station = data.getStringExtra(ARG_FAV_STATION) ?: ""
            val title = data.getStringExtra(ARG_FAV_TITLE) ?: ""
            val taxonomy = data.getParcelableExtra<Taxonomy>(ARG_FAV_TAXONOMY)
            saveFavorite(context, station, state, title, taxonomy)
            // Reports the requested state at once; a later server failure reverts only the stored
            // preference.
            onStateUpdated(state)
        }
    }

    companion object {
        const val ARG_FAV_STATE = "ARG_FAV_STATE"
        const val ARG_FAV_STATION = "ARG_FAV_STATION"
        const val ARG_FAV_TITLE = "ARG_FAV_TITLE"
        const val ARG_FAV_TAXONOMY = "ARG_FAV_TAXONOMY"

        /**
         * Must not collide with other request codes started from the same fragment.
         */
        const val RC_FAV_REGISTER = 1001
    }
}
