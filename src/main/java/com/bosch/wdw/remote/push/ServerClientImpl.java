/*
 * Connects one push configuration to the process's PushHandler. connect joins PushHandler and
 * registers the device: the FCM instance id is fetched, then a JSON device description is posted,
 * with basic credentials from the config, to the server's registry path on a private thread.
 * PushHandler later calls deliver for each message and register on a token refresh. Failures are
 * logged, never thrown.
 */
package com.bosch.wdw.remote.push;

import android.content.Context;
import android.os.Build;

import com.bosch.wdw.ErrorEvent;
import com.bosch.wdw.PushConfig;
import com.bosch.wdw.log.Logger;
import com.bosch.wdw.push.handler.PushHandler;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers this device's FCM token at the push server that PushConfig names (a UnifiedPush
 * registry: the variant id and secret are its basic credentials) and hands the messages that
 * PushHandler receives to the listeners.
 */
public final class ServerClientImpl implements ServerClient {

    private static final Logger LOG = Logger.getInstance();
    private static final String TAG = ServerClientImpl.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final PushConfig config;
    private final Set<ServerListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Keeps the blocking POST off the main thread; with a single thread, registrations run one at
     * a time, in arrival order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient();

    public ServerClientImpl(Context context, PushConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void addListener(ServerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ServerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void connect() {
        // Joins PushHandler before registering, so messages and token refreshes reach this client
        // from then on.
        PushHandler.getInstance(context).addClient(this);
        register();
    }

    @Override
    public void disconnect() {
        PushHandler.getInstance(context).removeClient(this);
    }

    @Override
    public List<ErrorEvent> checkAdditionalConditions() {
        // Always reports no blocking conditions, as a new mutable list on each call.
        return new ArrayList<>();
    }

    public void deliver(String message) {
        // Copy-on-write set: a listener removed during delivery still gets the current message.
        for (ServerListener listener : listeners) {
            listener.onMessage(message);
        }
    }

    /**
     * Fetches the device's push token and registers it; a failure is only logged.
     */
    public void register() {
        try {
            // getInstance throws IllegalStateException when Firebase is not initialised;
            // registration is then skipped.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(executor, result -> register(result.getToken()));
        } catch (IllegalStateException e) {
            LOG.error(TAG, "No push token: " + e.getMessage());
        }
    }

    private void register(String token) {
        try {
            JSONObject device = new JSONObject()
                    .put("deviceToken", token)
                    .put("deviceType", "ANDROID")
                    .put("operatingSystem", "android")
                    .put("osVersion", Build.VERSION.RELEASE);
            // The trailing slash is stripped before appending, so .../push and .../push/ both give
            // .../push/rest/registry/device.
            Request request = new Request.Builder()
                    .url(config.getPushServerURL().toString().replaceAll("/$", "") + "/rest/registry/device")
                    .header("Authorization", Credentials.basic(config.getVariantID(), config.getVariantSecret()))
                    .post(RequestBody.create(JSON, device.toString()))
                    .build();
            // execute blocks the executor thread; try-with-resources closes the response whatever
            // its status.
            try (Response response = http.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    LOG.error(TAG, "Push registration refused: " + response.code());
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // IllegalArgumentException covers a malformed server URL from the config; none of
            // these errors reach the caller.
            LOG.error(TAG, "Push registration failed: " + e);
        }
    }
}
