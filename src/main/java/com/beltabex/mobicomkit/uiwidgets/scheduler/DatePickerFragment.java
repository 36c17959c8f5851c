/*
 * Shows a date picker dialog that writes the chosen date into a shared ScheduleData and into the
 * scheduledDate text view of the container it is given. The stored form is day-month-year with a
 * 1-based month, while the view shows a short month name instead.
 */
package com.beltabex.mobicomkit.uiwidgets.scheduler;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beltabex.mobicomkit.uiwidgets.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private ScheduleData scheduleData;
    private TextView dateView;

    private String[] monthNames= {"Jan","Feb", "Mar", "April", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    public void setScheduleData(ScheduleData scheduleData) {
        this.scheduleData = scheduleData;
    }

    /**
     * Looks up the date text view once. Call it before a date can be set, along with
     * setScheduleData, because onDateSet and onCreateDialog dereference both.
     */
    public void setContainerView(View containerView) {
        dateView = containerView.findViewById(R.id.scheduledDate);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Picking 5 March 2024 arrives as month 2, so the stored string is 5-3-2024 and the view
        // reads 5-Mar-2024.
        scheduleData.setDate(day+"-"+(month+1)+"-"+year);
        dateView.setText(day+"-"+monthNames[month]+"-"+year);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePicker = new DatePickerDialog(getActivity(), this, year, month, day);
        // A non-null result means both date and time are set and parsed, so the stored date can be
        // split safely; otherwise the picker opens on today.
        if(scheduleData.getScheduledMillis()!= null) {
            String date = scheduleData.getDate();
            String convertDATE[] = date.split("-");
            // stored month is 1-based, the picker expects 0-based
            datePicker.updateDate(Integer.parseInt(convertDATE[2]), Integer.parseInt(convertDATE[1]) - 1,Integer.parseInt(convertDATE[0]) );
        }
        return datePicker;
    }
}
