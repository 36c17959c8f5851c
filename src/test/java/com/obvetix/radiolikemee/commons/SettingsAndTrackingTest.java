/*
 * Checks under Robolectric that values written through AppPreferences are read back by
 * PrefManager, and that stored lists start as empty JSON arrays. The tracking calls must record
 * analytics events only after privacy consent. The VAST ad URL must carry location and the consent
 * flag true only with consent. Consent is given through the UserPreferences singleton partway
 * through each of the last two tests, so the order of calls inside them matters.
 */
package com.obvetix.radiolikemee.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsLogger;
import android.content.Context;
import android.net.Uri;
import com.obvetix.radiolikemee.ads.VastUrlBuilder;
import com.obvetix.radiolikemee.commons.tracking.AccountStore;
import com.obvetix.radiolikemee.data.ConfigStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTrackingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedListsStartEmptyAndPrefManagerReadsWhatAppPreferencesWrites() {
        assertEquals("[]", AppPreferences.getAlarmsJson(context));
        assertEquals("[]", AppPreferences.getMessagesJson(context));
        assertNull(ConfigStore.getConfig(context));
        // Zero is what is read before any latitude is stored.
        assertEquals(0.0, PrefManager.getLatitude(context), 0);
        AppPreferences.setLatitude(context, 49.48);
        AppPreferences.setLongitude(context, 8.47);
        AppPreferences.saveInstallId(context, "install-1");
        // A delta of 0 requires the stored double to come back exactly as it was written.
        assertEquals(49.48, PrefManager.getLatitude(context), 0);
        assertEquals(8.47, PrefManager.getLongitude(context), 0);
        assertEquals("install-1", PrefManager.getSessionId(context));
    }

    @Test
    public void theTrackingHubReportsOnlyWithConsent() {
        // The logger's event list belongs to a singleton, not to the test's app, so it is emptied
        // first.
        AnalyticsLogger.INSTANCE.getEvents().clear();
        AccountStore.trackEmailLogin(context);
        assertTrue(AnalyticsLogger.INSTANCE.getEvents().isEmpty());
        // Consent comes after the first login, so that login must leave no event and the list
        // begins with the second login.
        UserPreferences.getInstance(context).acceptPrivacy();
        AccountStore.trackEmailLogin(context);
        AccountStore.reportStreamDuration(context, "Radio One", 120);
        assertEquals("login", AnalyticsLogger.INSTANCE.getEvents().get(0).getFirst());
        // The duration is reported in seconds with an s suffix: 120 becomes 120s.
        assertEquals("120s", AnalyticsLogger.INSTANCE.getEvents().get(1).getSecond().getString("duration"));
    }

    @Test
    public void theVastRequestCarriesLocationAndIdsOnlyWithConsent() {
        AppPreferences.setLatitude(context, 49.48);
        AppPreferences.setLongitude(context, 8.47);
        AppPreferences.saveInstallId(context, "install-1");
        Uri without = Uri.parse(VastUrlBuilder.INSTANCE.buildVastRequestUrl(context, "http://ads.test/vast"));
        assertNull(without.getQueryParameter("lat"));
        assertNull(without.getQueryParameter("lon"));
        assertNull(without.getQueryParameter("aw_0_1st.kuid"));
        // Without consent the install id still goes out as listenerid and the consent flag reads
        // false; only lat, lon and aw_0_1st.kuid are held back.
        assertEquals("install-1", without.getQueryParameter("listenerid"));
        assertEquals("false", without.getQueryParameter("aw_0_req.gdpr"));

        UserPreferences.getInstance(context).acceptPrivacy();
        Uri with = Uri.parse(VastUrlBuilder.INSTANCE.buildVastRequestUrl(context, "http://ads.test/vast"));
        // startsWith allows the number to be written with more digits than were stored.
        assertTrue(with.getQueryParameter("lat").startsWith("49.48"));
        assertTrue(with.getQueryParameter("lon").startsWith("8.47"));
        assertEquals("true", with.getQueryParameter("aw_0_req.gdpr"));
    }
}
