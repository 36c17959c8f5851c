/*
 * Offers a favourite toggle as a media-session custom action for the item named in the session
 * controller's current metadata, and applies it when the action is triggered. getCustomAction
 * builds the button only when a media type and station id are present and isFavouritable accepts
 * them. getFavouriteIcon picks the star drawable from the locally stored favourite state.
 * onCustomAction flips that local state first, then sends the new value through AuthRepository.
 * Its callback undoes the local flip when no result comes back, and refreshes the music source in
 * every case.
 */
package com.obvetix.radiolikemee.music.actions

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.Update
import com.example.android.uamp.media.library.MusicSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.CustomActionProvider

class FavouriteCustomAction(private val context: Context, private val mediaSession: MediaSessionCompat, private val mediaSource: MusicSource) : CustomActionProvider {

    override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? {
        var action: PlaybackStateCompat.CustomAction? = null

        val mediaMetadata = mediaSession.controller?.metadata
        val mediaType = mediaMetadata?.getString("metadata_key_media_type")
        val stationId = mediaMetadata?.getString("metadata_key_station_id")
        // Returning null here leaves the button out of the playback state, both for items without
        // a station id and when isFavouritable rejects the type.
        if (mediaType != null && stationId != null && isFavouritable(mediaType)) {
            action = PlaybackStateCompat.CustomAction.Builder(
                "com.obvetix.radiolikemee.music.actions.ACTION_ADD_TO_FAVORITES",
                context.resources.getString(R.string.add_to_favorites),
                getFavouriteIcon(stationId)).build()
        }

        return action
    }

    override fun onCustomAction(player: Player, action: String, extras: Bundle?) {
        val mediaMetadata = mediaSession.controller?.metadata
        val mediaType = mediaMetadata?.getString("metadata_key_media_type")
        val stationId = mediaMetadata?.getString("metadata_key_station_id")
        // The metadata is read again at trigger time, so the toggle applies to whichever item is
        // current when the action arrives, not when the button was built.
        if (action == "com.obvetix.radiolikemee.music.actions.ACTION_ADD_TO_FAVORITES" && stationId != null && mediaType != null) {
            val userPreferences = UserPreferences.getInstance(context)
            val isFavourite = userPreferences.isFavourite(stationId)
            // Local state changes before the remote call, and the server is sent the new value;
            // for example, a station that was not a favourite is added locally and updateFavourite
            // receives true.
            if (!isFavourite) userPreferences.addFavourite(stationId) else userPreferences.removeFavourite(stationId)
            val finalStationId = stationId
            AuthRepository.getInstance(context).updateFavourite(
                context,
                !isFavourite,
                stationId,
                object : AuthRepository.AuthCallback<Update> {
                    override fun onResult(result: Update?, error: ResponseError?) {
                        // Revert the local change if the update failed
                        if (result == null) {
                            // The check is on the result alone, so a null result reverts even when
                            // no error object is given. The captured isFavourite is the state
                            // before the tap, so a station that was a favourite is re-added, and
                            // one that was not is removed.
                            if (isFavourite) userPreferences.addFavourite(finalStationId)
                            else userPreferences.removeFavourite(finalStationId)
                        }
                        // Runs after both success and revert, so the source reloads against the
                        // final local state.
                        mediaSource.refresh()
                    }
                })
        }
    }

    /**
     * A logged-out user gets false for every type; when logged in, only the four stream and
     * podcast types qualify.
     */
    private fun isFavouritable(mediaType: String): Boolean {
        val type = MediaType.valueOf(mediaType)
        val isLoggedIn = AuthRepository.getInstance(context).isLoggedIn()
        return isLoggedIn && (type == MediaType.STREAM || type == MediaType.PODCAST ||
                type == MediaType.FAVOURITE_STREAM || type == MediaType.FAVOURITE_PODCAST)
    }

    /**
     * The icon mirrors the stored state when the action is built: a filled star for a favourite,
     * an outlined one otherwise.
     */
    private fun getFavouriteIcon(stationId: String): Int {
        val isFavourite = UserPreferences.getInstance(context).isFavourite(stationId)
        return if (isFavourite)
            R.drawable.ic_star_black_36dp
        else
            R.drawable.ic_star_border_black_36dp
    }
}
