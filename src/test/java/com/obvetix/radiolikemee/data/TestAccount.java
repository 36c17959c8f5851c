/*
 * Holds helpers for tests that need a running backend and a logged-in account. startBackend resets
 * LocalBroadcastManager, starts and trusts the server, starts the Facebook SDK and points
 * BaseUrlStore and RadioClient at it. backend also stops MusicService from being bound. signUp
 * registers, confirms and logs in through AuthRepository, waiting on each step through Result.get;
 * profile reads the account back, and until polls a condition while driving the main looper.
 */
package com.obvetix.radiolikemee.data;

import android.content.Context;
import backend.BackendStandIn;
import com.obvetix.regiocastapi.model.account.Checkin;
import com.obvetix.regiocastapi.model.account.EmailCode;
import com.obvetix.regiocastapi.model.account.Register;
import com.obvetix.regiocastapi.model.account.ResponseOk;
import com.obvetix.regiocastapi.model.account.Profile;
import com.obvetix.regiocastapi.model.account.Retrieve;
import com.obvetix.regiocastapi.model.account.TasksUpdate;

/** An account on the backend stand-in, registered, confirmed and logged in through AuthRepository. */
public final class TestAccount {
    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(java.util.function.BooleanSupplier condition) {
        // 500 rounds of about 20 ms give the 10 s bound; if the condition never holds, the loop
        // just ends and the caller's assertions fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One more idle after the loop runs whatever was posted in the round that made the
        // condition true.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Starts the backend stand-in and points the app's base-URL setting at it; screens' players stay unbound. */
    public static BackendStandIn backend(Context context) throws java.io.IOException {
        // Robolectric then refuses bindService for this component, so a screen that binds to it
        // gets no connection.
        org.robolectric.Shadows.shadowOf((android.app.Application) context.getApplicationContext()).declareComponentUnbindable(
                new android.content.ComponentName(context, com.example.android.uamp.media.MusicService.class));
        return startBackend(context);
    }

    /** The device holds the stand-in's TLS certificate among its CAs: its HTTPS connections (episode audio) trust it. */
    public static BackendStandIn trust(BackendStandIn backend) {
        // Replaces the process-wide default factory for HttpsURLConnection with the platform CAs
        // plus the server's certificate; the setting stays in force for later tests too.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(new okhttp3.tls.HandshakeCertificates.Builder()
                .addPlatformTrustedCertificates().addTrustedCertificate(backend.certificate).build().sslSocketFactory());
        return backend;
    }

    /**
     * Starts the backend stand-in (trusted), points the app's base-URL setting and its client at it, and starts the Facebook SDK.
     * A new LocalBroadcastManager drops the receivers of earlier tests' activities, as a new process would.
     */
    public static BackendStandIn startBackend(Context context) throws java.io.IOException {
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        BackendStandIn backend = trust(BackendStandIn.start());
        org.robolectric.Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        new com.obvetix.radiolikemee.storage.BaseUrlStore(context).saveBaseUrl(backend.baseUrl);
        RadioClient.Companion.reset(context, backend.baseUrl);
        return backend;
    }

    public static void signUp(BackendStandIn backend, Context context, String email, String password) {
        AuthRepository auth = AuthRepository.getInstance(context);
        Result<ResponseOk> step = new Result<>();
        // Unlike AuthRepositoryTest's flow, registration opts out of the newsletter with
        // TasksUpdate(false) and confirms with the first code, without a resend.
        auth.register(new Register("Main St 1", "1990-01-01", "Mannheim", email, "Ann", "Lee", password, "0621", "68159",
                new TasksUpdate(false), "female"), step);
        step.get();
        step = new Result<>();
        auth.getClient().confirmRegistration(new EmailCode(backend.codeFor(email), email), step);
        step.get();
        Result<Checkin> login = new Result<>();
        auth.login(context, email, password, login);
        // get fails the test if login gives no data, so callers can rely on a logged-in account
        // afterwards.
        login.get();
    }

    /** The account's profile as the backend holds it now. */
    public static Profile profile(Context context) {
        Result<Retrieve> retrieve = new Result<>();
        // Callers may poll this inside a wait loop; each call makes a new request.
        AuthRepository.getInstance(context).loadProfile(context, retrieve);
        return retrieve.get().getProfile();
    }
}
