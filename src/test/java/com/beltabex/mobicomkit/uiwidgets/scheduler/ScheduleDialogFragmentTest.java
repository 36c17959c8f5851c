/*
 * Drives ScheduleDialogFragment through Robolectric. The test shows the dialog with a ScheduleData
 * and a button, then presses the positive button before anything is picked, which must turn both
 * fields red and keep the dialog open. It then sets a date and a time through the picker fragments
 * and presses again. That press must store the chosen moment in ScheduleData as millis and label
 * the button with b_2.b of that moment.
 */
package com.beltabex.mobicomkit.uiwidgets.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.beltabex.mobicomkit.uiwidgets.R;
import com.beltabex.mobicommons.commons.core.utils.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDialogFragmentTest {

    @Test
    public void pickedDateAndTimeBecomeTheScheduleAndAMissingPartIsMarked() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FragmentManager fragments = activity.getSupportFragmentManager();
        ScheduleData data = new ScheduleData();
        Button scheduleButton = new Button(activity);
        ScheduleDialogFragment dialogFragment = new ScheduleDialogFragment();
        dialogFragment.setScheduleData(data);
        dialogFragment.setScheduleButton(scheduleButton);
        dialogFragment.show(fragments, "schedule");
        // Runs the show transaction now, so getDialog returns the created dialog.
        fragments.executePendingTransactions();
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        TextView date = dialog.findViewById(R.id.scheduledDate);
        TextView time = dialog.findViewById(R.id.scheduledTime);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertTrue(dialog.isShowing());

        // The picker fragment is found by tag after its transaction runs, and onDateSet is called
        // on it directly. Month 3 is zero-based as in Calendar, which is why the label reads
        // April.
        date.performClick();
        fragments.executePendingTransactions();
        ((DatePickerFragment) fragments.findFragmentByTag("DatePicker")).onDateSet(null, 2030, 3, 7);
        // Hour 9 and minute 5 are expected unpadded, "9:5:00", with seconds fixed at 00.
        time.performClick();
        fragments.executePendingTransactions();
        ((TimePickerFragment) fragments.findFragmentByTag("TimePicker")).timeSetListener.onTimeSet(null, 9, 5);
        assertEquals("7-April-2030", date.getText().toString());
        assertEquals("9:5:00", time.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted main-thread work finish before ScheduleData and the button text are checked.
        ShadowLooper.idleMainLooper();
        Calendar expected = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so expected holds only the picked
        // date and time, in the default time zone.
        expected.clear();
        expected.set(2030, Calendar.APRIL, 7, 9, 5, 0);
        assertEquals(Long.valueOf(expected.getTimeInMillis()), data.getScheduledMillis());
        assertEquals(b_2.b(expected.getTimeInMillis()), scheduleButton.getText().toString());
    }
}
