package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.core.util.Pools;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.beltabex.mobicommons.people.contact.Contact;
import com.bumptech.glide.r.l.FactoryPools;
import com.bumptech.glide.r.l.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.crypto.AesCipher;
import app.events.Message2;
import app.events.Observer;
import app.events.ObserverRegistry;
import app.location.LocationProviders;
import app.tasks.TaskResult;
import app.priority.Priority;
import app.priority.PriorityValue;
import app.spans.SpannableBuilder;
import app.templates.ContactTemplate;
import app.user.compare.UserMatcherKt;
import io.norrozo.NorrozoPrefs;
import io.norrozo.users.KMUser;

@RunWith(RobolectricTestRunner.class)
public class LoosePackagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesCipherDecryptsWhatItEncrypted() throws Exception {
        String key = "0123456789abcdef";
        String encrypted = AesCipher.encrypt(key, "wrong-way driver ahead");
        assertNotEquals("wrong-way driver ahead", encrypted);
        assertEquals("wrong-way driver ahead", AesCipher.decrypt(key, encrypted));
        assertNull(AesCipher.encrypt(key, ""));
    }

    @Test
    public void norrozoPrefsKeepsTheRegistrationFlag() {
        assertFalse(NorrozoPrefs.getInstance(context).isFcmRegistrationCallDone());
        NorrozoPrefs.getInstance(context).setFcmRegistrationCallDone(true);
        assertTrue(NorrozoPrefs.getInstance(context).isFcmRegistrationCallDone());
    }

    @Test
    public void contactTemplateFillsEveryPlaceholder() {
        String template = "[fullname]|[name]|[fname]|[mname]|[lname]";
        assertTrue(ContactTemplate.containsPlaceholder(template));
        assertFalse(ContactTemplate.containsPlaceholder("Hello"));
        assertEquals("Ann B Carr|Ann B Carr|Ann|B|Carr",
                ContactTemplate.fillTemplate(template, new Contact("Ann", "B", "Carr")));
    }

    @Test
    public void sameUserNeedsAllFourValuesEqual() {
        KMUser user = new KMUser("7", "Ann", "ann@example.org", "123");
        assertTrue(UserMatcherKt.isSameUser(user, new KMUser("7", "Ann", "ann@example.org", "123")));
        assertFalse(UserMatcherKt.isSameUser(user, new KMUser("7", "Ann", "ann@example.org", "124")));
        assertFalse(UserMatcherKt.isSameUser(user, null));
    }

    @Test
    public void spannableBuilderHandsItsCallbackTheText() {
        List<Spannable> seen = new ArrayList<>();
        Spannable spannable = SpannableBuilder.buildSpannable(context, "now playing",
                (ctx, span, start) -> seen.add(span));
        assertEquals("now playing", spannable.toString());
        assertSame(spannable, seen.get(0));
    }

    @Test
    public void priorityValueFactoriesSetIdAndPriority() {
        PriorityValue<String> value = PriorityValue.ofDefault(3, "a");
        assertEquals(Integer.valueOf(3), value.getId());
        assertEquals(Priority.DEFAULT, value.getPriority());
        assertEquals(Priority.VERY_LOW, PriorityValue.ofLowPriority("b").getPriority());
        assertNull(PriorityValue.ofHighest("c").getId());
        assertEquals(PriorityValue.ofVeryLow(1, "d"), PriorityValue.ofVeryLow(1, "d"));
    }

    static class Pooled implements FactoryPools.f_2 {
        final StateVerifier verifier = new StateVerifier();

        @Override
        public StateVerifier j() {
            return verifier;
        }
    }

    @Test
    public void factoryPoolsHandBackReleasedObjects() {
        Pools.Pool<Pooled> pool = FactoryPools.a(2, Pooled::new);
        Pooled first = pool.acquire();
        assertTrue(pool.release(first));
        assertTrue(first.verifier.isRecycled());
        assertSame(first, pool.acquire());
        assertFalse(first.verifier.isRecycled());

        Pools.Pool<List<String>> lists = FactoryPools.b();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertTrue(lists.acquire().isEmpty());
    }

    static class TextMessage extends Message2 {
        @Override
        public <T extends Parcelable> T getPayload() {
            return null;
        }
    }

    @Test
    public void registeredObserverGetsMessagesAndTokens() {
        List<Object> seen = new ArrayList<>();
        com.obvetix.radiolikemee.PlayerHost.clearPushObservers();
        ObserverRegistry.register(new Observer() {
            @Override
            public void onMessage(Message2 message) {
                seen.add(message);
            }

            @Override
            public void onToken(String token) {
                seen.add(token);
            }
        });
        Message2 message = new TextMessage();
        app.events.EventBus.INSTANCE.dispatchMessage(message);
        app.events.EventBus.INSTANCE.dispatchToken("token-1");
        assertEquals(List.of(message, "token-1"), seen);
    }

    /** Play services (the device's location service) is not on a Robolectric device: answer from its LocationManager. */
    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {
        @Implementation
        protected Task<Location> getLastLocation() {
            Context context = RuntimeEnvironment.getApplication();
            return Tasks.forResult(((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    @Config(shadows = ShadowFusedLocationProviderClient.class, instrumentedPackages = "com.google.android.gms.location")
    public void locationProviderGivesTheLastKnownLocation() throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(49.4);
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        List<Location> seen = new ArrayList<>();
        LocationProviders.create(context).getLocation().addOnSuccessListener(seen::add);
        idleUntil(() -> !seen.isEmpty());
        assertEquals(49.4, seen.get(0).getLatitude(), 0.0001);
    }

    @Test
    public void locationFailureReachesBothFailureHooks() throws InterruptedException {
        List<Object> seen = new ArrayList<>();
        TaskResult<Location> task = (TaskResult<Location>) LocationProviders.create(context).getLocation();
        task.addOnFailureListener(seen::add).addOnFailureAction(() -> seen.add("action"));
        idleUntil(() -> seen.size() == 2);
        assertTrue(seen.get(0) instanceof ApiException);
        assertEquals("action", seen.get(1));
    }
}
