/*
 * Polls an ExoPlayer on the given Handler and publishes its position and duration as
 * PlayerPositionInfo. startUpdates queues one PositionTask, which reschedules itself every 200 ms
 * until stopUpdates removes it.
 */
package com.obvetix.radiolikemee.music

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.ExoPlayer

internal class PositionUpdater(
  exoPlayer: ExoPlayer,
  positionLiveData: MutableLiveData<PlayerPositionInfo>,
  private val handler: Handler,
) {
  private val positionTask = PositionTask(exoPlayer, positionLiveData, handler)

  fun startUpdates() {
    // A queued run is dropped first, so a repeated start keeps one loop.
    handler.removeCallbacks(positionTask)
    handler.post(positionTask)
  }

  fun stopUpdates() {
    handler.removeCallbacks(positionTask)
  }

  class PositionTask(
    private val exoPlayer: ExoPlayer,
    private val positionLiveData: MutableLiveData<PlayerPositionInfo>,
    private val handler: Handler,
  ) : Runnable {
    override fun run() {
      val currentPosition = exoPlayer.currentPosition
      val duration = exoPlayer.duration
      // setValue must run on the main thread, so the handler has to be bound to the main looper.
      positionLiveData.value = PlayerPositionInfo(currentPosition, duration)
      handler.postDelayed(this, 200)
    }
  }
}
