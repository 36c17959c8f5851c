/*
 * Shows a time picker dialog that writes the chosen time into a shared ScheduleData and into the
 * container's scheduledTime view. If no date has been picked yet, it fills in today's date as
 * well. The picker opens on the current time, or on the stored time once a complete schedule
 * exists.
 */
package com.beltabex.mobicomkit.uiwidgets.scheduler;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.beltabex.mobicomkit.uiwidgets.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private ScheduleData scheduleData;
    private View containerView;
    /**
     * Captured when the fragment is built, it supplies both the default picker time and the
     * fallback date.
     */
    final Calendar calendar = Calendar.getInstance();
    private String[] monthNames= {"Jan","Feb", "Mar", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The false argument opens the picker in 12-hour mode.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timeSetListener, hour, minute, false);
        if(scheduleData.getScheduledMillis()!= null) {
            String time = scheduleData.getTime();
            String convertTIME[] = time.split(":");
            // A stored 9:5:00 splits into hour 9 and minute 5, and the seconds are dropped.
            timePickerDialog.updateTime(Integer.parseInt(convertTIME[0]), Integer.parseInt(convertTIME[1]));
        }
        return timePickerDialog;
    }

    public void setScheduleData(ScheduleData scheduleData) {
        this.scheduleData = scheduleData;
    }

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

            if(scheduleData.getDate()==null)
            {
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Stores today's date in the same day-month-year form DatePickerFragment uses, so
                // getScheduledMillis can parse it once a time is added.
                scheduleData.setDate(day +"-"+(month+1)+"-"+year);

                TextView dateView = containerView.findViewById(R.id.scheduledDate);
                dateView.setText(day +"-"+monthNames[month]+"-"+year);
            }

            TextView timeView = containerView.findViewById(R.id.scheduledTime);
            // Hour and minute are not zero-padded and seconds are always zero, so 9:05 is stored
            // and shown as 9:5:00.
            scheduleData.setTime(selectedHour+":"+selectedMinute+":00");
            timeView.setText(scheduleData.getTime());
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
