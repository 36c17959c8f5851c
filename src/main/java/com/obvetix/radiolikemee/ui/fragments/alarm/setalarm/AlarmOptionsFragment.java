/*
 * Builds a vertical form in code with a volume bar and two check boxes, filled from the arguments
 * that newInstance stores. Any change then calls report, which pushes all three current values
 * together to each SetAlarmFragment in the same fragment manager.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sunshinelive.de.sunshinelive.R;

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;

/** Volume, vibration and snooze of the alarm being edited; each change goes straight to the editor. */
public class AlarmOptionsFragment extends BaseMainFragment {

    private SeekBar volume;
    private CheckBox vibrate;
    private CheckBox snooze;

    /**
     * putBoolean unboxes vibrate and snooze, so passing null throws NullPointerException.
     */
    public static BaseMainFragment newInstance(int volume, Boolean vibrate, Boolean snooze) {
        Bundle args = new Bundle();
        args.putInt("volume", volume);
        args.putBoolean("vibrate", vibrate);
        args.putBoolean("snooze", snooze);
        AlarmOptionsFragment fragment = new AlarmOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.alarm_volume);
        volume = new SeekBar(context);
        // The bar's range is the music stream's volume steps, so the volume is stored in those
        // steps.
        volume.setMax(((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Set after the max, so a stored value above it is clamped to the stream's top step.
        volume.setProgress(getArguments().getInt("volume"));
        vibrate = new CheckBox(context);
        vibrate.setText(R.string.alarm_vibrate);
        vibrate.setChecked(getArguments().getBoolean("vibrate"));
        snooze = new CheckBox(context);
        snooze.setText(R.string.alarm_snooze);
        snooze.setChecked(getArguments().getBoolean("snooze"));
        root.addView(label);
        root.addView(volume);
        root.addView(vibrate);
        root.addView(snooze);
        // The listeners are attached after the views are filled, so setting the initial values
        // sends nothing to the editor.
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { report(); }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        vibrate.setOnCheckedChangeListener((v, checked) -> report());
        snooze.setOnCheckedChangeListener((v, checked) -> report());
        return root;
    }

    private void report() {
        // A fragment that isn't attached has no fragment manager, and then the change isn't passed
        // on.
        if (getFragmentManager() == null) return;
        for (Fragment fragment : getFragmentManager().getFragments()) {
            // If this manager holds no SetAlarmFragment, the change goes nowhere.
            if (fragment instanceof SetAlarmFragment) {
                ((SetAlarmFragment) fragment).setAlarmOptions(volume.getProgress(), vibrate.isChecked(), snooze.isChecked());
            }
        }
    }
}
