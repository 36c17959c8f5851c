/*
 * Downloads podcast episodes in the background for a bound Service and keeps track of them by id.
 * Callers reach the service through ServiceBinder and call startDownload. Each transfer runs as a
 * coroutine on the IO dispatcher, writes to "<id>.tmp" in the app's "podcasts-example" folder, and
 * renames the file to the bare id when it finishes. Progress and errors go out as local broadcasts
 * with the action "download_podcast". The companion object lists and finds finished files without
 * needing a bound service.
 */
package com.obvetix.radiolikemee.ui.podcast.series

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DownloadService : Service() {

    private val binder: IBinder = ServiceBinder()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Maps each download id to its running job; jobs remove themselves from IO threads while
     * callers add and cancel entries.
     */
    private val activeJobs = ConcurrentHashMap<String, Job>()

    inner class ServiceBinder : Binder() {
        fun getService(): DownloadService = this@DownloadService
    }

    override fun onBind(intent: Intent): IBinder = binder

    fun startDownload(context: Context, id: String, url: String?) {
        // At most five jobs are tracked at once; a sixth call gets an error broadcast and launches
        // nothing.
        if (activeJobs.size >= 5) {
            broadcastError(context, id, "Pool is full")
            return
        }

        val job = scope.launch {
            var input: BufferedInputStream? = null
            var output: FileOutputStream? = null
            try {
                val connection = URL(url).openConnection()
                connection.connect()

                val fileLength: Long = connection.contentLength.toLong()
                val directory = buildPodcastDirectory(context)
                if (!directory.exists()) {
                    directory.mkdir()
                }

                input = BufferedInputStream(connection.inputStream)
                // Data goes to "<id>.tmp" first, so a partial file never carries the final name
                // that findDownloadFile looks for.
                val downloadFile = tempFileFor(id, directory)
                output = FileOutputStream(downloadFile)

                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                while (input.read(data).also { count = it } != -1) {
                    // isActive turns false once cancelDownload cancels this job, and it is checked
                    // once per 1024-byte chunk read.
                    if (!isActive) {
                        closeStreams(input, output)
                        activeJobs.remove(id)
                        break
                    }

                    total += count.toLong()
                    // This is computed in Long so that total * 100 cannot overflow an Int. For a
                    // 2048-byte file after one full chunk, 1024 * 100 / 2048 gives 50. When the
                    // server sends no length, contentLength is -1 and every step reports 0.
                    val progress = if (fileLength > 0) ((total * 100) / fileLength).toInt() else 0
                    output.write(data, 0, count)
                    broadcastProgress(context, id, progress)
                }
                // The temporary file gets its final name once the download is complete
                if (isActive && (fileLength <= 0 || total == fileLength)) {
                    output.flush()
                    downloadFile.renameTo(fileIn(id, directory))
                    // Downloads of unknown length only reported 0 inside the loop, so completion
                    // is signalled here with an explicit 100.
                    if (fileLength <= 0) broadcastProgress(context, id, 100)
                } else if (isActive) {
                    // A stream that ends short of its length failed.
                    broadcastError(context, id, "Download incomplete")
                }
            } catch (e: IOException) {
                // The exception text is sent as the error extra, and then the job cancels itself
                // and leaves activeJobs.
                broadcastError(context, id, e.toString())
                closeStreams(input, output)
                cancelDownload(id)
            } finally {
                closeStreams(input, output)
            }
        }

        activeJobs[id] = job
        // A finished download frees its slot too.
        job.invokeOnCompletion { activeJobs.remove(id, job) }
    }

    private fun closeStreams(input: BufferedInputStream?, output: FileOutputStream?) {
        output?.flush()
        output?.close()
        input?.close()
    }

    /**
     * Returns the result of File.delete for the finished file. It returns false for a null id, a
     * missing folder, or no file under that id.
     */
    fun deleteDownload(id: String?, context: Context): Boolean {
        if (id == null) return false
        val directory = buildPodcastDirectory(context)
        return if (directory.exists()) {
            val downloadFile = fileIn(id, directory)
            downloadFile.delete()
        } else {
            false
        }
    }

    /**
     * Cancelling only flags the job, and the loop stops at its next isActive check. The entry is
     * removed right away so a new download can take the slot.
     */
    fun cancelDownload(id: String) {
        activeJobs[id]?.cancel()
        activeJobs.remove(id)
    }

    private fun tempFileFor(id: String, directory: File): File {
        val downloadFileName = "$id.tmp"
        return File("$directory${File.separator}$downloadFileName")
    }

    /**
     * Receivers tell progress from errors by which extra is present, "progress" or "error", and
     * both come with "id" under the same action.
     */
    private fun broadcastProgress(context: Context, id: String, progress: Int) {
        val progressIntent = Intent("download_podcast")
        progressIntent.putExtra("progress", progress)
        progressIntent.putExtra("id", id)
        LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent)
    }

    private fun broadcastError(context: Context, id: String, errorMessage: String) {
        val errorIntent = Intent("download_podcast")
        errorIntent.putExtra("error", errorMessage)
        errorIntent.putExtra("id", id)
        LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent)
    }

    companion object DownloadFiles {

        /**
         * Returns the names of every regular file in the folder, including any "<id>.tmp" present.
         * The list is empty when the folder does not exist, because listFiles then returns null.
         */
        fun listDownloadedFiles(context: Context): List<String> {
            val files = buildPodcastDirectory(context).listFiles()

            val list = mutableListOf<String>()

            if (files != null)
                for (i in files.indices)
                    if (files[i].isFile)
                        list.add(files[i].name)

            return list
        }

        fun findDownloadFile(downloadId: String?, context: Context): File? {
            if (downloadId == null) return null

            val directory = buildPodcastDirectory(context)
            if (!directory.exists()) return null

            return fileIn(downloadId, directory).takeIf(File::exists)
        }

        private fun buildPodcastDirectory(context: Context): File {
            val filesDirectory = context.filesDir
            val downloadFolder = "${filesDirectory.absolutePath}${File.separator}podcasts-example"
            return File(downloadFolder)
        }

        private fun fileIn(fileName: String, directory: File) =
            File("$directory${File.separator}$fileName")
    }

}
