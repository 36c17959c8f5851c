package com.obvetix.radiolikemee.music

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.a0

/**
 * Repeatedly reads the player on the handler's thread and pushes the result into the LiveData.
 */
internal class PositionUpdater(
  exoPlayer: a0,
  positionLiveData: MutableLiveData<PlayerPositionInfo>,
  private val handler: Handler,
) {
  private val positionTask = PositionTask(exoPlayer, positionLiveData, handler)

  fun startUpdates() {
    handler.post(positionTask)
    handler.postDelayed(positionTask, 200)
  }

  fun stopUpdates() {
    // Removes every queued copy of the task, ending the loop.
    handler.removeCallbacks(positionTask)
  }

  class PositionTask(
    private val exoPlayer: a0,
    private val positionLiveData: MutableLiveData<PlayerPositionInfo>,
    private val handler: Handler,
  ) : Runnable {
    override fun run() {
      val currentPosition = exoPlayer.C()
      val duration = exoPlayer.h()
      positionLiveData.b(PlayerPositionInfo(currentPosition, duration))
      // The task reschedules itself, so it runs until stopUpdates removes it.
      handler.postDelayed(this, 200)
    }
  }

  companion object PositionUpdaterHelper
}
