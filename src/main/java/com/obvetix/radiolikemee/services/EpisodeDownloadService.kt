/*
 * Downloads one podcast episode per intent on the IntentService worker thread, into
 * filesDir/podcasts-regiocast/<title>.mp3, and reports to a ResultReceiver. onHandleIntent reads
 * the episode and the receiver. download then copies the stream in 1024-byte chunks and sends code
 * 0 with a percentage after each chunk. On an IOException it removes the partly written file and
 * sends code 2. onDestroy sets a volatile flag that ends the copy loop, and the download then
 * counts as incomplete. The companion helpers build the same path and apply the same
 * canonical-path check.
 */
package com.obvetix.radiolikemee.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.obvetix.radiolikemee.music.model.MediaItemData
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class EpisodeDownloadService : IntentService("EpisodeDownloadService") {

    /**
     * onDestroy writes this flag on the main thread and the worker loop reads it, so it is
     * volatile.
     */
    @Volatile
    private var destroyed = false
    /**
     * Both lateinit fields are set in onHandleIntent before download runs, and download and
     * closeStreams rely on them.
     */
    private lateinit var episode: MediaItemData
    private lateinit var episodeDownloadReceiver: ResultReceiver

    companion object {

        const val EXTRA_EPISODE = "extraEpisode"
        const val EXTRA_EPISODE_DOWNLOAD_RECEIVER = "extraEpisodeDownloadReceiver"
        const val EXTRA_PROGRESS = "extraProgress"

        /**
         * The title goes into the file name unchanged, so separators in it can point outside
         * podcastsDir. Callers check the result with isInPodcastDirectory.
         */
        private fun getEpisodeFile(episodeTitle: String, podcastsDir: File): File {
            return File("$podcastsDir${File.separator}$episodeTitle.mp3")
        }

        private fun getPodcastDirectory(context: Context): File {
            return File("${context.filesDir.absolutePath}${File.separator}podcasts-regiocast")
        }

        /**
         * Canonical paths resolve "..", so a title with "../" fails the test. The trailing
         * separator stops a sibling such as podcasts-regiocast2 from passing the prefix test.
         */
        private fun isInPodcastDirectory(file: File, podcastsDir: File): Boolean {
            val basePath = podcastsDir.canonicalPath + File.separator
            return file.canonicalPath.startsWith(basePath)
        }

        /**
         * Does nothing for a null title, a missing directory or a path that leaves the directory.
         * The result of delete is ignored.
         */
        fun deleteEpisodeFile(episodeTitle: String?, context: Context) {
            if (episodeTitle == null) return
            val podcastsDir = getPodcastDirectory(context)
            if (!podcastsDir.exists()) return
            val episodeFile = getEpisodeFile(episodeTitle, podcastsDir)
            if (!isInPodcastDirectory(episodeFile, podcastsDir)) return
            episodeFile.delete()
        }

        /**
         * Returns null under the same conditions as deleteEpisodeFile, or when no file has been
         * downloaded for that title.
         */
        fun findEpisodeFile(episodeTitle: String?, context: Context): File? {
            if (episodeTitle == null) return null
            val podcastsDir = getPodcastDirectory(context)
            if (!podcastsDir.exists()) return null
            val episodeFile = getEpisodeFile(episodeTitle, podcastsDir)
            if (!isInPodcastDirectory(episodeFile, podcastsDir)) return null
            return if (episodeFile.exists()) episodeFile else null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    /**
     * A missing episode or receiver throws IllegalArgumentException. An episode with a null
     * mediaTitle returns without downloading or sending anything.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent?.apply {
            getParcelableExtra<MediaItemData?>(EXTRA_EPISODE)?.let { episode ->
                this@EpisodeDownloadService.episode = episode
                getParcelableExtra<ResultReceiver?>(EXTRA_EPISODE_DOWNLOAD_RECEIVER)?.let { episodeDownloadReceiver ->
                    this@EpisodeDownloadService.episodeDownloadReceiver = episodeDownloadReceiver
                } ?: throw IllegalArgumentException("Download receiver must not be null")
                episode.mediaTitle?.also { download(it) }
                return
            }
        }
        throw IllegalArgumentException("Episode must not be null")
    }

    /**
     * Sends progress 0 after closing, on success and on failure, so the listener sees 0. On
     * failure, code 2 follows.
     */
    private fun closeStreams(inputStream: BufferedInputStream?, outputStream: FileOutputStream?) {
        outputStream?.flush()
        outputStream?.close()
        inputStream?.close()
        episodeDownloadReceiver.send(0, Bundle().apply {
            putInt(EXTRA_PROGRESS, 0)
        })
    }

    /**
     * Opens the URL, creates the directory, checks the target path and then copies. Any
     * IOException along the way ends in the catch.
     */
    private fun download(episodeTitle: String) {
        var inputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            with(URL(episode.mediaUri).openConnection()) {
                connect()

                // This is -1 when the server sends no length, which makes every progress report 0
                // and skips the length check.
                val fileSize = contentLength
                val podcastsDir = getPodcastDirectory(this@EpisodeDownloadService)
                if (!podcastsDir.exists()) {
                    // mkdir creates one level only and its result is unchecked. A failure shows up
                    // as an IOException when FileOutputStream opens the file.
                    podcastsDir.mkdir()
                }
                val episodeFile = getEpisodeFile(episodeTitle, podcastsDir)
                if (!isInPodcastDirectory(episodeFile, podcastsDir)) {
                    throw IOException("Invalid episode file name")
                }
                inputStream = BufferedInputStream(getInputStream())
                outputStream = FileOutputStream(episodeFile)
                val data = ByteArray(1024)
                var total = 0L
                var count = 0
                // count holds -1 only when the stream has ended. If the loop stops on destroyed
                // first, count stays at 0 or the last chunk size, and the later check rejects the
                // download.
                while (!destroyed && inputStream!!.read(data).also { count = it } != -1) {
                    total += count
                    episodeDownloadReceiver.send(0, Bundle().apply {
                        // Long arithmetic keeps total * 100 from overflowing. For example, 512,000
                        // of 2,048,000 bytes gives 25.
                        // A response without a length (-1) reports 0.
                        putInt(EXTRA_PROGRESS, if (fileSize > 0) (total * 100 / fileSize).toInt() else 0)
                    })
                    outputStream!!.write(data, 0, count)
                }
                // A copy stopped on destroy before the end, or a stream that ends short of its
                // length, is a failed download.
                if (count != -1 || (fileSize > 0 && total != fileSize.toLong())) throw IOException("Download incomplete")
            }
            // On success the only message is the progress reset from closeStreams. No separate
            // success code is sent.
            closeStreams(inputStream, outputStream)
        } catch (e: IOException) {
            // outputStream stays null if the failure came before the file was opened, and then no
            // file is deleted.
            closeStreams(inputStream, outputStream)
            // The episode file was opened, so what it holds is partial: it goes.
            if (outputStream != null) deleteEpisodeFile(episodeTitle, this)
            // Sends code 2 with no bundle, which EpisodeDownloadReceiver turns into onError.
            episodeDownloadReceiver.send(2, null)
        }
    }
}
