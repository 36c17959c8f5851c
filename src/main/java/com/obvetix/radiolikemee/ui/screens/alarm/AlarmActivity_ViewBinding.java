/*
 * Connects AlarmActivity's annotated fields and click handlers to views in its layout, under
 * ButterKnife's Unbinder contract. The constructor finds each required view, casts it to the
 * field's type and stores it on the activity. It also keeps the two clickable views so unbind can
 * remove their listeners. unbind undoes this once; a second call throws.
 */
package com.obvetix.radiolikemee.ui.screens.alarm;

import android.view.View;
import android.widget.LinearLayout;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

public class AlarmActivity_ViewBinding implements Unbinder {
    private AlarmActivity target;

    private View stopButtonView;
    private View snoozeButtonView;

    /**
     * Each required lookup throws with the quoted field description if the id is missing or the
     * view has the wrong type, so a layout mismatch shows up at bind time.
     */
    public AlarmActivity_ViewBinding(final AlarmActivity target, View view) {
        this.target = target;


        target.welcomeText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.welcome_message_alarm_preview,
                "field 'welcomeText'", CustomTextView.class);

        View stopView = butterknife.internal.Utils.findRequiredView(view, R.id.stop_button_alarm_preview,
                "field 'stopButton' and method 'onStopButtonClicked'");

        target.stopButton = butterknife.internal.Utils.castView(stopView, R.id.stop_button_alarm_preview,
                "field 'stopButton'", CustomButton.class);
        stopButtonView = stopView;

        // DebouncingOnClickListener ignores clicks that follow one it just handled in quick
        // succession, so a rapid double tap reaches the handler once.
        stopView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStopButtonClicked();
            }
        });

        View snoozeView = butterknife.internal.Utils.findRequiredView(view, R.id.snooze_button_alarm_preview,
                "field 'snoozeButton' and method 'onSnoozeButtonClicked'");

        target.snoozeButton = butterknife.internal.Utils.castView(snoozeView, R.id.snooze_button_alarm_preview,
                "field 'snoozeButton'", LinearLayout.class);
        snoozeButtonView = snoozeView;


        snoozeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSnoozeButtonClicked();
            }
        });

        target.time = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.time_alarm_preview, "field 'time'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        AlarmActivity target = this.target;
        // Clearing target first makes a second unbind fail immediately instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.welcomeText = null;
        target.stopButton = null;
        target.snoozeButton = null;
        target.time = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // click handlers.
        stopButtonView.setOnClickListener(null);
        stopButtonView = null;

        snoozeButtonView.setOnClickListener(null);
        snoozeButtonView = null;

    }
}
