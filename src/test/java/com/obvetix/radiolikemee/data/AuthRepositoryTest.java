/*
 * Runs AuthRepository's account flows under Robolectric against a new BackendStandIn for every
 * test. The server's base URL is saved through BaseUrlStore before the repository is fetched. Each
 * call answers into a Result, whose get or await drives the main looper until the answer arrives.
 * registerAndLogIn chains registration, resending and confirming the code the backend holds for
 * the address, and login, then waits for the web-view token. The tests then check the profile,
 * favourite, task and schema calls, password reset and email change, token refresh, blocked
 * accounts, the chat proxy header and the reading of tokens found in older preference files,
 * asserting on SessionStore, UserPreferences and the backend's recorded requests.
 */
package com.obvetix.radiolikemee.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.commons.UserPreferences;
import com.obvetix.radiolikemee.storage.BaseUrlStore;
import com.obvetix.regiocastapi.model.account.Checkin;
import com.obvetix.regiocastapi.model.account.Email;
import com.obvetix.regiocastapi.model.account.EmailCode;
import com.obvetix.regiocastapi.model.account.EmailPasswordCode;
import com.obvetix.regiocastapi.model.account.Register;
import com.obvetix.regiocastapi.model.account.ResponseOk;
import com.obvetix.regiocastapi.model.account.Retrieve;
import com.obvetix.regiocastapi.model.account.TasksInfo;
import com.obvetix.regiocastapi.model.account.TasksUpdate;
import com.obvetix.regiocastapi.model.account.Update;
import com.obvetix.regiocastapi.model.account.UpdateRequest;
import com.obvetix.regiocastapi.model.kmproxy.KmProxyBody;
import com.obvetix.regiocastapi.model.kmproxy.KmProxyResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.facebook.internal.FacebookInitProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthRepositoryTest {
    /**
     * Every test registers and logs in under this one address; backend.codeFor looks up the code
     * sent to it.
     */
    private static final String EMAIL = "ann@mail.test";
    private BackendStandIn backend;
    private Context context;
    private AuthRepository auth;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown; its requests list is what count and the
        // assertions read.
        backend = BackendStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Robolectric leaves the manifest's providers to the test: the Facebook SDK's starts it
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // Saved before the repository is fetched, so the server's address is already stored
        // whenever the repository reads it.
        new BaseUrlStore(context).saveBaseUrl(backend.baseUrl);
        auth = AuthRepository.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Counts recorded requests by path prefix, so '/api/profile' also matches longer paths and
     * ones with a query string.
     */
    private long count(String path) {
        return backend.requests.stream().filter(r -> r.getPath().startsWith(path)).count();
    }

    private void registerAndLogIn() {
        Result<ResponseOk> registered = new Result<>();
        auth.register(new Register("Main St 1", "1990-01-01", "Mannheim", EMAIL, "Ann", "Lee", "pw1", "0621", "68159",
                new TasksUpdate(true), "female"), registered);
        // get drives the looper and fails the test if no data came back, so each step must succeed
        // before the next one starts.
        registered.get();
        Result<ResponseOk> resent = new Result<>();
        // The code is resent before confirmation, and codeFor then supplies whatever code the
        // backend holds for the address at that point.
        auth.getClient().resendRegistrationCode(new Email(EMAIL), resent);
        resent.get();
        Result<ResponseOk> confirmed = new Result<>();
        auth.getClient().confirmRegistration(new EmailCode(backend.codeFor(EMAIL), EMAIL), confirmed);
        confirmed.get();
        Result<Checkin> login = new Result<>();
        auth.login(context, EMAIL, "pw1", login);
        // Login counts as done only once the returned tokens include a refresh token.
        assertNotNull(login.get().getTokens().getRefresh());
        // the login's web-view session request runs on: its answer comes before any token expires
        long end = System.currentTimeMillis() + 5000;
        SessionStore session = new SessionStore(context);
        // Polls for up to 5 s; if the token never arrives the loop just ends and a later assertion
        // fails instead.
        while (session.getCognitoToken() == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void registerConfirmAndLogInKeepsSessionProfileAndWebViewToken() {
        registerAndLogIn();
        assertTrue(auth.isLoggedIn());
        // Login is expected to fill UserPreferences with the profile, here the first name that was
        // given to register.
        assertEquals("Ann", UserPreferences.getInstance(context).getProfile().getFirstName());
        SessionStore session = new SessionStore(context);
        assertNotNull(session.getCognitoToken());
        // logout is static and takes only a context; afterwards both the logged-in flag and the
        // stored profile must be gone.
        AuthRepository.logout(context);
        assertFalse(auth.isLoggedIn());
        assertNull(UserPreferences.getInstance(context).getProfile());
    }

    @Test
    public void profileTasksFavouritesAndDeletion() {
        registerAndLogIn();
        Result<Retrieve> profile = new Result<>();
        auth.loadProfile(context, profile);
        assertEquals(EMAIL, profile.get().getProfile().getEmail());
        Result<Update> update = new Result<>();
        // Only the city is set and every other field of the request is null; the returned profile
        // must carry the new city.
        auth.updateProfile(context, new UpdateRequest(null, null, "Berlin", null, null, null, null, null, null, null), update);
        assertEquals("Berlin", update.get().getProfile().getCity());
        Result<Update> favourite = new Result<>();
        // Marks station "1" as a favourite on the account; UserPreferences is then expected to
        // mirror it locally.
        auth.updateFavourite(context, true, "1", favourite);
        favourite.get();
        assertTrue(UserPreferences.getInstance(context).isFavourite("1"));
        Result<TasksInfo> tasks = new Result<>();
        auth.loadTasksInfo(tasks);
        // registerAndLogIn sent TasksUpdate(true) at registration, which is why the newsletter
        // opt-in must read as enabled.
        assertTrue(tasks.get().getNewsletterOptIn().getEnabled());
        Result<java.util.List<com.obvetix.regiocastapi.model.account.Schemata>> schemata = new Result<>();
        auth.loadSchemata(schemata);
        // Exactly two schemata are expected from the backend.
        assertEquals(2, schemata.get().size());
        Result<ResponseOk> deleted = new Result<>();
        auth.deleteAccount(deleted);
        deleted.get();
        AuthRepository.logout(context);
        Result<Checkin> again = new Result<>();
        auth.login(context, EMAIL, "pw1", again);
        // After deletion and logout, logging in with the old password must come back with 401;
        // await is used because get would fail on the missing data.
        assertEquals(Integer.valueOf(401), again.await().code);
    }

    @Test
    public void passwordResetAndEmailChange() {
        registerAndLogIn();
        Result<ResponseOk> reset = new Result<>();
        auth.getClient().resetPassword(new Email(EMAIL), reset);
        reset.get();
        Result<ResponseOk> newPassword = new Result<>();
        // refreshPassword sets pw2 using the code that resetPassword caused to be sent, so the
        // final login must use pw2.
        auth.getClient().refreshPassword(new EmailPasswordCode(backend.codeFor(EMAIL), EMAIL, "pw2"), newPassword);
        newPassword.get();
        Result<ResponseOk> update = new Result<>();
        // The new address only counts after verifyEmail with the code sent to it; the login below
        // proves that both the new password and the new address took effect.
        auth.updateEmail(new Email("ann@new.test"), update);
        update.get();
        Result<ResponseOk> verify = new Result<>();
        auth.getClient().verifyEmail(new EmailCode(backend.codeFor("ann@new.test"), "ann@new.test"), verify);
        verify.get();
        Result<Checkin> login = new Result<>();
        auth.login(context, "ann@new.test", "pw2", login);
        login.get();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetriedOnce() {
        registerAndLogIn();
        String before = new SessionStore(context).getAccessToken();
        // After the server expires its tokens, the stored access token no longer works for the
        // next profile call.
        backend.expireTokens();
        Result<Retrieve> profile = new Result<>();
        auth.loadProfile(context, profile);
        profile.get();
        // Traced: the first profile request is rejected, one refresh follows and the profile
        // request is sent again, which gives 1 refresh and 2 profile requests; the stored access
        // token must then differ from the one before.
        assertEquals(1, count("/api/auth/refresh"));
        assertEquals(2, count("/api/profile"));
        assertFalse(before.equals(new SessionStore(context).getAccessToken()));
    }

    @Test
    public void aBlockedAccountEndsTheSession() {
        registerAndLogIn();
        backend.block(EMAIL);
        Result<Retrieve> profile = new Result<>();
        auth.loadProfile(context, profile);
        // A blocked account must yield no data and must also end the repository's login; await is
        // used because get would fail on null data.
        assertNull(profile.await().data);
        assertFalse(auth.isLoggedIn());
    }

    @Test
    public void chatProxyMessageIsSent() {
        Result<KmProxyResponse> reply = new Result<>();
        // The chat URL is the base URL with 'v13/' replaced by 'chat', so a base ending in '/v13/'
        // becomes one ending in '/chat'.
        auth.getClient().sendKmAgentMessage(backend.baseUrl.replace("v13/", "chat"), new KmProxyBody("group-1", "Hi", "Ann"), reply);
        assertEquals("success", reply.get().getStatus());
        // The newest recorded request must carry this header with a 32-character value; the
        // value's content is not checked.
        assertEquals(32, backend.requests.get(backend.requests.size() - 1).getHeader("Norrozo-Key").length());
    }

    @Test
    public void legacyCognitoTokensAreMigrated() {
        // Writes tokens under the key layout of the older Cognito preference files, with no login
        // at all: a prefix, the user, then the token name, plus LastAuthUser naming that user.
        context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE).edit()
                .putString("x.ann.idToken", "id1").putString("x.ann.refreshToken", "r1").putString("x.LastAuthUser", "ann").commit();
        context.getSharedPreferences("CognitoIdentityProviderDeviceCache..ann", Context.MODE_PRIVATE).edit()
                .putString("DeviceKey", "d1").commit();
        // Once SessionStore is built, the id token must read as the access token, and the refresh
        // token joined with the device key as 'legacy///r1///dk:d1'.
        SessionStore session = new SessionStore(context);
        assertEquals("id1", session.getAccessToken());
        assertEquals("legacy///r1///dk:d1", session.getRefreshToken());
    }
}
