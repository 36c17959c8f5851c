package com.obvetix.radiolikemee.ui.registration;

import static com.obvetix.radiolikemee.data.TestAccount.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.data.TestAccount;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String EMAIL = "ann@mail.test";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestAccount.backend(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void open(boolean login) {
        activity = Robolectric.buildActivity(RegisterActivity.class, RegisterActivity.createIntent(context, login)).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        until(() -> false);
    }

    private void confirm(String code) {
        until(() -> activity.findViewById(R.id.confirm_panel).getVisibility() == View.VISIBLE);
        type(R.id.confirm_code, code);
        click(R.id.confirm_button);
    }

    @Test
    public void theRegistrationFormCreatesTheAccountAndItsCodeLogsIn() {
        open(false);
        until(() -> activity.findViewById(R.id.registration_register_button).isEnabled());
        type(R.id.registration_email, EMAIL);
        type(R.id.registration_password, "secret12");
        type(R.id.registration_password_repeat, "secret12");
        click(R.id.registration_register_button);
        assertEquals(context.getString(R.string.error_fill_in_required_fields), ShadowToast.getTextOfLatestToast());
        type(R.id.registration_first_name, "Ann");
        ((CheckBox) activity.findViewById(R.id.privacy_checkbox)).setChecked(true);
        click(R.id.registration_register_button);
        confirm("000000");
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        confirm(backend.codeFor(EMAIL));
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
        assertEquals("Ann", TestAccount.profile(context).getFirstName());
    }

    @Test
    public void loginRefusesAnEmptyEmailAWrongPasswordAndABlockedAccountThenResetsThePassword() {
        TestAccount.signUp(backend, context, EMAIL, "secret12");
        AuthRepository.logout(context);
        open(true);
        type(R.id.password_edit_text_login, "wrong1");
        click(R.id.login_button);
        assertEquals(context.getString(R.string.error_enter_email), ShadowToast.getTextOfLatestToast());
        type(R.id.email_edit_text_login, EMAIL);
        click(R.id.login_button);
        until(() -> "wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        click(R.id.forgot_password_login_screen);
        until(() -> activity.findViewById(R.id.confirm_password).getVisibility() == View.VISIBLE);
        type(R.id.confirm_password, "secret34");
        confirm(backend.codeFor(EMAIL));
        until(activity::isFinishing);
        assertTrue(AuthRepository.getInstance(context).isLoggedIn());
        AuthRepository.logout(context);
        backend.block(EMAIL);
        open(true);
        type(R.id.email_edit_text_login, EMAIL);
        type(R.id.password_edit_text_login, "secret34");
        click(R.id.login_button);
        until(() -> "account blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("account blocked", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthRepository.getInstance(context).isLoggedIn());
    }
}
