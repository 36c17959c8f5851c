/*
 * Signs an account up and waits for a session token, then accepts privacy and opens "web" content
 * through the fragment in frameLayoutContent of MainActivity. WebViewFragment must load the page
 * with the token as its first query parameter, send the header "x-layout-type: app", set its own
 * user agent and enable JavaScript. A dialog requested while the activity is paused must not
 * appear after resume, but one requested while resumed must. Closing the screen with back must log
 * "screen_view".
 */
package com.obvetix.radiolikemee.ui.fragments;

import static com.obvetix.radiolikemee.data.TestAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsLogger;
import android.content.Context;
import android.webkit.WebView;
import androidx.fragment.app.FragmentManager;
import app.sunshinelive.de.sunshinelive.R;
import app.network.ApiClient;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.commons.UserPreferences;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.data.TestAccount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    /**
     * Dialogs are recognised by a tag starting with "Dialog". String.valueOf turns a null tag into
     * "null", so untagged fragments count as non-dialogs instead of throwing.
     */
    private static boolean hasDialog(FragmentManager fm) {
        return fm.getFragments().stream().anyMatch(f -> String.valueOf(f.getTag()).startsWith("Dialog"));
    }

    @Test
    public void webContentOpensWithTheAppHeaderAndTheSessionTokenAndIsReportedWhenClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn backend = TestAccount.backend(context);
        TestAccount.signUp(backend, context, "ann@mail.test", "secret12");
        ApiClient client = AuthRepository.getInstance(context).getClient();
        // appendCognitoToken("") adds the parameter only once a token exists. Waiting here keeps
        // the URL assertion below from racing the sign-in.
        until(() -> client.appendCognitoToken("").contains("cognitoToken="));
        UserPreferences.getInstance(context).acceptPrivacy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        String page = backend.baseUrl + "pages/info";
        ((BaseMainFragment) fm.findFragmentById(R.id.frameLayoutContent)).openContent("web", page, null, "Info", null, null, null);
        until(() -> fm.findFragmentById(R.id.frameLayoutContent) instanceof WebViewFragment);

        WebViewFragment screen = (WebViewFragment) fm.findFragmentById(R.id.frameLayoutContent);
        WebView web = controller.get().findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // The page URL must be followed directly by "?cognitoToken=", so the token is the first
        // query parameter.
        assertTrue(shadow.getLastLoadedUrl().startsWith(page + "?cognitoToken="));
        assertEquals("app", shadow.getLastAdditionalHttpHeaders().get("x-layout-type"));
        assertEquals("radiolikemee", web.getSettings().getUserAgentString());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The dialog is requested between pause and resume. With nothing shown afterwards, a
        // dialog asked for while paused is dropped.
        controller.pause();
        screen.showDialog(0, "not now", null);
        controller.resume();
        assertFalse(hasDialog(fm));
        screen.showDialog(0, "now", null);
        until(() -> true);
        assertTrue(hasDialog(fm));
        // The log is cleared so that the first event recorded after the back press belongs to
        // closing the screen.
        AnalyticsLogger.INSTANCE.getEvents().clear();
        controller.get().onBackPressed();
        until(() -> !AnalyticsLogger.INSTANCE.getEvents().isEmpty());
        // Events are pairs, and getFirst() is the event name.
        assertEquals("screen_view", AnalyticsLogger.INSTANCE.getEvents().get(0).getFirst());
        backend.stop();
    }
}
