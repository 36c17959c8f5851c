/*
 * Tests TasksActivity against a local BackendStandIn server, using an account created by
 * TestAccount.signUp. Each test obtains its own server and stops it as its last step. One test
 * checks that the loaded profile is shown, that a changed place is saved, and that clearing the
 * birthday does not change the stored birthday. The other test checks that "log out and continue"
 * ends the session and finishes the screen.
 */
package com.obvetix.radiolikemee.ui.tasks;

import static com.obvetix.radiolikemee.data.TestAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.data.TestAccount;
import com.obvetix.regiocastapi.model.account.Profile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TasksActivityTest {

    @Test
    public void theProfileLoadsAndAChangedPlaceIsSavedWithoutTheClearedBirthday() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn backend = TestAccount.backend(context);
        TestAccount.signUp(backend, context, "ann@mail.test", "secret12");
        // The write lock is held while the activity is built, so the profile request started
        // during setup cannot be answered until build returns. The first name therefore arrives
        // asynchronously, which is why until is needed.
        backend.hold.writeLock().lock();
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class, TasksActivity.createIntent(context)).setup().get();
        backend.hold.writeLock().unlock();
        TextView firstName = activity.findViewById(R.id.edit_first_name);
        until(() -> "Ann".equals(firstName.getText().toString()));
        assertEquals("Ann", firstName.getText().toString());
        ((TextView) activity.findViewById(R.id.edit_place)).setText("Berlin");
        View birthday = activity.findViewById(R.id.edit_birthDay);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP event with the same down and event time, placed one pixel inside the
        // right edge on the top row. The test relies on this to clear the birthday field.
        birthday.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, birthday.getRight() - 1, 1, 0));
        activity.findViewById(R.id.profile_save).performClick();
        // A successful save finishes the screen with RESULT_OK. The profile is then read back to
        // check the city and the birthday.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Profile profile = TestAccount.profile(context);
        assertEquals("Berlin", profile.getCity());
        assertEquals("1990-01-01", profile.getBirthday()); // a cleared birthday is dropped from the update
        backend.stop();
    }

    @Test
    public void logOutAndContinueEndsTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn backend = TestAccount.backend(context);
        TestAccount.signUp(backend, context, "ann@mail.test", "secret12");
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class, TasksActivity.createIntent(context)).setup().get();
        // Logging out and continuing finishes the screen and must also leave AuthRepository signed
        // out.
        activity.findViewById(R.id.text_log_out_and_continue).performClick();
        until(activity::isFinishing);
        assertFalse(AuthRepository.getInstance(context).isLoggedIn());
        backend.stop();
    }
}
