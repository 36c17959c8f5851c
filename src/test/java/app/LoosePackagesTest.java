/*
 * Robolectric unit tests that each exercise one small helper with the application Context: AES
 * round-tripping, a stored preference flag, contact placeholder filling, user comparison,
 * spannable building, PriorityValue factories, FactoryPools, and the observer registry fed by
 * EventBus. Apart from that Context, each test builds its own objects. The observer test first
 * clears PlayerHost's push observers and then checks everything its own observer records.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcelable;
import android.text.Spannable;

import androidx.core.util.Pools;

import com.beltabex.mobicommons.people.contact.Contact;
import com.bumptech.glide.r.l.FactoryPools;
import com.bumptech.glide.r.l.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.crypto.AesCipher;
import app.events.Message;
import app.events.Observer;
import app.events.ObserverRegistry;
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
        // 16 characters, which is 16 bytes and so 128 bits if the key is used as its ASCII bytes.
        String key = "0123456789abcdef";
        String encrypted = AesCipher.encrypt(key, "wrong-way driver ahead");
        assertNotEquals("wrong-way driver ahead", encrypted);
        assertEquals("wrong-way driver ahead", AesCipher.decrypt(key, encrypted));
        // An empty plaintext is expected to yield null rather than a ciphertext.
        assertNull(AesCipher.encrypt(key, ""));
    }

    @Test
    public void norrozoPrefsKeepsTheRegistrationFlag() {
        // The first assertion relies on the flag being unset when this test starts; the setter's
        // effect is then read back through getInstance.
        assertFalse(NorrozoPrefs.getInstance(context).isFcmRegistrationCallDone());
        NorrozoPrefs.getInstance(context).setFcmRegistrationCallDone(true);
        assertTrue(NorrozoPrefs.getInstance(context).isFcmRegistrationCallDone());
    }

    @Test
    public void contactTemplateFillsEveryPlaceholder() {
        String template = "[fullname]|[name]|[fname]|[mname]|[lname]";
        assertTrue(ContactTemplate.containsPlaceholder(template));
        assertFalse(ContactTemplate.containsPlaceholder("Hello"));
        // [fullname] and [name] both expand to the three parts joined by single spaces, while
        // fname, mname and lname take one part each. The pipes pass through as literal text.
        assertEquals("Ann B Carr|Ann B Carr|Ann|B|Carr",
                ContactTemplate.fillTemplate(template, new Contact("Ann", "B", "Carr")));
    }

    @Test
    public void sameUserNeedsAllFourValuesEqual() {
        // The matching and non-matching users differ only in the fourth argument, so one differing
        // value is enough for false. A null second user is expected to give false, not an
        // exception.
        KMUser user = new KMUser("7", "Ann", "ann@example.org", "123");
        assertTrue(UserMatcherKt.isSameUser(user, new KMUser("7", "Ann", "ann@example.org", "123")));
        assertFalse(UserMatcherKt.isSameUser(user, new KMUser("7", "Ann", "ann@example.org", "124")));
        assertFalse(UserMatcherKt.isSameUser(user, null));
    }

    @Test
    public void spannableBuilderHandsItsCallbackTheText() {
        List<Spannable> seen = new ArrayList<>();
        // The callback records the Spannable it is handed; the test then checks it is the very
        // object buildSpannable returned.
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
        // Two separately built values must compare equal, so PriorityValue has to compare by
        // content, not identity.
        assertEquals(PriorityValue.ofVeryLow(1, "d"), PriorityValue.ofVeryLow(1, "d"));
    }

    /**
     * A minimal poolable: the pool marks its StateVerifier as recycled on release and clears that
     * mark on acquire, as the assertions below expect.
     */
    static class Pooled implements FactoryPools.Poolable {
        final StateVerifier verifier = new StateVerifier();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void factoryPoolsHandBackReleasedObjects() {
        // Capacity 2, with Pooled::new as the factory for an empty pool. The first acquire creates
        // an object, and after it is released the next acquire must return that same instance.
        Pools.Pool<Pooled> pool = FactoryPools.threadSafe(2, Pooled::new);
        Pooled first = pool.acquire();
        assertTrue(pool.release(first));
        assertTrue(first.verifier.isRecycled());
        assertSame(first, pool.acquire());
        assertFalse(first.verifier.isRecycled());

        // The list pool is expected to empty a list when it is released, so the list acquired
        // after adding "x" is empty.
        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertTrue(lists.acquire().isEmpty());
    }

    /**
     * A Message with no payload, enough to pass through dispatchMessage.
     */
    static class TextMessage extends Message {
        @Override
        public <T extends Parcelable> T getPayload() {
            return null;
        }
    }

    @Test
    public void registeredObserverGetsMessagesAndTokens() {
        List<Object> seen = new ArrayList<>();
        // Runs before register, so the observer added below is not cleared. The final assertion
        // expects exactly one message and one token, in dispatch order.
        com.obvetix.radiolikemee.PlayerHost.clearPushObservers();
        ObserverRegistry.register(new Observer() {
            @Override
            public void onMessage(Message message) {
                seen.add(message);
            }

            @Override
            public void onToken(String token) {
                seen.add(token);
            }
        });
        Message message = new TextMessage();
        app.events.EventBus.INSTANCE.dispatchMessage(message);
        app.events.EventBus.INSTANCE.dispatchToken("token-1");
        // Both entries must be present as soon as the dispatch calls return, since nothing waits
        // before this check.
        assertEquals(List.of(message, "token-1"), seen);
    }
}
