package com.obvetix.radiolikemee.music

import android.content.ComponentName
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.example.android.uamp.media.MusicService

/**
 * Hands out the factory of the shared [PlayerViewModel], connected to [MusicService]; callers
 * reach it under each of the names below.
 */
object MusicHelper {
    @JvmStatic
    fun provideViewModelFactory(context: Context): ViewModelProvider.Factory =
        PlayerViewModel.PlayerViewModelFactory(context.applicationContext, MediaSessionConnection
            .getInstance(context, ComponentName(context, MusicService::class.java)))

    @JvmStatic
    fun getViewModelFactory(context: Context) = provideViewModelFactory(context)

    @JvmStatic
    fun viewModelFactory(context: Context) = provideViewModelFactory(context)
}
