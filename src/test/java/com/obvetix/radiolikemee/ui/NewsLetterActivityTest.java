/*
 * Signs an account up on a backend from TestAccount, then opens NewsLetterActivity. Its body text
 * must load, its "newsletter-xhdpi.png" image must be requested, and tapping accept must finish
 * the activity and leave the profile's newsletter opt-in set. Each step waits with until, because
 * content and profile updates arrive asynchronously.
 */
package com.obvetix.radiolikemee.ui;

import static com.obvetix.radiolikemee.data.TestAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.data.TestAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsLetterActivityTest {

    @Test
    public void theQuestionShowsItsLargestImageAndAcceptOptsTheAccountIntoTheNewsletter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn backend = TestAccount.backend(context);
        // The account must exist before the activity starts, because accepting writes to that
        // account's profile.
        TestAccount.signUp(backend, context, "ann@mail.test", "secret12");
        NewsLetterActivity activity = Robolectric.setupActivity(NewsLetterActivity.class);
        TextView body = activity.findViewById(R.id.tvBody);
        // The text arrives after a backend call, so the test waits for a non-empty body before
        // comparing it.
        until(() -> body.getText().length() > 0);
        assertEquals("News from the station, once a week.", body.getText().toString());
        // The image request is seen only in the backend's request log, so the test waits for a
        // path ending in the xhdpi file name.
        until(() -> backend.requests.stream().anyMatch(r -> r.getPath().endsWith("images/newsletter-xhdpi.png")));
        assertTrue(backend.requests.stream().anyMatch(r -> r.getPath().endsWith("images/newsletter-xhdpi.png")));
        activity.findViewById(R.id.buttonAccept).performClick();
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Reading the profile back shows that accept reached the account, not just the screen.
        assertTrue(TestAccount.profile(context).getTasks().getNewsletterOptIn());
        backend.stop();
    }
}
