/*
 * Pairs the application context with the MediaSessionConnection that getInstance gives for the
 * MusicService component, inside a new PlayerViewModelFactory on each call.
 */
package com.obvetix.radiolikemee.music

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.example.android.uamp.media.MusicService

/**
 * Hands out the factory of the shared [PlayerViewModel], connected to [MusicService].
 */
object MusicHelper {
    @JvmStatic
    fun provideViewModelFactory(context: Context): ViewModelProvider.Factory =
        PlayerViewModel.PlayerViewModelFactory(context.applicationContext, MediaSessionConnection
            .getInstance(context, ComponentName(context, MusicService::class.java)))
}
