/*
 * Starting playback connects the web socket with the item's media, flow and EPG ids, and only a
 * successful connect triggers the first EPG load. Every later socket message containing "update"
 * reloads using whatever metadata mediaMetadataUpdate holds at that moment. Each EPG result is
 * published twice: at once with subtitle and entry list, then again from loadArt with the bitmap.
 * Pausing or stopping disconnects the socket, and ad items or items lacking a flow or EPG id are
 * never fetched.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import app.network.MetadataWebSocket
import app.network.ResultHandler
import app.sunshinelive.de.sunshinelive.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obvetix.radiolikemee.commons.UrlCheckTask
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.regiocastapi.model.EPG
import com.obvetix.regiocastapi.model.EPGEntry
import com.obvetix.regiocastapi.model.EPGItemList
import com.obvetix.regiocastapi.model.EPGItem
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.example.android.uamp.media.library.IMediaMetadataUpdate
import com.example.android.uamp.media.library.SingleShotMetadataUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

/**
 * Keeps the metadata of the playing item in sync with its EPG: a playlist web socket announces
 * updates, after which the current music entry and its cover art are loaded.
 */
class EPGMetadataUpdater(context: Context, private val mediaMetadataUpdate: IMediaMetadataUpdate) :
    SingleShotMetadataUpdater() {

    private val job = Job()
    /**
     * Art loads run in this scope, starting on the main dispatcher and switching to IO for the
     * blocking Glide call.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Built on each access from the drawable's resource id and used as the art URL when no cover
     * URL is available.
     */
    private val defaultArtUri: String
        get() = Uri.parse(
            "android.resource://app.sunshinelive.de.sunshinelive/" + R.drawable.default_art
        ).toString()

    /**
     * Messages without "update" are ignored; the reload reads currentMetadata at message time, not
     * the metadata playback started with.
     */
    private val socket = MetadataWebSocket("wss://websocket.playlist.example/playlist/5/") {
        if (it.contains("update")) {
            updateMetadata(context, mediaMetadataUpdate.currentMetadata)
        }
    }

    /**
     * After pause or stop no updates arrive until onPlayStarted connects again.
     */
    override fun onPaused(context: Context, metadata: MediaMetadataCompat) {
        socket.disconnect()
    }

    override fun onStopped(context: Context, metadata: MediaMetadataCompat) {
        socket.disconnect()
    }

    override fun onPlayStarted(context: Context, metadata: MediaMetadataCompat) {
        onPlayOrBuffering(context, metadata)
    }

    /**
     * Ads are skipped so their metadata is not overwritten; toBoolean treats "true" in any case as
     * an ad. Both flow and EPG ids are needed, and if either is missing the method returns
     * silently.
     */
    private fun updateMetadata(context: Context, metadata: MediaMetadataCompat) {
        val isAd = metadata.getString("metadata_key_is_ad_media")?.toBoolean()

        if (isAd == true) {
            return
        }

        val idFlow = metadata.getString("metadata_key_flow_id")

        idFlow?.let { flowId ->
            val idEpgEntity = metadata.getString("metadata_key_epg_id")

            idEpgEntity?.let { epgId ->
                fetchEpg(context, flowId, epgId, metadata)
            }
        }
    }

    /**
     * Keeps the metadata the request started from, so the result is built on that snapshot rather
     * than on any later metadata.
     */
    private inner class EpgResponseHandler(
        private val compat: MediaMetadataCompat,
        private val context: Context
    ) : ResultHandler<EPG> {

        override fun onResult(response: EPG, responseHeaders: UpdateInfoHeaders?) {

            val epgEntries = extractEntries(response)
            val columnEntry = pickMusicEntry(epgEntries)

            val updatedMetadata = MediaMetadataCompat.Builder(compat)
            // The banner type is cleared on every EPG result before the EPG fields are applied.
            updatedMetadata.putString("metadata_key_banner_type", null)

            // The subtitle keeps its old value when no music entry is found; artist "A" and title
            // "B" give "A - B".
            if (columnEntry != null) {
                updatedMetadata.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    "${columnEntry.artist} - ${columnEntry.title}"
                )
            }

            // The entry list is stored as JSON whenever the response has one, even when no music
            // entry was picked.
            epgEntries?.let {
                updatedMetadata.putString(
                    "metadata_key_epg_list",
                    gson.toJson(it)
                )
            }

            // Text changes are published right away, so they do not wait for the image load.
            updatedMetadata.build().apply {
                mediaMetadataUpdate.setNewMetadata(this)
            }

            // With a large cover URL, the URL is checked first and art loads afterwards; otherwise
            // default art loads at once. The builder still holds the subtitle and list, so the
            // second publish includes them.
            columnEntry?.coverArtUrlL?.let {
                UrlCheckTask {
                    loadArt(context, updatedMetadata, it ?: defaultArtUri)
                }.execute(it)
            } ?: loadArt(context, updatedMetadata, defaultArtUri)
        }

        override fun onServerError(code: Int, message: String) {
            // Failures leave the current metadata untouched.
        }

        override fun onMessage(message: String?) {
            // Failures leave the current metadata untouched.
        }
    }

    private fun fetchEpg(
        context: Context,
        flowId: String,
        epgId: String,
        compat: MediaMetadataCompat
    ) {
        // loadEpg takes the EPG id before the flow id.
        RadioClient.getInstance(context).loadEpg(epgId, flowId, EpgResponseHandler(compat, context))
    }

    /**
     * Starts listening for playlist updates of the item and, once connected, loads its EPG data.
     */
    private fun onPlayOrBuffering(context: Context, metadata: MediaMetadataCompat) {
        val flowId = metadata.getString("metadata_key_flow_id")
        if (flowId != null) {
            val epgId = metadata.getString("metadata_key_epg_id")

            if (epgId != null) {
                val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // If connect returns false nothing is fetched until a later play start.
                val connected = socket.connect(mediaId, flowId, epgId)

                if (connected) {
                    updateMetadata(context, metadata)
                }
            }
        }
    }

    private fun loadArt(
        context: Context, builder: MediaMetadataCompat.Builder, url: String
    ) {
        scope.launch {

            // submit().get() blocks, so the load runs on IO; a 144x144 bitmap is requested, with
            // source data cached on disk.
            withContext(Dispatchers.IO) {
                try {
                    val art = Glide.with(context).applyDefaultRequestOptions(
                        RequestOptions().placeholder(R.drawable.default_art)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                    ).asBitmap().load(url).submit(144, 144).get()

                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art)
                    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, url)
                    mediaMetadataUpdate.setNewMetadata(builder.build())

                } catch (e: ExecutionException) {
                    Log.e(TAG, "error occurred: ${e.message}")
                }
            }
        }
    }

    private fun extractEntries(response: EPG?) = response?.result?.flowElements?.entry

    /**
     * Select only music element or null
     */
    private fun pickMusicEntry(list: List<EPGEntry>?): EPGItem? {
        // Only the first EPG entry is examined. A music entry is unwrapped two levels down to its
        // first nested entry; an empty list at any level gives null.
        val entry = list?.firstOrNull()

        // A first entry of type "talk" gives null even when later entries are music.
        return if (entry?.type == "music") {
            val itemList = entry.entry.firstOrNull()
            itemList?.entry?.firstOrNull()
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "StationDisplayMetadata"
    }
}
