package com.obvetix.radiolikemee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.facebook.internal.FacebookInitProvider;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.data.TestAccount;
import com.obvetix.radiolikemee.storage.BaseUrlStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsLetterActivityTest {

    @Test
    public void acceptOptsTheAccountIntoTheNewsletter() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        new BaseUrlStore(context).saveBaseUrl(backend.baseUrl);
        RadioClient.Companion.reset(context, backend.baseUrl);
        TestAccount.signUp(backend, context, "ann@mail.test", "secret12");
        NewsLetterActivity activity = Robolectric.setupActivity(NewsLetterActivity.class);
        TextView body = activity.findViewById(R.id.tvBody);
        for (int i = 0; i < 200 && body.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("News from the station, once a week.", body.getText().toString());
        activity.findViewById(R.id.buttonAccept).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertTrue(TestAccount.profile(context).getTasks().getNewsletterOptIn());
        backend.stop();
    }
}
