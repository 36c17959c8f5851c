/*
 * Keeps a single WebSocket open to baseUrl plus a station id and passes each text message to
 * onNewMessage. connect opens a new socket only when no socket exists or one of the three ids has
 * changed. disconnect closes the socket and forgets the ids. A failure schedules a reconnect on
 * the Handler after a growing, jittered delay, and a successful open resets the retry counter.
 */
package app.network

import android.os.Handler
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.random.Random

class MetadataWebSocket(private val baseUrl:String, private val onNewMessage : (String) -> Unit ) {

    private var stationId : String? = null
    private var epgId : String? = null
    private var mediaId : String? = null

    /**
     * Counts consecutive failed attempts; it is capped at 7, reset to 0 in onConnected, and sets
     * the delay in computeBackoff.
     */
    private var retryCount = 0

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so that thread needs
     * a Looper, and delayed reconnects run there.
     */
    private val handler = Handler()

    private var socket: WebSocket? = null


    /**
     * Returns true when a new connection was started and false when identical ids keep the current
     * socket. Only flowId becomes part of the URL; a changed epgId or mediaId just forces a
     * reconnect.
     */
    @Synchronized
    fun connect(mediaId : String, flowId: String, epgId : String) : Boolean {
        var result = false
        if(socket == null || this.stationId == null || this.stationId != flowId || this.epgId == null || this.epgId != epgId || this.mediaId == null || this.mediaId != mediaId   ) {
            createConnection(flowId)
            this.stationId = flowId
            this.epgId = epgId
            this.mediaId = mediaId
            result = true
        }
        return result
    }

    @Synchronized
    fun disconnect() {
        // Closing first cancels pending reconnects; clearing the ids then makes the next connect
        // always reconnect.
        closeSocket()
        clearState()
    }


    private fun createConnection(sid: String) {
        Log.d(TAG, "createConnection($sid)")
        closeSocket()
        // The station id is appended directly with no separator, so baseUrl must already end with
        // whatever the server expects before the id.
        val request = Request.Builder().url(baseUrl + sid).build()
        // A read timeout of 0 disables it, so a quiet socket is not dropped for lack of messages.
        val client: OkHttpClient = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
        socket = client.newWebSocket(request, Listener({ onConnected() }, onNewMessage, { onRetryConnection()}))
        val executor: ExecutorService = client.dispatcher().executorService()
        // shutdown lets running tasks finish but accepts no new ones; every connection builds its
        // own client.
        executor.shutdown()
    }






    /**
     * Runs when the listener reports a failure: it raises retryCount up to 7, then posts
     * createConnection for the current stationId; if stationId has been cleared, the posted task
     * does nothing.
     */
    private fun onRetryConnection() {
        Log.d(TAG, "onRetryConnection($retryCount)")
        if (retryCount < 7) {
            ++retryCount
        }
        handler.postDelayed(
                Runnable {
                    Log.d(TAG, "calling createConnection with currentStationId=$stationId")
                    stationId?.let {
                        createConnection(
                                it
                        )
                    }
                },
                computeBackoff(retryCount)
        )
    }


    private fun closeSocket() {
        // Removing every posted callback cancels any scheduled reconnect, so an explicit close or
        // a new connection is not followed by a stale retry.
        handler.removeCallbacksAndMessages(null)
        if (socket != null) {
            (socket ?: return).close(NORMAL_CLOSURE_STATUS, "close")
        }
        socket = null
    }

    private fun clearState() {
        stationId = null
        epgId = null
        mediaId = null
    }

    private fun onConnected() {
        retryCount = 0
    }


    // Exponential backoff capped at 128 seconds, plus up to one second of random jitter
    private fun computeBackoff(retryCount: Int): Long {

        val randomOffset = Random.nextLong(1000L)
        // After the first failure the count is 1, so step is 2 and the delay is 2000 to 2999 ms;
        // at the cap of 7 the step is 128, so no delay exceeds 128999 ms.
        val step =  2.0.pow(retryCount.toDouble()).roundToLong()
        val backoff = step.coerceAtMost(128L) * 1000L + randomOffset
        Log.d(TAG, "backoff=$backoff | step=$step | randomOffset=$randomOffset")
        return backoff
    }


    /**
     * Turns socket events into the three callbacks: an open resets retries, each text frame is
     * forwarded, and a failure triggers a reconnect; a closing handshake is answered with a normal
     * close and never reconnects.
     */
    private class Listener(
            private val onConnected: () -> Unit,
            private val onNewMessage: (String)->Unit,
            private val onError: () -> Unit
    ) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
            Log.d(TAG, "Socket opened. response: ${response.body()?.string()}")
            onConnected()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            Log.d(TAG, "Message Received. text: $text")
            onNewMessage(text)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
            webSocket.close(NORMAL_CLOSURE_STATUS, "Closing")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            super.onFailure(webSocket, t, response)
            Log.d(TAG, "Socket error. reason: ${t.message}, response=${response?.body()?.string()}")
            // Cancel releases the failed socket before onError schedules a new one.
            webSocket.cancel()
            onError()
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Log.d(TAG, "Socket closed. reason: $reason, code=$code")
            webSocket.close(NORMAL_CLOSURE_STATUS, "Closing")
        }
    }

    companion object {

        private val TAG = MetadataWebSocket::class.java.simpleName

        /**
         * The standard WebSocket status code for a normal closure.
         */
        private const val NORMAL_CLOSURE_STATUS = 1000

    }
}
