/*
 * The presenter behind the alarm editor. loadData starts three independent interactor loads whose
 * callbacks push sections, alarm types and a tone into the view. checkAlarm validates an alarm
 * before saving, and saveAlarm rewrites the stored alarms and reschedules. The view reference is
 * the only mutable state: onDestroy nulls it, and the load callbacks test it because they may
 * arrive after the screen is gone. selectedAlarm is the alarm being edited, or null for a new one.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.sunshinelive.de.sunshinelive.R;

import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher;
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.radiolikemee.ui.views.RectangleTextView;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

public class SetAlarmPresenterImpl implements SetAlarmPresenter {

    /**
     * Weekday cells from Monday to Sunday; initWeekdays expects every one of these ids to exist
     * under the root it is given.
     */
    private static final int[] WEEKDAY_IDS = {R.id.alarm_weekday_monday, R.id.alarm_weekday_tuesday,
            R.id.alarm_weekday_wednesday, R.id.alarm_weekday_thursday, R.id.alarm_weekday_friday,
            R.id.alarm_weekday_saturday, R.id.alarm_weekday_sunday};

    private SetAlarmView view;
    private final SetAlarmInteractor interactor;
    private final Context context;
    private final String postalCode;
    private final Alarm selectedAlarm;

    public SetAlarmPresenterImpl(SetAlarmView view, SetAlarmInteractor interactor, FragmentActivity activity,
                                 Bundle args, Alarm selectedAlarm, RadioClient client) {
        this.view = view;
        this.interactor = interactor;
        // Keeps the application context rather than the activity, since load callbacks may return
        // after the fragment is gone.
        this.context = activity.getApplicationContext();
        // Null when the arguments carry no "postalCode"; the value is passed unchanged to
        // loadSections.
        this.postalCode = args.getString("postalCode");
        this.selectedAlarm = selectedAlarm;
    }

    /** A radio alarm needs a station. */
    @Override
    public void checkAlarm(Alarm alarm) {
        // Only type 0 needs a channel flow id. Type 0 with a null id fails with the
        // alarm_no_channel text, while any other type passes with a null message.
        boolean ok = alarm.getType() != 0 || alarm.getChannelFlowId() != null;
        view.onAlarmChecked(alarm, ok, ok ? null : context.getString(R.string.alarm_no_channel));
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /** Stores the alarm (an edited one replaces its old entry) and schedules the next alarm. */
    @Override
    public void saveAlarm(FragmentActivity activity, Alarm alarm) {
        view.showLoading();
        // All alarms are cancelled before the store changes and one is scheduled afterwards, so
        // scheduling works from the list with the edit already applied.
        AlarmRefresher.cancelAllAlarms(context);
        if (selectedAlarm != null) {
            // Editing deletes the old entry and then saves the new one, rather than updating in
            // place.
            AlarmUtils.deleteAlarm(context, selectedAlarm);
        }
        AlarmUtils.saveAlarm(context, alarm, null);
        AlarmRefresher.scheduleNextFirstAlarm(context, true, null);
        view.onAlarmSaved();
    }

    @Override
    public void initWheel(Context context, SnappingRecyclerView wheel, WheelAdapter adapter,
                          SnappingRecyclerView.OnSnapListener listener, int initial) {
        if (adapter == null) {
            // Without an adapter, the wheel's own id decides the options: wheel_view_hours gets
            // hour options, and every other wheel gets minute options.
            adapter = new WheelAdapter(context, wheel.getId() == R.id.wheel_view_hours
                    ? AlarmUtils.getHourOptions() : AlarmUtils.getMinuteOptions(), true, true);
        }
        wheel.setOrientation(SnappingRecyclerView.Orientation.VERTICAL);
        wheel.setLayoutManager(new LinearLayoutManager(context));
        wheel.setAdapter(adapter);
        wheel.setOnSnapListener(listener);
        // Converts the wanted value to its row; for example, initial 7 on the hours wheel selects
        // the row that holds 7.
        wheel.setSelectedPosition(adapter.positionOf(initial));
        // Hands the adapter, which may have been built just above, back to the view.
        view.onWheelInitialized(wheel, adapter);
    }

    @Override
    public void loadData(FragmentActivity activity) {
        view.showLoading();
        // Only the sections load ends the loading state; the alarm-type and tone loads never touch
        // it.
        interactor.loadSections(postalCode, sections -> {
            if (view == null) return;
            view.showChannels(sections);
            view.hideLoading();
        });
        interactor.loadAlarmTypes(types -> {
            if (view != null) view.showAlarmTypes(types);
        });
        interactor.loadTones(tones -> {
            if (view == null) return;
            // An edited alarm's own tone wins over the list. Otherwise the first loaded tone is
            // used, and an empty list, which is also what a failed load gives, leaves the tone
            // unset.
            if (selectedAlarm != null && selectedAlarm.getTone() != null) {
                view.setTone(selectedAlarm.getTone());
            } else if (!tones.isEmpty()) {
                view.setTone(tones.get(0));
            }
        });
    }

    @Override
    public void initWeekdays(View root, ArrayList<String> selectedWeekdays) {
        for (int id : WEEKDAY_IDS) {
            RectangleTextView day = root.findViewById(id);
            // A day is selected when its weekday string is in the list, so an empty list clears
            // all seven.
            day.setSelected(selectedWeekdays.contains(day.getWeekday()));
        }
    }
}
