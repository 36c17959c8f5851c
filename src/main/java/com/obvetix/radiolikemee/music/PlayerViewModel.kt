/*
 * Bridges a MediaSessionConnection to the UI: observers copy its metadata, playback state and
 * playing flag into LiveData, and commands go out through its transport controls with resume
 * points from a JumpMarkerStore. Requests made while disconnected are kept, and connectedObserver
 * replays them once the connection reports true. A second player, RadioPlayer, plays URLs and raw
 * resources. Starting it pauses active session playback and sets pendingResume, and when it
 * reports not playing the interrupted item is played again. Observers are attached with
 * observeForever in init and must be removed in onCleared.
 */
package com.obvetix.radiolikemee.music

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.obvetix.radiolikemee.ads.BannerAdLoader
import com.obvetix.radiolikemee.commons.alarm.AlarmDataStore
import com.obvetix.radiolikemee.music.MediaTypes.MediaType
import com.obvetix.radiolikemee.music.model.ElementInfo
import com.obvetix.radiolikemee.music.model.MediaItemData
import com.obvetix.radiolikemee.music.model.MediaPlaybackStateData
import com.obvetix.radiolikemee.util.DateUtils
import com.obvetix.regiocastapi.model.Taxonomy
import com.example.android.uamp.media.library.PlayerExtras

open class PlayerViewModel(
  context: Context,
  protected val mediaSessionConnection: MediaSessionConnection
) : ViewModel() {
  private val appContext = context

  /**
   * Saved positions keyed by media id. They are read as seek extras and resume points, and written
   * by savePosition and, for podcasts, by saveSeekPosition.
   */
  private val positionStore = JumpMarkerStore(appContext)
  /**
   * Holds the source passed to playMediaWithSource, saved under its media id.
   */
  private val sourceStore = AlarmDataStore(appContext)

  private val _mediaItem = MutableLiveData<MediaItemData>()
  val mediaItem: LiveData<MediaItemData> = _mediaItem

  private val _position = MutableLiveData<MediaPlaybackStateData>()
  val position: LiveData<MediaPlaybackStateData> = _position

  private val _isPlaying = MutableLiveData<Boolean>()
  val isPlaying: LiveData<Boolean> = _isPlaying

  /**
   * Separate player for URLs and raw resources; starting it goes through syncPendingResume first,
   * which pauses the session.
   */
  private val audioPlayer = RadioPlayer(appContext)
  /**
   * Both LiveData objects come from RadioPlayer and are exposed as they are, without copying into
   * this view model.
   */
  val audioPlaying: MutableLiveData<Boolean> = audioPlayer.getPlaying()
  val playerPositionInfo: MutableLiveData<PlayerPositionInfo> = audioPlayer.getPlaybackState()

  val context: Context get() = appContext

  /**
   * Pending playback values..
   */
  private var pendingMediaId: String? = null
  /**
   * pendingMediaId and pendingAdLoadingMode are set together while disconnected and replayed once
   * on connect; a later deferred request overwrites an earlier one.
   */
  private var pendingAdLoadingMode: Int? = null
  /**
   * Set by playOrDefer while disconnected; connectedObserver calls play() and clears it on the
   * next connect.
   */
  private var pendingPlay: Boolean = false
  /**
   * True once a clip has paused active session playback; resumePendingPlayback consumes and clears
   * it.
   */
  private var pendingResume: Boolean = false

  /**
   * The id comes from currentPlayingMediaId through BannerAdLoader.stripVastPrefix, which still
   * finds it while the session is paused because STATE_PAUSED counts there. The flag is cleared
   * whether or not an id was found.
   */
  private fun resumePendingPlayback() {
    if (pendingResume) {
      getAdTargetId()?.let { playMediaOrDefer(it) }
      pendingResume = false
    }
  }

  val audioUrl: String?
    get() = audioPlayer.currentUrl

  /**
   * Any report of not playing from the clip player is the cue to restart the session item it
   * interrupted.
   */
  private val audioPlayingObserver = object : Observer<Boolean> {
    override fun onChanged(change: Boolean) {
      if (!change) {
        resumePendingPlayback()
      }
    }
  }

  /**
   * Ignores its argument and rereads playbackState.value, using the empty default when null. Each
   * update stores a podcast resume point before publishing position, update time and state.
   */
  private val playbackStateObserver = object : Observer<PlaybackStateCompat> {
    override fun onChanged(change: PlaybackStateCompat?) {
      val playbackState = mediaSessionConnection.playbackState.value ?: MediaSessionDefaults.emptyPlaybackState
      val state = playbackState.state
      saveSeekPosition(playbackState.position, state)
      _position.postValue(
          MediaPlaybackStateData(
              playbackState.position,
              playbackState.lastPositionUpdateTime,
              state
          )
      )
    }
  }

  private val connectedObserver = object : Observer<Boolean> {
    override fun onChanged(change: Boolean) {
      if (change) {
        // Deferred requests replay with isFavouriteStream and forcePlay false, whatever the original
        // call passed.
        if (pendingPlay) {
          pendingPlay = false
          mediaSessionConnection.play()
        }
        // pendingPlay is handled first, so a bare play() reaches the session before
        // playFromMediaId for the stored item.
        pendingMediaId?.let {
          playMediaConnected(it, pendingAdLoadingMode, false, false)
          pendingMediaId = null
          pendingAdLoadingMode = null
        }
      }
    }
  }

  /**
   * Returns STATE_NONE when disconnected or before any state has arrived; otherwise the raw
   * session state constant.
   */
  fun getPlaybackState(): Int {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return STATE_NONE

    val playbackState = mediaSessionConnection.playbackState.value
    return playbackState?.state ?: STATE_NONE
  }

  /**
   * Returns a duration only while playing, buffering or paused, and null otherwise.
   * MediaMetadataCompat.getLong yields 0 for a missing key, so 0 here means no duration was set.
   */
  fun getDuration(): Long? {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return null

    val playbackState = mediaSessionConnection.playbackState.value
    if (playbackState == null || playbackState.state !in listOf(
            STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED
        )
    ) return null
    val metadata = mediaSessionConnection.metadata.value
    return metadata?.getLong("metadata_key_duration")
  }

  fun isAudioPlaying(): Boolean = (audioPlayer.getPlaying().value ?: false) == true

  /**
   * Active means playing or buffering only; PAUSED counts as inactive here, unlike in
   * currentPlayingMediaId and stopPlayback.
   */
  fun isPlaybackActive(): Boolean {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return false

    val playbackState = mediaSessionConnection.playbackState.value
    return playbackState != null && playbackState.state in listOf(
        STATE_PLAYING, STATE_BUFFERING
    )
  }

  /**
   * Null metadata, or metadata without a media id, is replaced by the empty default, so observers
   * get a blank item instead of keeping the previous one.
   */
  private val metadataObserver = object : Observer<MediaMetadataCompat> {
    override fun onChanged(change: MediaMetadataCompat?) {
      val metadata =
        if (change != null && change.getString(METADATA_KEY_MEDIA_ID) != null) change else MediaSessionDefaults.emptyMetadata
      val mediaTypeString = metadata.getString("metadata_key_media_type")
      // Fields are passed by position in ElementInfo's constructor order. Gson returns null for a
      // null JSON string, so a missing taxonomy or EPG list becomes null, and toBoolean turns any
      // text other than "true" (ignoring case) into false.
      val element = ElementInfo(
          try {
            Uri.parse(metadata.getString(METADATA_KEY_ALBUM_ART_URI)).toString()
          } catch (e: NullPointerException) {
            null
          },
          metadata.getString("metadata_key_station_id"),
          metadata.getString("metadata_key_section"),
          metadata.getString("metadata_key_epg_id"),
          metadata.getString("metadata_key_flow_id"),
          metadata.getString("metadata_key_element_description"),
          metadata.getString("metadata_key_episode_number"),
          DateUtils.parseDate(metadata.getString("metadata_key_release_date")),
          gson.fromJson(metadata.getString("metadata_key_element_taxonomy"), Taxonomy::class.java),
          metadata.getString("metadata_key_is_default_favorite")?.let { it.toBoolean() },
          gson.fromJson(metadata.getString("metadata_key_epg_list"), EpgEntryListType().type),
          metadata.getString("metadata_key_episode_count")
      )
      // A null type string maps to UNKNOWN; any other must be a MediaType constant name. Artwork
      // prefers METADATA_KEY_ART and falls back to album art.
      val mediaItem = MediaItemData(
          metadata.getString(METADATA_KEY_MEDIA_ID),
          metadata.getString(METADATA_KEY_DISPLAY_TITLE),
          metadata.getString(METADATA_KEY_DISPLAY_SUBTITLE),
          if (mediaTypeString != null) MediaType.valueOf(mediaTypeString) else MediaType.UNKNOWN,
          try {
            Uri.parse(metadata.getString(METADATA_KEY_MEDIA_URI)).toString()
          } catch (e: NullPointerException) {
            null
          },
          metadata.getLong("metadata_key_duration"),
          metadata.getString(METADATA_KEY_DISPLAY_DESCRIPTION),
          metadata.getBitmap(METADATA_KEY_ART) ?: metadata.getBitmap(METADATA_KEY_ALBUM_ART),
          element
      )
      // postValue delivers later on the main thread, so mediaItem.value read right after this may
      // still hold the previous item.
      _mediaItem.postValue(mediaItem)
    }
  }

  /**
   * Copies the connection's isPlaying into _isPlaying; the received value is ignored and
   * isPlaying.value is reread.
   */
  private val connectionObserver = object : Observer<Boolean> {
    override fun onChanged(change: Boolean) {
      _isPlaying.postValue(mediaSessionConnection.isPlaying.value)
    }
  }

  fun isAdPlaying(): Boolean = BannerAdLoader.isVastId(currentPlayingMediaId())

  /**
   * playCurrent and resumePendingPlayback use this as the id to replay.
   */
  fun getAdTargetId(): String? = BannerAdLoader.stripVastPrefix(currentPlayingMediaId())

  /**
   * Returns null unless connected and playing, buffering or paused; otherwise the media id in the
   * current metadata.
   */
  private fun currentPlayingMediaId(): String? {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return null

    val playbackState = mediaSessionConnection.playbackState.value
    if (playbackState == null || playbackState.state !in listOf(
            STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED
        )
    ) return null

    return mediaSessionConnection.metadata.value?.getString(METADATA_KEY_MEDIA_ID)
  }

  /**
   * Only raises the flag, never lowers it. A second clip started while the first has already
   * paused the session would otherwise see playback inactive and drop the pending resume.
   * pausePlayback runs either way.
   */
  private fun syncPendingResume() {
    if (!pendingResume) {
      pendingResume = isPlaybackActive()
    }
    pausePlayback()
  }

  /**
   * Sends pause only from PLAYING or BUFFERING. PAUSED passes the outer check but sends nothing,
   * and other states return without a command.
   */
  fun pausePlayback() {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return

    val controls = mediaSessionConnection.transportControls
    val playbackState = mediaSessionConnection.playbackState.value
    if (playbackState != null && playbackState.state in listOf(
            STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED
        )
    ) {
      if (playbackState.state == STATE_PLAYING || playbackState.state == STATE_BUFFERING) {
        controls.pause()
      }
    }
  }

  /**
   * Stops from any of the three active states, PAUSED included; other states are left alone.
   */
  fun stopPlayback() {
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (!isConnected) return

    val controls = mediaSessionConnection.transportControls
    val playbackState = mediaSessionConnection.playbackState.value
    if (playbackState != null && playbackState.state in listOf(
            STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED
        )
    ) {
      controls.stop()
    }
  }

  /**
   * Prepares only while a session item is active, passing the saved marker (null if none) and null
   * to PlayerExtras.preparePlaybackExtras.
   */
  fun prepareMedia(mediaId: String) {
    val controls = mediaSessionConnection.transportControls
    val playbackState = mediaSessionConnection.playbackState.value
    if (playbackState != null && playbackState.state in listOf(
            STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED
        )
    ) {
      controls.prepareFromMediaId(
        mediaId, PlayerExtras.preparePlaybackExtras(getSeekPosition(mediaId), null)
      )
    }
  }

  /**
   * Same request as prepareMedia without the connection or state checks, so it can prepare from
   * idle.
   */
  fun prepareMediaIgnoringState(mediaId: String) {
    mediaSessionConnection.transportControls.prepareFromMediaId(
      mediaId, PlayerExtras.preparePlaybackExtras(getSeekPosition(mediaId), null)
    )
  }

  /**
   * Reloads the current target id with its saved marker, only while playing or buffering; paused
   * playback stays paused.
   */
  fun playCurrent() {
    val mediaId = getAdTargetId()
    if (isPlaybackActive() && mediaId != null) {
      mediaSessionConnection.transportControls.playFromMediaId(
        mediaId, PlayerExtras.preparePlaybackExtras(getSeekPosition(mediaId))
      )
    }
  }

  /**
   * Repeated calls while disconnected collapse into a single play on the next connect.
   */
  fun playOrDefer() {
    if ((mediaSessionConnection.isConnected.value ?: false) == true) {
      mediaSessionConnection.play()
    } else {
      pendingPlay = true
    }
  }

  /**
   * The session is paused and flagged for resume before the clip starts.
   */
  fun playUrl(url: String) {
    syncPendingResume()
    audioPlayer.playUrl(url)
  }

  fun playRawResource(rawResId: Int, isLooping: Boolean) {
    syncPendingResume()
    audioPlayer.playRawResource(rawResId, isLooping)
  }

  fun pauseAudio() {
    audioPlayer.pause()
  }

  fun stopAudio() {
    audioPlayer.stop()
  }

  fun toggleAudio() {
    audioPlayer.togglePlayPause()
  }

  fun savePosition(mediaId: String, position: Long) {
    positionStore.setMarker(mediaId, position)
  }

  /**
   * Seeks the clip player; seekPlaybackTo below seeks the media session instead.
   */
  fun seekAudio(timeInMilliSeconds: Long) {
    audioPlayer.seekTo(timeInMilliSeconds)
  }

  fun seekPlaybackTo(timeInMilliSeconds: Long) {
    mediaSessionConnection.transportControls.seekTo(timeInMilliSeconds)
  }

  /**
   * Observers registered with observeForever in init stay attached until removed here; without
   * this the connection would keep this view model alive. The clip player is then stopped and
   * released.
   */
  override fun onCleared() {
    super.onCleared()
    audioPlaying.removeObserver(audioPlayingObserver)
    mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
    mediaSessionConnection.metadata.removeObserver(metadataObserver)
    mediaSessionConnection.isConnected.removeObserver(connectedObserver)
    mediaSessionConnection.isPlaying.removeObserver(connectionObserver)
    audioPlayer.release()
  }

  private fun getSeekPosition(mediaId: String): Long? {
    return positionStore.getMarker(mediaId)
  }

  /**
   * A missing marker reads as 0, the same value saveSeekPosition stores for a stopped podcast.
   */
  fun getSavedPosition(id: String): Long {
    val position = positionStore.getMarker(id)
    return position ?: 0L
  }

  private fun isPodcast(mediaItem: MediaItemData): Boolean =
    mediaItem.mediaType == MediaType.PODCAST ||
      mediaItem.mediaType == MediaType.FAVOURITE_PODCAST

  /**
   * Writes resume points for podcasts only. Example: paused at 125000 ms stores 125000, while
   * STOPPED stores 0 so the next start is from the beginning. BUFFERING and other states write
   * nothing. The item is the last one posted by metadataObserver.
   */
  private fun saveSeekPosition(position: Long, state: Int) {
    val mediaItem = mediaItem.value

    if (mediaItem != null && isPodcast(mediaItem)) {
      val playbackPosition = when (state) {
        STATE_PAUSED -> position
        STATE_PLAYING -> position
        STATE_STOPPED -> 0L
        else -> null
      }
      playbackPosition?.let {
        positionStore.setMarker(mediaItem.mediaId, it)
      }
    }
  }

  /**
   * If the requested id is the active item, it is resumed in place. Otherwise playFromMediaId
   * loads it with the saved marker and all three flags.
   */
  private fun playMediaConnected(
    mediaId: String,
    adLoadingMode: Int?,
    isFavouriteStream: Boolean,
    forcePlay: Boolean
  ) {
    val metadata = mediaSessionConnection.metadata.value
    val controls = mediaSessionConnection.transportControls
    val playbackState = mediaSessionConnection.playbackState.value

    if (playbackState != null &&
        playbackState.state in listOf(STATE_PLAYING, STATE_BUFFERING, STATE_PAUSED) &&
        mediaId == metadata?.getString(METADATA_KEY_MEDIA_ID)
    ) {
      // The infix `and` binds tighter than `!=`, so each of these lines is a bit test on the
      // advertised actions.
      val playEnabled =
        playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L
      val pauseEnabled =
        playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L

      // `&&` binds before `||`: resume when ACTION_PLAY is offered, or when ACTION_PLAY_PAUSE is
      // offered and the item is paused. Example: only PLAY_PAUSE offered while PLAYING does
      // nothing, since the item is already running.
      if (playEnabled || pauseEnabled && playbackState.state == STATE_PAUSED) {
        playMediaItem(metadata, controls, mediaId)
      }
    } else {
      controls.playFromMediaId(
        mediaId,
        PlayerExtras.preparePlaybackExtras(getSeekPosition(mediaId), adLoadingMode, isFavouriteStream, forcePlay)
      )
    }
  }

  /**
   * Streams are reloaded through playFromMediaId rather than resumed. Other types resume with
   * play() and then seek to the saved marker; for example, a podcast with marker 125000 plays and
   * then jumps to 125000.
   */
  private fun playMediaItem(
    metadata: MediaMetadataCompat?,
    controls: MediaControllerCompat.TransportControls,
    mediaId: String
  ) {
    val typeString = metadata?.getString("metadata_key_media_type")
    // A null or empty type means UNKNOWN, which takes the resume branch.
    val type = if (typeString.isNullOrEmpty()) MediaType.UNKNOWN else MediaType.valueOf(typeString)
    if (type == MediaType.STREAM || type == MediaType.FAVOURITE_STREAM) {
      controls.playFromMediaId(mediaId, PlayerExtras.preparePlaybackExtras(getSeekPosition(mediaId), null))
    } else {
      controls.play()
      val position = positionStore.getMarker(mediaId)
      if (position != null) {
        controls.seekTo(position)
      }
    }
  }

  /**
   * Without a source this is a plain play request. With one, the source is saved under mediaId, a
   * bare play is issued or deferred, and the fixed id alarm_service_id is requested with forcePlay
   * instead of mediaId itself.
   */
  fun playMediaWithSource(mediaId: String, source: String?) {
    if (source == null) {
      playMediaOrDefer(mediaId)
    } else {
      sourceStore.save(mediaId, source)
      playOrDefer()
      playMediaOrDefer("alarm_service_id", forcePlay = true)
    }
  }

  fun playMediaById(mediaId: String?) {
    playMediaOrDefer(mediaId)
  }

  /**
   * A null id is ignored. A request made while disconnected is stored for connectedObserver
   * instead of being played.
   */
  fun playMediaOrDefer(
    mediaId: String?,
    adLoadingMode: Int? = null,
    isFavouriteStream: Boolean = false,
    forcePlay: Boolean = false
  ) {
    if (mediaId == null) return
    val isConnected = (mediaSessionConnection.isConnected.value ?: false) == true
    if (isConnected) {
      playMediaConnected(mediaId, adLoadingMode, isFavouriteStream, forcePlay)
    } else {
      pendingMediaId = mediaId
      pendingAdLoadingMode = adLoadingMode
    }
  }

  /**
   * Kotlin runs initializers in declaration order, so this block must follow the observer
   * properties or it would register nulls. observeForever needs no lifecycle owner and must run on
   * the main thread, and each observer receives the current value at once if one is set.
   */
  init {
    audioPlaying.observeForever(audioPlayingObserver)
    mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
    mediaSessionConnection.metadata.observeForever(metadataObserver)
    mediaSessionConnection.isConnected.observeForever(connectedObserver)
    mediaSessionConnection.isPlaying.observeForever(connectionObserver)
  }

  companion object PlayerViewModelHelper {

    /**
     * Returns a fragment-scoped instance; a fragment without a context does nothing. The factory
     * comes from MusicHelper, and playOrDefer starts or queues play.
     */
    @JvmStatic
    fun launchFromFragment(fragment: Fragment) {
      val context = fragment.context
      context?.let {
        ViewModelProviders.of(fragment, MusicHelper.provideViewModelFactory(it)).get(PlayerViewModel::class.java)
          .playOrDefer()
      }
    }

    /**
     * Returns an activity-scoped instance, separate from any fragment-scoped one, then calls
     * playOrDefer.
     */
    @JvmStatic
    fun launchFromActivity(activity: FragmentActivity) {
      ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity))
        .get(PlayerViewModel::class.java).playOrDefer()
    }
  }

  /**
   * Returns a PlayerViewModel whatever modelClass is requested; the cast to T is unchecked.
   */
  class PlayerViewModelFactory(
    private val context: Context,
    private val mediaSessionConnection: MediaSessionConnection
  ) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        PlayerViewModel(context, mediaSessionConnection) as T
  }
}
