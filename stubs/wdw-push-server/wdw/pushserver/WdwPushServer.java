/*
 * Stand-in for the WDW push server and for FCM's delivery to the device, for tests. The server is
 * a UnifiedPush-style device registry on a free loopback port: a device registers its push token
 * with POST /rest/registry/device under the variant's basic credentials. sendWarning hands a
 * server message to each registered device the way FCM does: as the "message" data of a
 * RemoteMessage given to the app's FCM service (the one the manifest registers for
 * com.google.firebase.MESSAGING_EVENT).
 */
package wdw.pushserver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class WdwPushServer extends Dispatcher implements Closeable {

    private final MockWebServer server = new MockWebServer();
    private final String credentials;
    private final BlockingQueue<String> registrations = new LinkedBlockingQueue<>();
    /**
     * Only the latest registration is kept, so each warning reaches just the last device to
     * register, unlike a push server sending to every registered device.
     */
    private volatile String device;

    public WdwPushServer(String variantId, String variantSecret) throws IOException {
        credentials = Credentials.basic(variantId, variantSecret);
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public URI url() {
        return server.url("/").uri();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !"/rest/registry/device".equals(request.getPath())) {
            return new MockResponse().setResponseCode(404);
        }
        if (!credentials.equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        try {
            JSONObject registration = new JSONObject(request.getBody().readUtf8());
            device = registration.getString("deviceToken");
            registrations.add(device);
            return new MockResponse().setBody(registration.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    /** The token of the next registration, or null after five seconds without one. */
    public String awaitRegistration() throws InterruptedException {
        return registrations.poll(5, TimeUnit.SECONDS);
    }

    /** Pushes the message to the registered device; false when no device has registered. */
    public boolean sendWarning(String message) throws ReflectiveOperationException {
        if (device == null) {
            return false;
        }
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo fcm = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // A fresh service is built and created for every warning, and onMessageReceived runs on
        // the caller's thread; FCM calls it on a worker thread of the running service.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(fcm.serviceInfo.name).asSubclass(FirebaseMessagingService.class))
                .create().get();
        service.onMessageReceived(new RemoteMessage.Builder(device).addData("message", message).build());
        return true;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
