package com.obvetix.radiolikemee.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.facebook.internal.FacebookInitProvider;
import com.obvetix.radiolikemee.model.CredentialBasic;
import com.obvetix.radiolikemee.storage.BaseUrlStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationViewModelTest {
    private BackendStandIn backend;
    private Context context;
    private final RegistrationViewModel model = new RegistrationViewModel();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        new BaseUrlStore(context).saveBaseUrl(backend.baseUrl);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyCall() {
        model.login(new CredentialBasic("", "secret1", false), context);
        assertEquals(R.string.error_enter_email, (int) model.getErrorCode().getValue());
        assertNull(model.getProgress().getValue());
        assertEquals(0, backend.requests.size());
    }

    @Test
    public void wrongPasswordGivesTheBackendsError() throws Exception {
        model.login(new CredentialBasic("ann@mail.test", "wrong1", false), context);
        for (int i = 0; i < 100 && model.getErrorState().getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("wrong e-mail or password", model.getErrorState().getValue().getError().getMessage());
        assertEquals("wrong1", model.getErrorState().getValue().getPassword());
    }
}
