/*
 * The callbacks the presenter drives. SetAlarmPresenterImpl drops its reference in onDestroy,
 * after which its load callbacks stop calling these methods.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.regiocastapi.model.AlarmContentTypeEntry;
import com.obvetix.regiocastapi.model.NarratorsEntry;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

/** The alarm editor as its presenter sees it. */
public interface SetAlarmView {
    void onAlarmSaved();

    void setName(String name);

    void hideLoading();

    void showLoading();

    void showAlarmTypes(ArrayList<AlarmContentTypeEntry> alarmTypes);

    void showError(String message);

    void setTone(Tone tone);

    void setNarrator(NarratorsEntry narrator);

    /**
     * In SetAlarmPresenterImpl, errorMessage is null exactly when ok is true.
     */
    void onAlarmChecked(Alarm alarm, Boolean ok, String errorMessage);

    /**
     * Receives the wheel with its adapter set and its initial row selected.
     */
    void onWheelInitialized(SnappingRecyclerView wheel, WheelAdapter adapter);

    void showChannels(ArrayList<Section> sections);
}
