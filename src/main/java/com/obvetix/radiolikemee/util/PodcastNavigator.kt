/*
 * Builds a share message for a stream or podcast episode and opens the system chooser with it.
 */
package com.obvetix.radiolikemee.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import app.sunshinelive.de.sunshinelive.BuildConfig
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.music.MediaTypes.MediaType

object PodcastNavigator {
    @SuppressLint("StringFormatInvalid")
    @JvmStatic
    fun share(context: Context, title: String?, mediaType: MediaType, id: String?) {
        // Streams and favourite streams link to stream?id=, and every other type links to
        // podcast-episode?id=. A null id is appended as the text "null".
        val url =
            context.resources.getString(R.string.deeplink_share_url) + (if (mediaType === MediaType.STREAM || mediaType === MediaType.FAVOURITE_STREAM) "stream?id=" else "podcast-episode?id=") + id
        // For these two application ids, dots are removed from both the app name and the title
        // before they go into the message.
        val flavor: Boolean =
            BuildConfig.APPLICATION_ID == "de.rsh.moin" || BuildConfig.APPLICATION_ID == "de.endomedia.rsasachsen"
        val appName =
            if (flavor) context.resources.getString(R.string.app_name)
                .replace(".", "") else context.resources.getString(R.string.app_name)

        // share_message is formatted with the title, the app name and the url, in that order.
        val shareMessage =
            context.resources.getString(R.string.share_message).format(
                if (flavor) title?.replace(".", "")
                else title,
                appName, url
            )

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        // Wraps the intent in a chooser titled by the share string, so the user picks the target
        // app.
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.resources.getString(R.string.share)
            )
        )
    }
}
