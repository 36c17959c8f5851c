/*
 * The contract the alarm editor's fragment calls into; SetAlarmPresenterImpl implements it and
 * answers through SetAlarmView callbacks such as onAlarmChecked, onAlarmSaved and
 * onWheelInitialized.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

/** Loads what the alarm editor offers, checks and saves the alarm it builds. */
public interface SetAlarmPresenter {
    void checkAlarm(Alarm alarm);

    void onDestroy();

    void saveAlarm(FragmentActivity activity, Alarm alarm);

    /**
     * initial is a wheel value, not a row position. The implementation converts it with the
     * adapter's positionOf and builds an adapter when null is passed.
     */
    void initWheel(Context context, SnappingRecyclerView wheel, WheelAdapter adapter,
                   SnappingRecyclerView.OnSnapListener listener, int initial);

    void loadData(FragmentActivity activity);

    void initWeekdays(View root, ArrayList<String> selectedWeekdays);
}
