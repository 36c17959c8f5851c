/*
 * Runs RadioClient's content calls under Robolectric against a new BackendStandIn for every test.
 * setUp clears the client's static instance through reflection and points RadioClient at the
 * server with Companion.reset before fetching the client, so nothing built in an earlier test is
 * reused. Each call answers into a Result, whose get drives the main looper until data arrives.
 * Assertions then check the parsed models, the update-info headers and, through last, the newest
 * recorded request for a path. One test builds a Retrofit ConfigService by hand around
 * ConfigInterceptor instead of going through RadioClient.
 */
package com.obvetix.radiolikemee.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.network.ConfigInterceptor;
import app.network.RegiocastApi;
import backend.BackendStandIn;
import com.obvetix.radiolikemee.storage.BaseUrlStore;
import com.obvetix.regiocastapi.model.AlarmBody;
import com.obvetix.regiocastapi.model.EPGEntry;
import com.obvetix.regiocastapi.model.MainConfig;
import com.obvetix.regiocastapi.model.vast.VastResponse;
import com.obvetix.regiocastapi.service.ConfigService;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class RadioClientTest {
    private BackendStandIn backend;
    private Context context;
    private RadioClient client;

    @Before
    public void setUp() throws Exception {
        // The field is private, so it is opened with setAccessible; for a static field, set
        // ignores the target and takes null.
        java.lang.reflect.Field instance = RadioClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        backend = BackendStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // reset runs before getInstance, the order every test here starts from.
        RadioClient.Companion.reset(context, backend.baseUrl);
        client = RadioClient.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Scans from the end, so the newest matching request wins; if none matches, the test fails
     * with the path in the message.
     */
    private RecordedRequest last(String path) {
        for (int i = backend.requests.size() - 1; i >= 0; i--) {
            if (backend.requests.get(i).getPath().startsWith(path)) return backend.requests.get(i);
        }
        throw new AssertionError("no request " + path);
    }

    @Test
    public void configIsDownloadedAndTaggedCallsGoToItsEndpointsWithUpdateInfo() {
        Result<MainConfig> config = new Result<>();
        client.loadMainConfig(config);
        // The config's start-page endpoint must be the base URL with 'v13/' replaced by
        // 'start_page', which is where loadStartPage below sends its request.
        assertEquals(backend.baseUrl.replace("v13/", "start_page"), config.get().getResult().getEndpoints().getStartpage());

        Result<com.obvetix.regiocastapi.model.StartPage> page = new Result<>();
        client.loadStartPage("68159", page);
        assertEquals("Radio One", page.get().getSections().get(0).getElements().get(0).getElementName());
        // The update info comes from the response headers: soft version 280 and hard version 270
        // here.
        assertEquals(Integer.valueOf(280), page.headers.getVersionSoft());
        assertEquals(Integer.valueOf(270), page.headers.getVersionHard());
        RecordedRequest request = last("/start_page");
        // The postal code travels as a query parameter on the start-page endpoint.
        assertEquals("/start_page?postalCode=68159", request.getPath());
        // The User-Agent must end with the app's version name and build number as shown.
        assertTrue(request.getHeader("User-Agent").endsWith("Version 3.6.4 (276)"));
    }

    @Test
    public void displayAdsAreThoseOfThePostalCode() {
        for (String code : Arrays.asList("68159", "10115")) {
            Result<com.obvetix.regiocastapi.model.DisplayAds> ads = new Result<>();
            client.loadDisplayAds(code, ads);
            // Only postal code 68159 may get an image ad, and 10115 none; the postal code is the
            // assertion message, so a failure names it.
            boolean local = ads.get().getResult().getResult().stream().anyMatch(ad -> ad.getType().equals("image"));
            assertEquals(code, code.equals("68159"), local);
        }
    }

    @Test
    public void epgRunsFromTheEntryOnAirToAnHourAhead() {
        // Taken before the call, so now must fall inside the first entry's slot: that entry
        // started at or before now and the second one starts after it.
        long now = System.currentTimeMillis();
        Result<com.obvetix.regiocastapi.model.EPG> epg = new Result<>();
        client.loadEpg("epg-1", "flow-1", epg);
        List<EPGEntry> entries = epg.get().getResult().getFlowElements().getEntry();
        assertTrue(entries.get(0).getAirtime().getTime() <= now && entries.get(1).getAirtime().getTime() > now);
        // The last entry must begin within one hour, 3,600,000 ms, of the time taken before the
        // call.
        assertTrue(entries.get(entries.size() - 1).getAirtime().getTime() < now + 3_600_000);
    }

    @Test
    public void podcastsHomeLibraryAndSeries() {
        Result<com.obvetix.regiocastapi.model.PodcastHome> home = new Result<>();
        client.loadPodcastHome(home);
        assertEquals("All podcasts", home.get().getSections().get(0).getTitle());
        Result<com.obvetix.regiocastapi.model.PodcastLibrary> library = new Result<>();
        client.loadPodcastLibrary(library);
        assertEquals(2, library.get().getFeeds().size());
        Result<com.obvetix.regiocastapi.model.PodcastDetails> series = new Result<>();
        client.loadSeries("p2", series);
        assertEquals("Club Talk", series.get().getTitle());
        // series.data is the same object that get returned.
        assertEquals("p2-e1", series.data.getEpisodes().get(0).getUuid());
    }

    @Test
    public void anHttpErrorReachesTheErrorSide() {
        Result<com.obvetix.regiocastapi.model.PodcastDetails> series = new Result<>();
        client.loadSeries("nope", series);
        // await, not get, because get would fail on the missing data; here null data with code 404
        // is the expected outcome.
        series.await();
        assertNull(series.data);
        assertEquals(Integer.valueOf(404), series.code);
    }

    @Test
    public void sleepAidsNewsletterAndAlarmSequence() {
        Result<com.obvetix.regiocastapi.model.SleepAids> sleep = new Result<>();
        client.loadSleepAids(sleep);
        assertEquals("Rain", sleep.get().getResult().getEntry().get(0).getEntry().get(0).getTitle());
        Result<com.obvetix.regiocastapi.model.NewsLetterData> news = new Result<>();
        client.loadNewsLetterData(news);
        assertEquals("Newsletter", news.get().getHeadline());
        Result<com.obvetix.regiocastapi.model.Alarm> alarm = new Result<>();
        client.saveAlarm(new AlarmBody(Collections.singletonList("weather"), "2030-01-01T07:00:00+01:00", "", "n1", "Anna",
                "68159", "1", "", "8", "0"), alarm);
        // The alarm time sent in the body must come back unchanged as the entry's readyAt.
        assertEquals("2030-01-01T07:00:00+01:00", alarm.get().getResult().getEntry().get(0).getReadyAt());
    }

    @Test
    public void alarmCataloguesThroughTheConfigInterceptor() throws Exception {
        // A cache of 1 << 20 = 1,048,576 bytes in the app's cache directory, handed to the
        // interceptor.
        Cache cache = new Cache(context.getCacheDir(), 1 << 20);
        // Built by hand so every call passes through ConfigInterceptor with this server's base
        // URL; the interceptor and the converter share RegiocastApi's Gson.
        ConfigService service = new Retrofit.Builder().baseUrl(backend.baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(new ConfigInterceptor(backend.baseUrl, "2", RegiocastApi.getGson(), cache)).build())
                .addConverterFactory(GsonConverterFactory.create(RegiocastApi.getGson())).build().create(ConfigService.class);
        // execute runs each call synchronously, so no looper driving is needed in this test.
        assertEquals("Anna", service.getNarrators().execute().body().getResult().getEntry().get(0).getName());
        assertEquals("Good morning!", service.getTexts().execute().body().getResult().getEntry().get(0).getContent());
        assertEquals(1, service.getAlarmContentTypes().execute().body().getResult().getEntry().size());
        assertTrue(service.getAlarmSounds().execute().isSuccessful());
        assertTrue(service.getDeleteSequence("x").execute().isSuccessful());
        assertTrue(service.getPingback("ad", "c", "a", "l").execute().isSuccessful());
        // The sounds call must reach the server at /alarm_sounds with no query string.
        assertEquals("/alarm_sounds", last("/alarm_sounds").getPath());
    }

    @Test
    public void vastAdIsFetchedAndTrackingFired() {
        Result<VastResponse> vast = new Result<>();
        // The VAST URL is the base URL with 'v13/' replaced by 'vast'.
        client.loadVastAd(context, backend.baseUrl.replace("v13/", "vast"), vast);
        VastResponse.VastLinear linear = vast.get().getAds().getAdContainer().getAds().get(0).getLinear();
        assertEquals("00:00:02", linear.getDuration());
        // The media file points at a two-second stream, matching the 00:00:02 duration.
        assertTrue(linear.getMediaFiles().getMediaUrl().getUrl().endsWith("/streams/ad?seconds=2"));
        assertTrue(last("/vast").getPath().contains("reqType=AdsSetup"));
        client.sendTracking(linear.getTrackingEvents().get(0).getUrl());
        // sendTracking gives no callback, so the test polls the recorded requests for up to 5 s,
        // yielding the thread rather than idling the looper.
        long end = System.currentTimeMillis() + 5000;
        while (backend.requests.stream().noneMatch(r -> r.getPath().equals("/track?event=start")) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertEquals("/track?event=start", last("/track").getPath());
    }

    @Test
    public void baseUrlOverrideIsStoredAndResetToDefault() {
        // setUp's reset must have stored the server's URL; resetToDefault then clears that stored
        // override back to null.
        assertEquals(backend.baseUrl, new BaseUrlStore(context).getBaseUrl());
        RadioClient.Companion.resetToDefault(context);
        assertNull(new BaseUrlStore(context).getBaseUrl());
    }
}
