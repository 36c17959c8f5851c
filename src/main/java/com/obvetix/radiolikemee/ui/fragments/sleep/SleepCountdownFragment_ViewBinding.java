/*
 * Connects SleepCountdownFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields and routes clicks on the play/pause view to
 * onPlayPauseClicked. unbind, reached through the fragment's onDestroyView, clears those fields
 * and the click listener again.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.radiolikemee.ui.views.ResizableProgressBar;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.example.android.uamp.media.R;

public class SleepCountdownFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind throws.
     */
    private SleepCountdownFragment target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View playPauseView;

    public SleepCountdownFragment_ViewBinding(SleepCountdownFragment target, View source) {
        this.target = target;

        // Each required lookup throws when the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ResizableProgressBar.class);
        target.channelLayout = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.channel_layout_sleep_countdown, "field 'channelLayout'", LinearLayout.class);
        target.channelName = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.channel_name_sleep_countdown, "field 'channelName'", CustomTextView.class);
        target.soundLayout = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.sound_layout_sleep_countdown, "field 'soundLayout'", LinearLayout.class);
        target.soundName = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.sound_name_sleep_countdown, "field 'soundName'", CustomTextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.seek_bar_sound_sleep_timer, "field 'seekBar'", SeekBar.class);
        target.soundDuration = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.sound_duration_sleep_countdown, "field 'soundDuration'", CustomTextView.class);
        target.countdownMinutes = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.countdown_minutes, "field 'countdownMinutes'", SnappingRecyclerView.class);
        target.countdownSeconds = Utils.findRequiredViewAsType(source, app.sunshinelive.de.sunshinelive.R.id.countdown_seconds, "field 'countdownSeconds'", CustomTextView.class);

        // One lookup serves both the field and the click handler.
        View playPauseClick = Utils.findRequiredView(source, app.sunshinelive.de.sunshinelive.R.id.play_pause_sleep_countdown, "field 'playPauseButton' and method 'onPlayPauseClicked'");
        target.playPauseButton = Utils.castView(playPauseClick, app.sunshinelive.de.sunshinelive.R.id.play_pause_sleep_countdown, "field 'playPauseButton'", ImageView.class);
        playPauseView = playPauseClick;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so one tap cannot toggle the audio twice.
        playPauseClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPlayPauseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SleepCountdownFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the fragment holds no views after its view is destroyed; the
        // fragment's timer callbacks check these for null.
        target.progressBar = null;
        target.channelLayout = null;
        target.channelName = null;
        target.soundLayout = null;
        target.soundName = null;
        target.seekBar = null;
        target.soundDuration = null;
        target.countdownMinutes = null;
        target.countdownSeconds = null;
        target.playPauseButton = null;

        playPauseView.setOnClickListener(null);
        playPauseView = null;
    }
}
