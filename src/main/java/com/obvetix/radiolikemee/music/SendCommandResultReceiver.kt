/*
 * Forwards every result to callback, which must be assigned before the first result arrives or
 * reading it throws.
 */
package com.obvetix.radiolikemee.music

import android.os.Bundle
import android.os.ResultReceiver

class SendCommandResultReceiver protected
/**
 * With a null handler, results are delivered on whichever thread sends them.
 */
constructor() : ResultReceiver(null) {

    lateinit var callback: (resultCode: Int, resultData: Bundle?) -> Unit

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        callback(resultCode, resultData)
    }
}
