/*
 * Gives the Cast framework its options; the receiver id comes from the application when it
 * implements AppMediaInterface.
 */
package com.obvetix.radiolikemee.ui.player

import android.content.Context
import com.example.android.uamp.media.AppMediaInterface
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * The Cast options the player bar's Cast button runs with: the app's Cast receiver.
 */
class CastOptionsProvider : OptionsProvider {
    /**
     * Any other application, or a null id, yields an empty string.
     */
    override fun getCastOptions(context: Context): CastOptions = CastOptions.Builder()
        .setReceiverApplicationId((context.applicationContext as? AppMediaInterface)?.getCastReceiverId().orEmpty())
        .build()

    /**
     * Null means no session providers besides the Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
