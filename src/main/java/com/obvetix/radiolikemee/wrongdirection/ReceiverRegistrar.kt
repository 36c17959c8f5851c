/*
 * Registers and unregisters a receiver on the app-local broadcast bus for the two wrong-direction
 * actions.
 */
package com.obvetix.radiolikemee.wrongdirection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ReceiverRegistrar {

    companion object {

        @JvmStatic
        fun register(context: Context, broadcastReceiver: BroadcastReceiver) {
            // These strings must match those WrongDirectionMapper.toIntent produces; its
            // normal-state action is not in the filter, so those broadcasts reach no receiver
            // registered here.
            val filter = IntentFilter("i_am_in_wrong_direction")
            filter.addAction("someone_is_in_wrong_direction")
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter)
        }

        @JvmStatic
        fun unregister(context: Context, broadcastReceiver: BroadcastReceiver) {
            // Removes the receiver from every filter it was registered with.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }

    }

}
