package com.obvetix.radiolikemee.music

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.example.android.uamp.media.MusicService

/**
 * Hands out the factory of the shared [PlayerViewModel], connected to [MusicService]; callers
 * reach it under each of the names below.
 */
class MusicHelper private constructor(private val context: Context) {
    fun viewModelFactory() = provideViewModelFactory(context)

    companion object {
        /** Set by the application on start. */
        @JvmStatic
        lateinit var instance: MusicHelper
            private set

        @JvmStatic
        fun init(context: Context) {
            instance = MusicHelper(context.applicationContext)
        }

        @JvmStatic
        fun provideViewModelFactory(context: Context): ViewModelProvider.Factory =
            PlayerViewModel.PlayerViewModelFactory(context.applicationContext, MediaSessionConnection
                .getInstance(context, ComponentName(context, MusicService::class.java)))

        @JvmStatic
        fun getViewModelFactory(context: Context) = provideViewModelFactory(context)

        @JvmStatic
        fun viewModelFactory(context: Context) = provideViewModelFactory(context)
    }
}
