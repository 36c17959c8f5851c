/*
 * Stand-in for the radio backend and its account, web-view session, ad, WDW and chat services,
 * which can't be had: a loopback HTTP server (okhttp3 mockwebserver) answering every route that
 * com.obvetix.regiocastapi.service declares. Answers are computed from each request and the data
 * files in stubs/backend/data; accounts, tokens and alarm sequences live in memory. A second server
 * speaks TLS (okhttp-tls, a certificate held for 127.0.0.1) and serves the podcast feeds' episode
 * audio, whose URLs are https as the app asks for them; a device that holds {@link #certificate}
 * as a CA trusts it.
 *
 *   BackendStandIn backend = BackendStandIn.start();   // backend.baseUrl = "http://127.0.0.1:<port>/v13/"
 *   new BaseUrlStore(context).saveBaseUrl(backend.baseUrl);   // or RadioClient.reset(context, backend.baseUrl)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendStandIn extends Dispatcher {

    private static final Pattern CONFIG = Pattern.compile("/v13/([^/]+)/config\\.json");

    /** The radio API base URL to put in the app's base-URL setting. */
    public final String baseUrl;
    /** Every request, in arrival order. */
    public final List<RecordedRequest> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Seconds an issued access token stays valid. */
    public volatile int tokenLifetime = 3600;
    /** The VAST ad's duration, as its Duration element gives it. */
    public volatile String vastDuration = "00:00:02";
    /** While a test holds its write lock, requests wait for their answers (as on a slow network). */
    public final java.util.concurrent.locks.ReentrantReadWriteLock hold = new java.util.concurrent.locks.ReentrantReadWriteLock();

    /** EPG ids of stations with nothing on air: their programme comes back empty. */
    public final Set<String> offAir = ConcurrentHashMap.newKeySet();

    /** The TLS server's certificate, for the device's trusted CAs. */
    public final java.security.cert.X509Certificate certificate;

    private final MockWebServer server = new MockWebServer();
    private final MockWebServer secure = new MockWebServer();
    private final String root;
    private final String secureRoot;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject catalogues;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Set<String> blocked = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> sequences = new ConcurrentHashMap<>();

    private BackendStandIn() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        root = "http://127.0.0.1:" + server.getPort() + "/";
        baseUrl = root + "v13/";
        okhttp3.tls.HeldCertificate held = new okhttp3.tls.HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        certificate = held.certificate();
        secure.useHttps(new okhttp3.tls.HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false);
        secure.setDispatcher(this);
        secure.start(InetAddress.getByName("127.0.0.1"), 0);
        secureRoot = "https://127.0.0.1:" + secure.getPort() + "/";
        catalogues = json("catalogues.json").getAsJsonObject();
    }

    public static BackendStandIn start() throws IOException {
        return new BackendStandIn();
    }

    public void stop() throws IOException {
        server.shutdown();
        secure.shutdown();
    }

    /** Lets every access token issued so far run out. */
    public void expireTokens() {
        accessTokens.values().forEach(t -> t[1] = 0L);
    }

    /** From now on the account's requests are refused with 409. */
    public void block(String email) {
        blocked.add(email);
    }

    /** From now on the schema marks this profile field required. */
    public void require(String field) {
        catalogues.getAsJsonArray("schemata").add(JsonParser.parseString("{\"field\": \"" + field + "\", \"required\": true}"));
    }

    /** The last code sent to this e-mail address (registration, reset or change). */
    public String codeFor(String email) {
        return codes.get(email);
    }

    private String text(String name) {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", root).replace("{secure}", secureRoot);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    private JsonElement json(String name) {
        return JsonParser.parseString(text(name));
    }

    private static MockResponse answer(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(String.valueOf(body));
    }

    private static MockResponse error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return answer(code, e);
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject entries(JsonElement... items) {
        JsonArray entry = new JsonArray();
        for (JsonElement item : items) entry.add(item);
        JsonObject list = new JsonObject();
        list.add("entry", entry);
        JsonObject result = new JsonObject();
        result.add("result", list);
        return result;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        hold.readLock().lock();
        hold.readLock().unlock();
        return route(request);
    }

    private MockResponse route(RecordedRequest request) {
        requests.add(request);
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        JsonObject body = null;
        if (request.getBodySize() > 0 && !path.equals("/vast")) {
            body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        }
        Matcher config = CONFIG.matcher(path);
        if (config.matches()) {
            JsonObject c = json("config.json").getAsJsonObject();
            c.getAsJsonObject("result").getAsJsonObject("endpoints").addProperty("name", config.group(1));
            return answer(200, c);
        }
        if (path.startsWith("/api/") || path.equals("/v1")) return account(method, path, request, body);
        switch (path) {
            case "/start_page": return answer(200, text("start_page.json"));
            case "/display_ads": return displayAds(url.queryParameter("postalCode"));
            case "/podcast_library": return answer(200, text("podcasts.json"));
            case "/podcast_home": case "/sleep_aids": case "/newsletter": case "/narrators": case "/texts":
            case "/alarm_sounds": case "/alarm_content_types":
                return answer(200, catalogues.get(path.substring(1)).toString().replace("{base}", root));
            case "/epg": return epg(url);
            case "/alarm": return alarm(body);
            case "/delete_sequence": return deleteSequence(url.queryParameter("sequenceId"));
            case "/pingback": return pingback(url);
            case "/vast": return new MockResponse().setHeader("Content-Type", "application/xml")
                    .setBody(text("vast.xml").replace("{ad}", UUID.randomUUID().toString()).replace("{duration}", vastDuration));
            case "/track": return new MockResponse().setResponseCode(200);
            case "/chat": return chat(request, body);
            case "/v13/wdw": return wdw(request, body);
        }
        if (path.startsWith("/podcast_feed/")) return podcastFeed(path.substring("/podcast_feed/".length()));
        if (path.startsWith("/audio/")) return audio(path.substring("/audio/".length()).replace(".wav", ""));
        if (path.endsWith(".png")) return path.matches("/ads/(banner|companion)\\.png") ? png(320, 50, 0xFFE082) : png(64, 64, 0);
        if (path.startsWith("/pages/")) return new MockResponse().setHeader("Content-Type", "text/html")
                .setBody("<html><body><h1>" + path.substring("/pages/".length()) + "</h1></body></html>");
        // a station plays in real time, as a live stream does: its bytes arrive no faster than they play
        if (path.startsWith("/streams/")) return wav(Integer.parseInt(String.valueOf(url.queryParameter("seconds")).replace("null", "120")))
                .throttleBody(8000, 1, java.util.concurrent.TimeUnit.SECONDS);
        return error(404, "no route " + method + " " + path);
    }

    /** Any image: a PNG of one colour (banners light and banner-shaped, the rest black squares). */
    private static MockResponse png(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(out.toByteArray()));
    }

    private MockResponse displayAds(String postalCode) {
        JsonObject ads = json("display_ads.json").getAsJsonObject();
        JsonArray kept = new JsonArray();
        for (JsonElement ad : ads.getAsJsonObject("result").getAsJsonArray("entry")) {
            JsonArray codes = ad.getAsJsonObject().getAsJsonArray("postalCodes");
            if (codes.contains(new com.google.gson.JsonPrimitive("*")) || codes.contains(new com.google.gson.JsonPrimitive(String.valueOf(postalCode)))) {
                kept.add(ad);
            }
        }
        ads.getAsJsonObject("result").add("entry", kept);
        return answer(200, ads);
    }

    private MockResponse podcastFeed(String id) {
        for (JsonElement feed : json("podcasts.json").getAsJsonObject().getAsJsonArray("feeds")) {
            if (feed.getAsJsonObject().get("uuid").getAsString().equals(id)) return answer(200, feed);
        }
        return error(404, "no podcast " + id);
    }

    /** An episode's or sleep aid's audio: as many seconds of 8 kHz 8-bit mono silence (WAV) as its duration says. */
    private MockResponse audio(String id) {
        JsonArray items = new JsonArray();
        for (JsonElement feed : json("podcasts.json").getAsJsonObject().getAsJsonArray("feeds")) {
            items.addAll(feed.getAsJsonObject().getAsJsonArray("episodes"));
        }
        for (JsonElement group : catalogues.getAsJsonObject("sleep_aids").getAsJsonObject("result").getAsJsonArray("entry")) {
            items.addAll(group.getAsJsonObject().getAsJsonArray("entry"));
        }
        for (JsonElement episode : items) {
            JsonObject item = episode.getAsJsonObject();
            if (!(item.has("uuid") ? item.get("uuid") : item.get("id")).getAsString().equals(id)) continue;
            return wav(item.get("duration").getAsInt());
        }
        return error(404, "no audio " + id);
    }

    /** Seconds of 8 kHz 8-bit mono silence (WAV): each station's stream and the VAST ad's audio. */
    private static MockResponse wav(int seconds) {
        int size = 8000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        while (wav.hasRemaining()) wav.put((byte) 0x80);
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new okio.Buffer().write(wav.array()));
    }

    /** The station's tracks, played one after the other since 1970: those on air from one time until another, with their airtimes. */
    private List<JsonObject> schedule(String epgId, OffsetDateTime from, OffsetDateTime end) {
        JsonArray tracks = json("epg.json").getAsJsonObject().getAsJsonArray(epgId);
        if (tracks == null) return null;
        long loop = 0;
        for (JsonElement track : tracks) loop += track.getAsJsonObject().get("duration").getAsLong();
        long time = from.toEpochSecond() / loop * loop;
        List<JsonObject> onAir = new ArrayList<>();
        for (int i = 0; time < end.toEpochSecond() || onAir.isEmpty(); i++) {
            JsonObject track = tracks.get(i % tracks.size()).getAsJsonObject().deepCopy();
            track.addProperty("airtime", java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                    java.time.Instant.ofEpochSecond(time).atOffset(from.getOffset())));
            time += track.get("duration").getAsLong();
            if (time > from.toEpochSecond()) onAir.add(track);
        }
        return onAir;
    }

    /** The station's track on air now (title, artist, duration, airtime). */
    public JsonObject onAir(String epgId) {
        OffsetDateTime now = OffsetDateTime.now();
        return schedule(epgId, now, now).get(0);
    }

    /** The station's tracks on air from the window's start until its end, the one on air at its start first. */
    private MockResponse epg(HttpUrl url) {
        List<JsonObject> tracks = schedule(String.valueOf(url.queryParameter("epgId")),
                OffsetDateTime.parse(url.queryParameter("startDatetime")), OffsetDateTime.parse(url.queryParameter("endDatetime")));
        if (tracks == null) return error(404, "no epg " + url.queryParameter("epgId"));
        if (offAir.contains(url.queryParameter("epgId"))) tracks.clear();
        boolean music = Boolean.parseBoolean(url.queryParameter("music"));
        JsonArray flow = new JsonArray();
        for (JsonObject track : tracks) {
            JsonObject entry = new JsonObject();
            entry.add("airtime", track.remove("airtime"));
            track.addProperty("show", url.queryParameter("stationId"));
            track.add("texts", JsonParser.parseString("{\"entry\": []}"));
            entry.addProperty("type", music ? "music" : "show");
            entry.add("entry", JsonParser.parseString("[{\"entry\": [" + track + "]}]"));
            flow.add(entry);
        }
        JsonObject flowElements = new JsonObject();
        flowElements.add("entry", flow);
        JsonObject result = new JsonObject();
        result.add("flowElements", flowElements);
        JsonObject epg = new JsonObject();
        epg.add("result", result);
        return answer(200, epg);
    }

    private MockResponse alarm(JsonObject body) {
        if (body == null || !body.has("alarmTime")) return error(400, "alarmTime missing");
        String id = body.has("sequenceId") && !body.get("sequenceId").getAsString().isEmpty()
                ? body.get("sequenceId").getAsString() : UUID.randomUUID().toString();
        JsonObject entry = new JsonObject();
        entry.addProperty("message", "sequence ready");
        entry.addProperty("playlist", root + "sequences/" + id + ".m3u");
        entry.addProperty("readyAt", body.get("alarmTime").getAsString());
        entry.addProperty("sequence", root + "sequences/" + id);
        entry.addProperty("sequenceId", id);
        entry.addProperty("station", body.has("radioStreamId") ? body.get("radioStreamId").getAsString() : null);
        entry.addProperty("status", "OK");
        entry.addProperty("statusCode", "200");
        sequences.put(id, entry);
        return answer(200, entries(entry));
    }

    private MockResponse deleteSequence(String id) {
        boolean found = id != null && sequences.remove(id) != null;
        JsonObject entry = message(found ? "deleted" : "unknown sequence");
        entry.addProperty("sequenceId", id);
        entry.addProperty("status", found ? "ok" : "error");
        entry.addProperty("statusCode", found ? "200" : "404");
        return answer(200, entries(entry));
    }

    private MockResponse pingback(HttpUrl url) {
        JsonObject entry = message(url.queryParameter("eventAction") + " of " + url.queryParameter("adid") + " recorded");
        entry.addProperty("status", "ok");
        entry.addProperty("statusCode", "200");
        return answer(200, entries(entry));
    }

    private MockResponse chat(RecordedRequest request, JsonObject body) {
        if (request.getHeader("Conversation-ID") == null || body == null) return error(400, "conversation missing");
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("messageKey", UUID.randomUUID().toString());
        data.addProperty("createdAt", now);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("generatedAt", now);
        reply.add("response", data);
        return answer(200, reply);
    }

    private MockResponse wdw(RecordedRequest request, JsonObject body) {
        if (request.getHeader("x-wdw-key") == null || body == null) return error(400, "key or body missing");
        JsonObject reply = new JsonObject();
        reply.addProperty("received", body.has("observations") ? body.getAsJsonArray("observations").size() : 0);
        return answer(200, reply);
    }

    // ---- accounts ----

    private String code(String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(email, code);
        return code;
    }

    private boolean codeMatches(JsonObject body) {
        return body.get("code").getAsString().equals(codes.get(body.get("email").getAsString()));
    }

    private JsonObject tokens(String email) {
        String id = UUID.randomUUID().toString();
        accessTokens.put(id, new Object[] {email, System.currentTimeMillis() + tokenLifetime * 1000L});
        JsonObject tokens = new JsonObject();
        tokens.addProperty("expires", tokenLifetime);
        tokens.addProperty("id", id);
        return tokens;
    }

    /** Profile, schema and the tasks still open for it. */
    private JsonObject checkin(JsonObject account) {
        JsonObject profile = account.getAsJsonObject("profile");
        JsonArray schema = catalogues.getAsJsonArray("schemata");
        JsonArray fields = new JsonArray();
        for (JsonElement s : schema) {
            String field = s.getAsJsonObject().get("field").getAsString();
            if (s.getAsJsonObject().get("required").getAsBoolean() && !profile.has(field)) fields.add(s);
        }
        JsonObject tasks = new JsonObject();
        tasks.add("fields", fields);
        JsonObject profileTasks = profile.getAsJsonObject("tasks");
        if (profileTasks == null || !profileTasks.has("newsletter_opt_in")) {
            tasks.add("newsletter_opt_in", JsonParser.parseString(
                    "{\"label\": \"Newsletter\", \"required\": false, \"type\": \"boolean\"}"));
            tasks.add("other", JsonParser.parseString("[{\"requirement\": \"newsletter_opt_in\", \"type\": \"boolean\"}]"));
        }
        JsonObject reply = new JsonObject();
        reply.add("profile", profile);
        reply.add("schema", schema);
        reply.add("tasks", tasks);
        return reply;
    }

    /** The account of the request's bearer token; an unknown token counts as a Facebook token on check-in. */
    private Object signedIn(RecordedRequest request, String path) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.startsWith("bearer ")) return error(401, "not signed in");
        String token = header.substring("bearer ".length());
        Object[] issued = accessTokens.get(token);
        if (issued == null && path.equals("/api/auth/checkin")) {
            String email = "facebook-" + Integer.toHexString(token.hashCode()) + "@facebook.invalid";
            accounts.computeIfAbsent(email, e -> newAccount(e, null, true));
            issued = new Object[] {email, Long.MAX_VALUE};
            accessTokens.put(token, issued);
        }
        if (issued == null || (long) issued[1] < System.currentTimeMillis()) return error(401, "token expired");
        JsonObject account = accounts.get((String) issued[0]);
        if (account == null) return error(401, "no account");
        if (blocked.contains((String) issued[0])) return error(409, "account blocked");
        return account;
    }

    private JsonObject newAccount(String email, String password, boolean confirmed) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", UUID.randomUUID().toString());
        profile.addProperty("email", email);
        JsonObject account = new JsonObject();
        account.addProperty("password", password);
        account.addProperty("confirmed", confirmed);
        account.add("profile", profile);
        return account;
    }

    private MockResponse account(String method, String path, RecordedRequest request, JsonObject body) {
        String email = body != null && body.has("email") ? body.get("email").getAsString() : null;
        JsonObject known = email == null ? null : accounts.get(email);
        switch (method + " " + path) {
            case "GET /api/info/schemata": return answer(200, catalogues.get("schemata"));
            case "GET /api/info/tasks": return answer(200, catalogues.get("tasks_info"));
            case "POST /api/register": {
                if (known != null) return error(409, "e-mail already registered");
                JsonObject account = newAccount(email, body.get("password").getAsString(), false);
                for (String key : body.keySet()) {
                    if (!key.equals("password")) account.getAsJsonObject("profile").add(key, body.get(key));
                }
                accounts.put(email, account);
                code(email);
                return answer(200, message("confirmation code sent"));
            }
            case "POST /api/register/resend":
                if (known == null) return error(404, "unknown e-mail");
                code(email);
                return answer(200, message("confirmation code sent"));
            case "POST /api/register/confirm":
                if (known == null || !codeMatches(body)) return error(400, "wrong code");
                known.addProperty("confirmed", true);
                return answer(200, message("confirmed"));
            case "POST /api/auth/login": {
                if (known == null || !known.get("password").getAsString().equals(body.get("password").getAsString())) {
                    return error(401, "wrong e-mail or password");
                }
                if (!known.get("confirmed").getAsBoolean()) return error(403, "e-mail not confirmed");
                if (blocked.contains(email)) return error(409, "account blocked");
                JsonObject reply = checkin(known);
                JsonObject tokens = tokens(email);
                String refresh = UUID.randomUUID().toString();
                refreshTokens.put(refresh, email);
                tokens.addProperty("refresh", refresh);
                reply.add("tokens", tokens);
                return answer(200, reply);
            }
            case "POST /api/auth/refresh": {
                String owner = refreshTokens.get(body.get("refresh").getAsString());
                if (owner == null || !accounts.containsKey(owner)) return error(401, "unknown refresh token");
                JsonObject reply = new JsonObject();
                reply.add("tokens", tokens(owner));
                return answer(200, reply);
            }
            case "POST /api/auth/password/reset":
                if (known == null) return error(404, "unknown e-mail");
                code(email);
                return answer(200, message("reset code sent"));
            case "POST /api/auth/password/refresh":
                if (known == null || !codeMatches(body)) return error(400, "wrong code");
                known.addProperty("password", body.get("password").getAsString());
                return answer(200, message("password changed"));
        }
        Object signedIn = signedIn(request, path);
        if (signedIn instanceof MockResponse) return (MockResponse) signedIn;
        JsonObject account = (JsonObject) signedIn;
        JsonObject profile = account.getAsJsonObject("profile");
        String current = profile.get("email").getAsString();
        switch (method + " " + path) {
            case "POST /api/auth/checkin": return answer(200, checkin(account));
            case "GET /api/profile": return answer(200, checkin(account));
            case "DELETE /api/profile":
                accounts.remove(current);
                return answer(200, message("deleted"));
            case "POST /api/profile": {
                for (String key : body.keySet()) profile.add(key, body.get(key));
                JsonObject reply = checkin(account);
                reply.addProperty("op", "update");
                return answer(200, reply);
            }
            case "POST /api/auth/email/update":
                // 409 tells a signed-in request that its account is blocked: a taken address is a plain refusal
                if (accounts.containsKey(email)) return error(422, "e-mail already registered");
                account.addProperty("pending_email", email);
                code(email);
                return answer(200, message("confirmation code sent"));
            case "POST /api/auth/email/confirm":
                if (!account.has("pending_email") || !email.equals(account.get("pending_email").getAsString())
                        || !codeMatches(body)) {
                    return error(400, "wrong code");
                }
                accounts.remove(current);
                profile.addProperty("email", email);
                accounts.put(email, account);
                accessTokens.values().stream().filter(t -> t[0].equals(current)).forEach(t -> t[0] = email);
                refreshTokens.replaceAll((r, owner) -> owner.equals(current) ? email : owner);
                return answer(200, message("e-mail changed"));
            case "POST /v1": {
                JsonObject session = new JsonObject();
                session.addProperty("sessionid", UUID.randomUUID().toString());
                return answer(200, session);
            }
        }
        return error(404, "no route " + method + " " + path);
    }
}
