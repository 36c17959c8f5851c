/*
 * Binds SetAlarmFragment to its views with ButterKnife. The constructor looks up every required
 * view under the source view and writes it straight into the fragment's package-visible fields.
 * For six of those views it also installs a debouncing click listener that calls the matching
 * fragment method, and it keeps those views in clickViews so unbind can detach the listeners after
 * nulling the fragment fields. The binder holds the fragment only until unbind, which clears
 * target, so unbind may run once. The source hierarchy must already exist, because each lookup
 * throws on a missing id.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/**
 * Binds the alarm editor's view fields from fragment_set_alarm and wires its six buttons; unbind
 * reverses both.
 */
public class SetAlarmFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private SetAlarmFragment target;

    /**
     * Views that received click listeners, in the order radio, tone, confirm, alarm options,
     * narrators and select tone. The constructor fills every slot, so unbind can loop over them
     * without null checks.
     */
    private final View[] clickViews = new View[6];

    /**
     * Lookups run in order, and a missing or wrongly typed view aborts the binding with an
     * exception. Fields assigned before the failure stay set, and views after it get no listener.
     */
    public SetAlarmFragment_ViewBinding(final SetAlarmFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType finds the id and casts the view in one step; the quoted text is
        // used only to build the error message when the view is absent or has another type.
        target.radioAlarmTypeIV = Utils.findRequiredViewAsType(source, R.id.radioAlarmTypeIV, "field 'radioAlarmTypeIV'", ImageView.class);
        target.toneAlarmTypeIV = Utils.findRequiredViewAsType(source, R.id.toneAlarmTypeIV, "field 'toneAlarmTypeIV'", ImageView.class);
        target.radioAlarmTypeTV = Utils.findRequiredViewAsType(source, R.id.radioAlarmTypeTV, "field 'radioAlarmTypeTV'", CustomTextView.class);
        target.toneAlarmTypeTV = Utils.findRequiredViewAsType(source, R.id.toneAlarmTypeTV, "field 'toneAlarmTypeTV'", CustomTextView.class);
        target.selectedToneTV = Utils.findRequiredViewAsType(source, R.id.selectedToneTV, "field 'selectedToneTV'", CustomTextView.class);
        target.narratorTV = Utils.findRequiredViewAsType(source, R.id.narratorTV, "field 'narratorTV'", CustomTextView.class);
        target.alarmContentTypeTitle = Utils.findRequiredViewAsType(source, R.id.alarmContentTypeTitle, "field 'alarmContentTypeTitle'", CustomTextView.class);
        // Both wheels are later handed to the presenter's initWheel, which chooses hour or minute
        // options by comparing the wheel's id with R.id.wheel_view_hours.
        target.wheelHours = Utils.findRequiredViewAsType(source, R.id.wheel_view_hours, "field 'wheelHours'", SnappingRecyclerView.class);
        target.wheelMinutes = Utils.findRequiredViewAsType(source, R.id.wheel_view_minutes, "field 'wheelMinutes'", SnappingRecyclerView.class);
        // Bound as plain View, so any widget type in the layout is accepted for these two
        // containers.
        target.radioLayout = Utils.findRequiredViewAsType(source, R.id.radioLayout, "field 'radioLayout'", View.class);
        target.toneLayout = Utils.findRequiredViewAsType(source, R.id.toneLayout, "field 'toneLayout'", View.class);

        // Clickable views are first found untyped, so the same reference can be cast into the
        // field, remembered for unbind and given the listener.
        View radioButtonView = Utils.findRequiredView(source, R.id.radioButton, "field 'radioButton' and method 'onRadioButtonClicked'");
        target.radioButton = Utils.castView(radioButtonView, R.id.radioButton, "field 'radioButton'", LinearLayout.class);
        clickViews[0] = radioButtonView;
        // The debouncing listener ignores further clicks until the main thread has run once more,
        // so a quick double tap calls onRadioButtonClicked only once.
        radioButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRadioButtonClicked();
            }
        });

        View toneButtonView = Utils.findRequiredView(source, R.id.toneButton, "field 'toneButton' and method 'onToneButtonClicked'");
        target.toneButton = Utils.castView(toneButtonView, R.id.toneButton, "field 'toneButton'", LinearLayout.class);
        clickViews[1] = toneButtonView;
        toneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onToneButtonClicked();
            }
        });
        target.recyclerViewRadioChannels = Utils.findRequiredViewAsType(source, R.id.recyclerViewRadioChannels, "field 'recyclerViewRadioChannels'", RecyclerView.class);
        target.recyclerViewAlarmTypes = Utils.findRequiredViewAsType(source, R.id.recyclerViewAlarmTypes, "field 'recyclerViewAlarmTypes'", RecyclerView.class);
        target.setAlarmNarratorsLayout = Utils.findRequiredViewAsType(source, R.id.setAlarmNarratorsLayout, "field 'setAlarmNarratorsLayout'", LinearLayout.class);
        target.personalNameAlarm = Utils.findRequiredViewAsType(source, R.id.personalNameAlarm, "field 'personalNameAlarm'", CustomEditText.class);
        target.personalNameLayout = Utils.findRequiredViewAsType(source, R.id.personalNameLayout, "field 'personalNameLayout'", LinearLayout.class);

        // The confirm button is a CustomDrawableButton, while the options, narrators and
        // select-tone views below are RelativeLayout containers acting as buttons.
        View confirmButtonView = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'onConfirmButtonClicked'");
        target.confirmButton = Utils.castView(confirmButtonView, R.id.confirmButton, "field 'confirmButton'", CustomDrawableButton.class);
        clickViews[2] = confirmButtonView;
        confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmButtonClicked();
            }
        });

        View alarmOptionsButtonView = Utils.findRequiredView(source, R.id.alarmOptionsButton, "field 'alarmOptionsButton' and method 'onAlarmOptionsButtonClicked'");
        target.alarmOptionsButton = Utils.castView(alarmOptionsButtonView, R.id.alarmOptionsButton, "field 'alarmOptionsButton'", RelativeLayout.class);
        clickViews[3] = alarmOptionsButtonView;
        alarmOptionsButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAlarmOptionsButtonClicked();
            }
        });

        View alarmNarratorsButtonView = Utils.findRequiredView(source, R.id.alarmNarratorsButton, "field 'alarmNarratorsButton' and method 'onNarratorsButtonClicked'");
        target.alarmNarratorsButton = Utils.castView(alarmNarratorsButtonView, R.id.alarmNarratorsButton, "field 'alarmNarratorsButton'", RelativeLayout.class);
        clickViews[4] = alarmNarratorsButtonView;
        alarmNarratorsButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNarratorsButtonClicked();
            }
        });

        View selectToneButtonView = Utils.findRequiredView(source, R.id.selectToneButton, "field 'selectToneButton' and method 'onSelectToneButtonClicked'");
        target.selectToneButton = Utils.castView(selectToneButtonView, R.id.selectToneButton, "field 'selectToneButton'", RelativeLayout.class);
        clickViews[5] = selectToneButtonView;
        selectToneButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelectToneButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the field into a local first, so the fragment can still be cleared after
        // this.target is nulled.
        SetAlarmFragment target = this.target;
        // A second unbind finds target null and throws before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each field so the fragment keeps no view references once its view is gone.
        target.radioAlarmTypeIV = null;
        target.toneAlarmTypeIV = null;
        target.radioAlarmTypeTV = null;
        target.toneAlarmTypeTV = null;
        target.selectedToneTV = null;
        target.narratorTV = null;
        target.alarmContentTypeTitle = null;
        target.wheelHours = null;
        target.wheelMinutes = null;
        target.radioLayout = null;
        target.toneLayout = null;
        target.radioButton = null;
        target.toneButton = null;
        target.recyclerViewRadioChannels = null;
        target.recyclerViewAlarmTypes = null;
        target.setAlarmNarratorsLayout = null;
        target.personalNameAlarm = null;
        target.personalNameLayout = null;
        target.confirmButton = null;
        target.alarmOptionsButton = null;
        target.alarmNarratorsButton = null;
        target.selectToneButton = null;

        // Listeners are removed through clickViews rather than through the fragment fields, which
        // were nulled just above.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
