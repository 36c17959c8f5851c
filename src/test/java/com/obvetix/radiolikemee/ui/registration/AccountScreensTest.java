/*
 * Tests RegisterActivity and MainActivity's profile tab under Robolectric against a local
 * BackendStandIn server, which setUp obtains and tearDown stops. The tests cover registration with
 * a confirmation code, login refusals, password reset, account deletion, profile edits and
 * Facebook sign-in. Each test types into views, clicks, and runs the main looper, then hands a
 * condition to until for answers that arrive later from the server. Some tests hold backend.hold's
 * write lock so that requests wait in the server's dispatch while the test navigates away. Results
 * are read from toasts, the activity result, AuthRepository's login state and TestAccount.profile.
 */
package com.obvetix.radiolikemee.ui.registration;

import static com.obvetix.radiolikemee.data.TestAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils;
import androidx.fragment.app.Fragment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.facebook.login.FacebookSignIn;
import com.facebook.login.LoginManager;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.data.TestAccount;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The address every test signs up with, and also the key that backend.codeFor looks up, so
     * codes typed later match this account.
     */
    private static final String EMAIL = "ann@mail.test";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Set by open; type, click and confirm all read it, so each test must call open before using
     * them.
     */
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestAccount.backend(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. login true opens the login
     * screen, which the tests then leave with register_or_continue_login_screen, and false opens
     * the registration form directly.
     */
    private void open(boolean login) {
        activity = Robolectric.buildActivity(RegisterActivity.class, RegisterActivity.createIntent(context, login)).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * After the click, the main looper is run, so toasts and view changes posted by the click
     * handler exist by the next assertion. Answers from the server still need until.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The confirm panel appears only after the server has answered. Typing before that would put
     * the code into a view that is not yet shown.
     */
    private void confirm(String code) {
        until(() -> activity.findViewById(R.id.confirm_panel).getVisibility() == View.VISIBLE);
        type(R.id.confirm_code, code);
        click(R.id.confirm_button);
    }

    @Test
    public void theRegistrationFormCreatesTheAccountAndItsCodeLogsIn() {
        // Adds a required schema field named address to the server's catalogue, so the form also
        // asks for street and street number.
        backend.require("address");
        open(false);
        until(() -> activity.findViewById(R.id.registration_register_button).isEnabled());
        type(R.id.registration_email, EMAIL);
        type(R.id.registration_password, "secret12");
        type(R.id.registration_password_repeat, "secret12");
        // The first name and the privacy checkbox are still missing here, so the click is refused
        // in the app with the fill-in toast rather than sent to the server.
        click(R.id.registration_register_button);
        assertEquals(context.getString(R.string.error_fill_in_required_fields), ShadowToast.getTextOfLatestToast());
        type(R.id.registration_first_name, "Ann");
        ((CheckBox) activity.findViewById(R.id.privacy_checkbox)).setChecked(true);
        click(R.id.registration_register_button);
        // One toast came from the first refusal and one from this click, so a count of 2 shows a
        // second refusal and no third message.
        assertEquals(2, ShadowToast.shownToastCount()); // the required address is still empty
        type(R.id.registration_street, "Main St");
        type(R.id.registration_street_number, "1");
        click(R.id.registration_register_button);
        // The server answers a code that differs from its stored one with 400 "wrong code", and
        // the app shows that message as a toast.
        confirm("000000");
        until(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        // This is the code the server stored for EMAIL when it handled the register request, so
        // confirmation succeeds and the app logs in.
        confirm(backend.codeFor(EMAIL));
        until(activity::isFinishing);
        // RESULT_OK together with AuthRepository's state shows that confirmation ended the screen
        // as a successful sign-in, and the stored first name shows the form's field reached the
        // profile.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
        assertEquals("Ann", TestAccount.profile(context).getFirstName());
    }

    @Test
    public void aRegistrationAnsweredAfterGoingBackToTheLoginStillAsksForItsCode() {
        open(true);
        click(R.id.register_or_continue_login_screen);
        until(() -> activity.findViewById(R.id.registration_register_button).isEnabled());
        type(R.id.registration_email, EMAIL);
        type(R.id.registration_first_name, "Ann");
        type(R.id.registration_password, "secret12");
        type(R.id.registration_password_repeat, "secret12");
        ((CheckBox) activity.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // Holding the write lock keeps the register request blocked in the server's dispatch. The
        // back press therefore lands while the request is still pending, and the answer arrives
        // only after unlock.
        backend.hold.writeLock().lock();
        click(R.id.registration_register_button);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        backend.hold.writeLock().unlock();
        // Even though the user went back to the login screen, the late answer must still bring up
        // the code panel.
        until(() -> activity.findViewById(R.id.confirm_panel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirm_panel).getVisibility());
    }

    @Test
    public void loginRefusesAnEmptyEmailAWrongPasswordAndABlockedAccountThenResetsThePassword() {
        // Logging out after sign-up makes the login screen start signed out, with an account whose
        // password is secret12.
        TestAccount.signUp(backend, context, EMAIL, "secret12");
        AuthRepository.logout(context);
        open(true);
        // The email is left empty, so the app refuses the login with error_enter_email before any
        // request is made.
        type(R.id.password_edit_text_login, "wrong1");
        click(R.id.login_button);
        assertEquals(context.getString(R.string.error_enter_email), ShadowToast.getTextOfLatestToast());
        type(R.id.email_edit_text_login, EMAIL);
        // wrong1 is not the signed-up password, so the server answers 401 with this message.
        click(R.id.login_button);
        until(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        click(R.id.forgot_password_login_screen);
        until(() -> activity.findViewById(R.id.confirm_panel).getVisibility() == View.VISIBLE);
        // The new password goes into the confirm panel with the reset code. The server then stores
        // secret34, which the blocked login below uses.
        type(R.id.confirm_password, "secret34");
        confirm(backend.codeFor(EMAIL));
        until(activity::isFinishing);
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
        AuthRepository.logout(context);
        // Once the address is blocked, the server refuses this login with 409 "account blocked"
        // even though the password is correct.
        backend.block(EMAIL);
        open(true);
        type(R.id.email_edit_text_login, EMAIL);
        type(R.id.password_edit_text_login, "secret34");
        click(R.id.login_button);
        until(() -> "account blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("account blocked", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthRepository.getInstance(context).isLoggedIn());
    }

    /** Signs up and opens the main screen's profile tab, its profile loaded. */
    private MainActivity profileTab() {
        // The write lock is held while the profile tab is selected, so the tab's profile request
        // stays pending until the tab is in place. Waiting for profile_container afterwards
        // ensures the profile has been applied before the caller edits it.
        TestAccount.signUp(backend, context, EMAIL, "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.hold.writeLock().lock();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_profile);
        ShadowLooper.idleMainLooper();
        backend.hold.writeLock().unlock();
        until(() -> main.findViewById(R.id.profile_container).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void deletingTheAccountLogsOutEvenAfterLeavingTheProfileTab() {
        MainActivity main = profileTab();
        main.findViewById(R.id.profile_delete).performClick();
        // The lock is taken before the dialog is confirmed, so the DELETE request is still waiting
        // while the user switches to the podcasts tab.
        backend.hold.writeLock().lock();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_podcasts);
        ShadowLooper.idleMainLooper();
        backend.hold.writeLock().unlock();
        // Logout must follow the late answer even though the profile tab is gone. backend.requests
        // records every request in arrival order, which proves the DELETE was sent.
        until(() -> !AuthRepository.getInstance(context).isLoggedIn());
        assertFalse(AuthRepository.getInstance(context).isLoggedIn());
        assertTrue(backend.requests.stream().anyMatch(r -> r.getRequestLine().startsWith("DELETE /api/profile")));
    }

    @Test
    public void anEmailAnotherAccountHasIsRefusedOnTheProfileTabWithItsMessageAndTheSessionStays() {
        // bob's account exists before Ann's, so asking for bob's address makes the server answer
        // 422. It uses 422 rather than 409, which means a blocked account, so the session is
        // expected to survive.
        TestAccount.signUp(backend, context, "bob@mail.test", "secret12");
        MainActivity main = profileTab();
        ((TextView) main.findViewById(R.id.edit_email)).setText("bob@mail.test");
        main.findViewById(R.id.profile_save).performClick();
        // The refusal is shown as a DialogUtils fragment, and its text is read from the fragment's
        // "message" argument.
        until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogUtils));
        Fragment dialog = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogUtils).findFirst().get();
        assertEquals("e-mail already registered", dialog.requireArguments().getString("message"));
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
    }

    @Test
    public void aNewPhoneSavedWithANewEmailOnTheProfileTabIsKept() {
        MainActivity main = profileTab();
        ((TextView) main.findViewById(R.id.edit_phone_no)).setText("0621123");
        ((TextView) main.findViewById(R.id.edit_email)).setText("ann2@mail.test");
        main.findViewById(R.id.profile_save).performClick();
        // A code issued for the new address shows the email-update request was handled. Only then
        // is the phone, sent with the same save, checked on the stored profile.
        until(() -> backend.codeFor("ann2@mail.test") != null);
        assertEquals("0621123", TestAccount.profile(context).getPhone());
    }

    @Test
    public void leavingTheProfileTabBeforeItsProfileArrivesKeepsTheAppRunning() {
        TestAccount.signUp(backend, context, EMAIL, "secret12");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        // The tab is selected and left again while the profile request is held. Its answer
        // therefore comes back after the fragment is gone, and the test must still reach the final
        // assertion.
        backend.hold.writeLock().lock();
        tabs.setSelectedItemId(R.id.navigation_profile);
        ShadowLooper.idleMainLooper();
        tabs.setSelectedItemId(R.id.navigation_podcasts);
        ShadowLooper.idleMainLooper();
        backend.hold.writeLock().unlock();
        assertEquals("Ann", TestAccount.profile(context).getFirstName()); // answered after the tab's own request
    }

    @Test
    public void facebookSignInLogsIn() {
        open(true);
        click(R.id.facebook_button_login_screen);
        // The Facebook button starts an activity for result. Its intent is answered here with
        // RESULT_OK and a result built from the token fb-token-1.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, FacebookSignIn.signedIn(started.intent, "fb-token-1"));
        // The server treats an unknown bearer token on check-in as a Facebook token and creates an
        // account for it, so the app ends the screen signed in.
        until(activity::isFinishing);
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
        // Logging out of LoginManager clears the Facebook SDK's current login.
        LoginManager.getInstance().logOut();
    }
}
