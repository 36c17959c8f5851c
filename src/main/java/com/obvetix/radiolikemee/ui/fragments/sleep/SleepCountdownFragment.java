/*
 * Runs a sleep timer screen. It starts the chosen sleep sound, episode or stream and counts down
 * the chosen minutes on a scrolling minute wheel, a seconds label and a progress bar. It then
 * fades the music volume over the last seconds and pauses playback. onActivityCreated records the
 * player's earlier media, its play state and the music-stream volume, then starts the sleep media
 * and the timer; onDestroyView stops the sleep media, saves its position and restores what was
 * recorded. Picking a wheel minute cancels the countdown and restarts it two seconds later, while
 * volumeObserver keeps savedVolume in step with the user's own volume changes.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager;
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils;
import com.obvetix.radiolikemee.music.PlayerViewModel;
import com.obvetix.radiolikemee.music.MusicHelper;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.views.ResizableProgressBar;
import com.obvetix.radiolikemee.util.AppLogger;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.facebook.FacebookSdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SleepCountdownFragment extends BaseMainFragment {

    public static final String TAG = SleepCountdownFragment.class.getSimpleName();

    /**
     * Wheel adapter position of the current minute selection: -1 until the wheel reports one, then
     * lowered tick by tick as whole minutes run out.
     */
    private int selectedMinute = -1;
    private CountDownTimer countdownTimer;
    /**
     * Pixel height of one wheel row, used to scroll the wheel one row per minute that passes; 190
     * is used until a selection reports the real height.
     */
    private int wheelItemHeight = 190;
    /**
     * Minutes to count down, and also the wheel position scrolled to at start; the fragment
     * arguments replace the default.
     */
    private int sleepDuration = 30;
    private SleepData selectedSleep;

    @BindView(com.example.android.uamp.media.R.id.progressBar)
    ResizableProgressBar progressBar;
    @BindView(R.id.channel_layout_sleep_countdown)
    LinearLayout channelLayout;
    @BindView(R.id.channel_name_sleep_countdown)
    CustomTextView channelName;
    @BindView(R.id.sound_layout_sleep_countdown)
    LinearLayout soundLayout;
    @BindView(R.id.sound_name_sleep_countdown)
    CustomTextView soundName;
    @BindView(R.id.seek_bar_sound_sleep_timer)
    SeekBar seekBar;
    @BindView(R.id.sound_duration_sleep_countdown)
    CustomTextView soundDuration;
    @BindView(R.id.countdown_minutes)
    SnappingRecyclerView countdownMinutes;
    @BindView(R.id.countdown_seconds)
    CustomTextView countdownSeconds;
    @BindView(R.id.play_pause_sleep_countdown)
    ImageView playPauseButton;

    private AudioManager audioManager;
    private Unbinder unbinder;
    /**
     * Music-stream volume put back when the timer finishes or the screen is left; captured at
     * start and refreshed by volumeObserver.
     */
    private int savedVolume;
    /**
     * True from the first tick until the timer finishes or a wheel selection cancels it;
     * startTimer builds no new timer while it is true.
     */
    private Boolean isTimerRunning = false;
    private Boolean isVolumeObserverRegistered = false;
    /**
     * Media the player held before this screen, brought back in onDestroyView; when it is null,
     * playback is stopped there instead.
     */
    private String lastMediaId;
    /**
     * Latest playback position in milliseconds reported by the player, saved under mediaId on
     * pause and on leaving.
     */
    private int savedPosition;
    /**
     * Key for saved positions: the episode id for episodes, the URL otherwise.
     */
    private String mediaId;
    /**
     * Whether the earlier media was playing, which decides on exit between playing it again and
     * only preparing it.
     */
    private boolean wasPlaying;
    private PlayerViewModel playerController;
    /**
     * Bound to the thread that builds the fragment; holds the delayed restarts posted by wheel
     * selections.
     */
    private final Handler restartHandler = new Handler();

    public static BaseMainFragment newInstance(Bundle args) {
        SleepCountdownFragment fragment = new SleepCountdownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only for the stream type. It reads the arguments itself, filling selectedSleep
     * and sleepDuration as onCreate does, and throws when no arguments were set.
     */
    @Override
    public Boolean getPlaybackControlsVisibility() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("Argument passed to this fragment should not be null");
        }
        selectedSleep = bundle.getParcelable("extraSelectedSleep");
        sleepDuration = bundle.getInt("extraSleepDuration");
        return selectedSleep.getType().equals("stream");
    }

    @OnClick(R.id.play_pause_sleep_countdown)
    void onPlayPauseClicked() {
        playerController.toggleAudio();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedSleep = bundle.getParcelable("extraSelectedSleep");
            sleepDuration = bundle.getInt("extraSleepDuration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sleep_countdown, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Starts at 0, so leaving before any position update saves position 0.
        savedPosition = 0;
        // mediaId must be set before updateLayoutForType, because showSoundLayout seeks to the
        // position saved under it.
        mediaId = selectedSleep.getType().equals("episode") ? selectedSleep.getEpisodeId() : selectedSleep.getUrl();
        ViewModelProvider model = ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity));
        playerController = model.get(PlayerViewModel.class);
        // Read before the sleep media starts, so onDestroyView can bring back what was loaded and
        // whether it was playing.
        lastMediaId = playerController.getAdTargetId();
        wasPlaying = playerController.isPlaybackActive();

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Read before any fade lowers the volume; this is the level restored at the end.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        updateLayoutForType(selectedSleep.getType());
        setupWheel(getContext(), countdownMinutes, wheelSelectionListener, sleepDuration);
        // The countdown starts at once; the wheel is only positioned later, after its first
        // layout.
        startTimer(sleepDuration);

        // Each position update refreshes savedPosition, the seek bar range and the elapsed-time
        // label.
        playerController.getPlayerPositionInfo().observe(this, positionInfo -> {
            savedPosition = (int) positionInfo.getCurrentPosition();
            seekBar.setMax((int) positionInfo.getDuration());
            seekBar.setProgress(savedPosition);
            updateDuration(positionInfo.getCurrentPosition());
        });

        playerController.getAudioPlaying().observe(this, this::onAudioPlayingChanged);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking only on release avoids a seek for every drag step, and the label changes at
            // once instead of waiting for the next position update.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerController.seekAudio(seekBar.getProgress());
                updateDuration(seekBar.getProgress());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Remove action bar elements
        menu.clear();
    }

    /**
     * Home is handed to the activity's back handling; every item, home included, still goes to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Teardown order: the timer and pending restarts go first so no countdown callback runs during
     * cleanup. Then the sleep media is stopped and its position saved, and the earlier media is
     * replayed if it was playing or only prepared if not (or playback stops when there was none).
     * Last, the volume is restored and the views are unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        restartHandler.removeCallbacksAndMessages(null);
        if (isVolumeObserverRegistered) {
            FacebookSdk.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }
        playerController.pausePlayback();
        playerController.stopAudio();
        if (mediaId != null) {
            playerController.savePosition(mediaId, savedPosition);
        }
        if (lastMediaId != null) {
            if (wasPlaying) {
                playerController.playMediaById(lastMediaId);
            } else {
                playerController.prepareMediaIgnoringState(lastMediaId);
            }
        } else {
            playerController.stopPlayback();
        }

        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        unbinder.unbind();
    }

    /**
     * Picks the layout and starts playback by type: episode and static play selectedSleep's URL,
     * stream plays its channel id, and any other type changes neither layout.
     */
    private void updateLayoutForType(String type) {
        switch (type) {
            case "episode":
            case "static":
                showSoundLayout();
                break;
            case "stream":
                showChannelLayout();
                break;
        }
    }

    private void showChannelLayout() {
        soundLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.VISIBLE);
        channelName.setText(selectedSleep.getTitle());
        playerController.playMediaById(selectedSleep.getChannelId());
    }

    /**
     * On each selection, starts watching volume changes the first time, stores the chosen position
     * and row height, and stops a running countdown, showing a full bar and ':00' until the
     * delayed restart.
     */
    private SnappingRecyclerView.OnViewSelectedListener wheelSelectionListener = new SnappingRecyclerView.OnViewSelectedListener() {
        @Override
        public void onViewSelected(View view, int position) {
            if (!isVolumeObserverRegistered) {
                FacebookSdk.getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);
                isVolumeObserverRegistered = true;
            }
            AppLogger.log("onViewSelected - wheel");
            selectedMinute = position;
            wheelItemHeight = view.getHeight();
            if (countdownTimer != null) {
                countdownTimer.cancel();
                isTimerRunning = false;

                if (progressBar != null) {
                    progressBar.setProgress(100);
                }

                if (countdownSeconds != null) {
                    countdownSeconds.setText(":00");
                }
            }
            // Restart runs 2000 ms after each selection and reads selectedMinute when it fires, so
            // it uses the newest selection; leaving the screen drops a pending restart.
            restartHandler.postDelayed(() -> startTimer(selectedMinute), 2000);
        }
    };

    /**
     * Builds and starts a CountDownTimer ticking each second for the given minutes, unless one is
     * already running; for example 30 gives 30 * 60 * 1000 = 1,800,000 ms.
     */
    private void startTimer(int minutes) {
        AppLogger.log("Sleep", "startTimer: " + minutes);
        long millisUntilFinished = minutes * 60 * 1000;
        if (!isTimerRunning) {
            countdownTimer = new CountDownTimer(millisUntilFinished, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        isTimerRunning = true;
                        // seconds is the total time left; minutesElapsed holds the whole minutes
                        // left, e.g. 1,799,000 ms gives 1799 s and 29.
                        long seconds = l / 1000;
                        int minutesElapsed = (int) seconds / 60;
                        // Share of the full time still left, e.g. 900,000 of 1,800,000 ms gives
                        // 50.
                        float percentageLeft = ((float) l / millisUntilFinished) * 100;
                        if (progressBar != null) {
                            progressBar.setProgress((int) percentageLeft);
                        }

                        if (countdownSeconds != null) {
                            String secondsText = ":" + String.format(Locale.US, "%02d", seconds % 60);
                            // When the whole minutes left equal the started minutes and fewer than
                            // 3 seconds lie beyond them, the label reads ':00'.
                            if (minutesElapsed != 0 && minutes == minutesElapsed && seconds % 60 < 3) {
                                secondsText = ":00";
                            }
                            countdownSeconds.setText(secondsText);
                        }

                        // fade sound 5 seconds before end
                        if (minutesElapsed == 0 && seconds % 60 < 6) {
                            // The observer is dropped during the fade so the lowered levels are
                            // not copied into savedVolume; onFinish registers it again.
                            if (isVolumeObserverRegistered) {
                                FacebookSdk.getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
                                isVolumeObserverRegistered = false;
                            }

                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            if (currentVolume == 0) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            } else {
                                // Each tick takes away current / secondsLeft, so a volume of 10 at
                                // 5 s left becomes 8, then 6, 4, 2 and 0 at 1 s. Integer division
                                // can take away nothing at low levels, e.g. 3 at 5 s stays 3.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - (currentVolume / (int) (seconds % 60)), 0);
                            }
                        }

                        // Change wheel position according to countdown;
                        if (minutesElapsed < selectedMinute && countdownMinutes != null) {
                            // Scrolls the wheel up one row per minute passed and moves the
                            // selection; e.g. with selection 30 and 29 whole minutes left, it
                            // shifts by one row (190 px before a real height is known).
                            countdownMinutes.offsetChildrenVertical(-(wheelItemHeight * (selectedMinute - minutesElapsed)));
                            selectedMinute = minutesElapsed;
                            countdownMinutes.setSelectedPosition(selectedMinute);
                        }
                    } catch (ArithmeticException e) {
                        // the volume fade divides by the remaining seconds, which is zero on the last tick
                    }
                }

                @Override
                public void onFinish() {
                    AppLogger.log("onFinish countdown");

                    if (countdownMinutes != null) {
                        countdownMinutes.setSelectedPosition(0);
                    }
                    if (countdownSeconds != null) {
                        countdownSeconds.setText(":00");
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    isTimerRunning = false;
                    playerController.pausePlayback();
                    playerController.pauseAudio();
                    if (audioManager != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    }

                    if (!isVolumeObserverRegistered) {
                        FacebookSdk.getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, volumeObserver);
                        isVolumeObserverRegistered = true;
                    }
                }
            }.start();
        }
    }

    /**
     * Any change under the system settings URI re-reads the music-stream volume into savedVolume,
     * so the user's own adjustment becomes the level restored later.
     */
    private ContentObserver volumeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (audioManager != null) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    };

    private void updateDuration(long duration) {
        String time = formatTime(duration);
        soundDuration.setText(time);
    }

    /**
     * Swaps the play/pause icon, and does nothing once the fragment is detached. Each stop also
     * saves the current position under mediaId so the episode or sound can resume there.
     */
    private void onAudioPlayingChanged(boolean isPlaying) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isPlaying) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_btn_pause_new));
        } else {
            if (mediaId != null) {
                playerController.savePosition(mediaId, savedPosition);
            }
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_btn_play_new));
        }
    }

    /**
     * Plays selectedSleep's URL and seeks to the position last saved under mediaId, which
     * onActivityCreated sets beforehand.
     */
    private void showSoundLayout() {
        soundLayout.setVisibility(View.VISIBLE);
        channelLayout.setVisibility(View.GONE);
        soundName.setText(selectedSleep.getTitle());
        playerController.playUrl(selectedSleep.getUrl());
        playerController.seekAudio(playerController.getSavedPosition(mediaId));
    }

    /**
     * Formats milliseconds as minutes and seconds in UTC so no zone offset is added; e.g. 125,000
     * gives '02:05'. Hours are dropped, so 3,725,000 also gives '02:05'.
     */
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Sets up the minute wheel. Once, after its first layout, it scrolls to the given adapter
     * position and makes the wheel visible; the listener removes itself so later layouts do not
     * scroll back.
     */
    private void setupWheel(Context context, SnappingRecyclerView wheel,
                            SnappingRecyclerView.OnViewSelectedListener listener, int position) {

        wheel.setOrientation(SnappingRecyclerView.Orientation.VERTICAL);
        wheel.setHasFixedSize(true);
        wheel.setLayoutManager(new CenterZoomLayoutManager(context, LinearLayoutManager.VERTICAL, false, false));
        wheel.setAdapter(new WheelAdapter(context, AlarmUtils.getMinuteOptions(), false, true));
        wheel.setOnViewSelectedListener(listener);
        wheel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                wheel.getLayoutManager().scrollToPosition(position);
                wheel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                wheel.setVisibility(View.VISIBLE);
            }
        });
    }
}
