/*
 * Builds the scheduling dialog, whose date and time fields open DatePickerFragment and
 * TimePickerFragment. All three share one ScheduleData, so values the pickers write are read back
 * here. The Schedule press labels the outside button and closes the dialog only when that data
 * yields milliseconds; otherwise the missing fields turn red. Cancelling clears the data and
 * restores the button's default label. Both setScheduleButton and setScheduleData must be called
 * before the dialog is created, because its listeners dereference them.
 */
package com.beltabex.mobicomkit.uiwidgets.scheduler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beltabex.mobicomkit.uiwidgets.R;
import com.beltabex.mobicommons.commons.core.utils.b_2;

public class ScheduleDialogFragment extends DialogFragment {
    private ScheduleData scheduleData;
    private LinearLayout dateTimeContainer;
    private Button scheduleButton;
    private String[] monthNames= {"Jan","Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.conversation_scheduler, null, false);

        dateTimeContainer = dialogView.findViewById(R.id.conversation_scheduler);
        final TextView scheduledDate = dateTimeContainer.findViewById(R.id.scheduledDate);
        final TextView scheduledTime = dateTimeContainer.findViewById(R.id.scheduledTime);

        // Refills the fields from an earlier schedule, turning the stored month back into a name,
        // so 5-3-2024 shows as 5-Mar-2024.
        if(scheduleData.getScheduledMillis()!= null){
            String date = scheduleData.getDate();
            String convertDATE[] = date.split("-");
            date = convertDATE[0] +"-"+ monthNames[Integer.parseInt(convertDATE[1])-1 ] +"-"+ convertDATE[2];
            scheduledDate.setText(date);

            scheduledTime.setText(scheduleData.getTime());
        }

        scheduledDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setContainerView(dateTimeContainer);
                datePickerFragment.setScheduleData(scheduleData);
                datePickerFragment.show(getActivity().getSupportFragmentManager(), "DatePicker");
                // Resets both fields to the normal color, which clears any red left by a failed
                // Schedule press.
                highlightFields(scheduledDate, scheduledTime);
            }
        });
        scheduledTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimePickerFragment timePickerFragment = new TimePickerFragment();
                timePickerFragment.setContainerView(dateTimeContainer);
                timePickerFragment.setScheduleData(scheduleData);
                timePickerFragment.show(getActivity().getSupportFragmentManager(), "TimePicker");
                highlightFields(scheduledDate, scheduledTime);
            }
        });
        // Inflate and set the layout for the dialog
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.ScheduleText, null)
                .setNegativeButton(R.string.negetiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing the shared data drops the picked date and time, so the next
                        // dialog starts empty.
                        scheduleData.clear();
                        scheduleButton.setText(R.string.ScheduleText);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The button only exists once the dialog has been shown. The listener set here replaces
        // the null one given to the builder, so a press with incomplete data leaves the dialog
        // open.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long time = scheduleData.getScheduledMillis();
                // Null means the date or time is missing or did not parse; only a field whose
                // string is null is marked red.
                if(time == null){
                    if(scheduleData.getDate() == null){
                        scheduledDate.setTextColor(Color.RED);
                    }
                    if(scheduleData.getTime() == null){
                        scheduledTime.setTextColor(Color.RED);
                    }
                }else{
                    // The outside schedule button gets the label b_2.b builds from the millis, and
                    // then the dialog closes.
                    scheduleButton.setText(b_2.b(time));
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    public void setScheduleButton(Button scheduleButton) {
        this.scheduleButton = scheduleButton;
    }

    public void setScheduleData(ScheduleData scheduleData) {
        this.scheduleData = scheduleData;
    }

    /**
     * Colors both fields from the holo_blue resource.
     */
    public void highlightFields(final TextView date, final TextView time) {
        date.setTextColor(getResources().getColor(R.color.holo_blue));
        time.setTextColor(getResources().getColor(R.color.holo_blue));
    }
}
