/*
 * Drives a ringing alarm: setAlarm stores the alarm and loads the channel list, then applyAlarm
 * sets the music volume, starts or cancels vibration and chooses playback. Stream alarms play the
 * matching channel's stream when online and fall back to a default tone otherwise; sound alarms
 * play their own tone. Before playback changes, the player's current media id and playback state
 * are captured so dismissAlarm and stopAlarm can restore them through startMedia. The vibrating
 * flag records whether stopVibration has anything to stop.
 */
package com.obvetix.radiolikemee.ui.screens.alarm

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.obvetix.radiolikemee.commons.PrefManager
import com.obvetix.radiolikemee.commons.UrlCheckTask
import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher
import com.obvetix.radiolikemee.commons.alarm.SoundResolver
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.model.Alarm
import com.obvetix.radiolikemee.music.PlayerViewModel
import com.obvetix.radiolikemee.util.ConnectivityChecker
import com.obvetix.regiocastapi.model.Element

internal class AlarmViewModel(
    private val context: Context,
    val mediaViewModel: PlayerViewModel
) : ViewModel() {

  private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
  private val channelLoader: ChannelLoader

  /**
   * Set by setAlarm and never cleared here.
   */
  private var alarm: Alarm? = null

  private var vibrating: Boolean = false

  /**
   * Snapshot taken in applyAlarm before alarm playback starts; a null mediaId makes startMedia
   * stop playback instead of restoring it.
   */
  private var mediaId: String? = null
  private var playbackState: Int = 0

  init {
    this.channelLoader = ChannelLoader(context)
  }

  fun hasAlarm(): Boolean {
    return alarm != null
  }

  fun setAlarm(newAlarm: Alarm) {
    this.alarm = newAlarm

    loadAlarmChannels()
  }

  private fun loadAlarmChannels() {
    channelLoader.loadChannels { elements ->
      val currentAlarm = alarm
      // Reads the field when channels arrive rather than capturing it, so the latest alarm set is
      // the one applied.
      if (currentAlarm != null) applyAlarm(currentAlarm, elements)
    }
  }

  private fun applyAlarm(alarm: Alarm, elements: List<Element>) {
    mediaId = mediaViewModel.getAdTargetId()
    playbackState = mediaViewModel.getPlaybackState()

    var volume: Int? = alarm.volume
    if (volume == null) {
      // Default is half the maximum, by integer division: a maximum of 15 gives 7.
      volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2
    }
    // Flag 0 changes the volume without showing UI or playing a feedback sound.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

    var vibrate = false
    if (AlarmHelper.shouldVibrate(context, alarm)) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Repeat index 0 loops the whole pattern until cancel: wait 0 ms, vibrate 100 ms, pause
        // 1000 ms.
        vibrator.vibrate(VibrationEffect.createWaveform(VIBRATION_PATTERN, 0))
      } else {
        vibrator.vibrate(VIBRATION_PATTERN, 0)
      }
      vibrate = true
    } else {
      vibrator.cancel()
    }
    vibrating = vibrate

    // Any type other than 0 or 1 plays nothing, although volume and vibration have already been
    // applied.
    when (alarm.type) {
      // stream
      0 -> {
        if (ConnectivityChecker.isConnected(context)) {
          val streamUrl = AlarmHelper.findStreamUrl(elements, alarm)
          if (streamUrl != null) {
            playStream(alarm, streamUrl)
          } else {
            playDefaultTone()
          }
        } else {
          playDefaultTone()
        }
      }
      // sound
      1 -> playTone(alarm)
    }
  }

  private fun playStream(alarm: Alarm, streamUrl: String) {
    // The ad stream is used only when both adStreamUrl and adStreamId are non-empty.
    val adStreamUrl = if (TextUtils.isEmpty(alarm.adStreamUrl) || TextUtils.isEmpty(alarm.adStreamId))
      null
    else
      alarm.adStreamUrl

    if (adStreamUrl != null) {
      // Playback starts asynchronously in the task's callback, using the value it passes as the
      // source.
      UrlCheckTask({
        mediaViewModel.playMediaWithSource(streamUrl, it)
      }).execute(adStreamUrl)
    } else {
      mediaViewModel.playMediaWithSource(streamUrl, null)
    }

    // Tracked immediately, even before the asynchronous ad check has started the stream.
    AccountStore.trackAlarmStream(context)
  }

  private fun playTone(alarm: Alarm) {
    val resId = SoundResolver.getSoundResourceId(context, alarm.tone.soundName)
    playSound(resId)
  }

  private fun playDefaultTone() {
    val resId = SoundResolver.getFallbackSoundResourceId(context)
    playSound(resId)
  }

  private fun playSound(soundResId: Int) {
    // Any active playback is stopped first so the raw tone replaces it.
    if (mediaViewModel.isPlaybackActive()) mediaViewModel.stopPlayback()
    mediaViewModel.playRawResource(soundResId, true)
    AccountStore.trackAlarmSound(context)
  }

  /**
   * Dismiss schedules this alarm's snooze, while stopAlarm refreshes all alarms. Neither clears
   * the alarm field.
   */
  fun dismissAlarm() {
    stopVibration()

    startMedia()

    alarm?.let { AlarmRefresher.scheduleSnooze(context, it.id) }
  }

  fun stopAlarm() {
    stopVibration()

    startMedia()

    AlarmRefresher.refreshAlarms(context, true)
  }

  private fun stopVibration() {
    if (vibrating) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // On API 26 and above, a 1 ms one-shot replaces the repeating waveform before cancel is
        // called.
        vibrator.vibrate(VibrationEffect.createOneShot(1L, 1))
      }
      vibrator.cancel()
    }
  }

  private fun startMedia() {
    // A player paused before the alarm is resumed by id; in any other state the media is only
    // prepared.
    mediaViewModel.stopAudio()

    mediaId?.let { id ->
      if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
        mediaViewModel.playMediaById(id)
      } else {
        mediaViewModel.prepareMedia(id)
      }
    } ?: mediaViewModel.stopPlayback()
  }

  private object AlarmHelper {

    /**
     * True stays true, false stays false, and only a missing value consults the preference.
     */
    fun shouldVibrate(context: Context, alarm: Alarm): Boolean {
      val vibrate: Boolean? = alarm.vibrate
      if (vibrate == true) {
        return true
      } else if (vibrate == null) {
        // no per-alarm setting stored: fall back to the old global preference
        return PrefManager.getOldVibrationEnabled(context)
      }
      return false
    }

    /**
     * Returns the elementId of the first element whose mcFlowId equals the alarm's channelFlowId;
     * TextUtils.equals treats two nulls as equal.
     */
    fun findStreamUrl(elements: List<Element>, alarm: Alarm): String? {
      for (element in elements) {
        if (TextUtils.equals(element.mcFlowId, alarm.channelFlowId)) {
          return element.elementId
        }
      }
      return null
    }
  }

  companion object {

    private val VIBRATION_PATTERN = longArrayOf(0, 100, 1000)
  }
}
