/*
 * Three static maps keyed by session token join the shadows. Session fills callbacks and handlers
 * when a callback is set, Controller adds itself to its token's list when constructed, and
 * Controls looks up the callback through its controller's token. Transport calls therefore reach a
 * session only after its setCallback has run. A controller receives metadata only if it was built
 * before setMetadata is called. As a Robolectric resetter, clearRoutes empties all three maps.
 */
package com.example.android.uamp.media;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test-only shadows: Robolectric has no media session service, so a controller's transport
 * controls reach no session and its metadata no controller. These route both, in process, between
 * a session and the controllers of its token.
 */
public final class SessionRouting {
    private static final Map<MediaSession.Token, MediaSession.Callback> callbacks = new HashMap<>();
    private static final Map<MediaSession.Token, Handler> handlers = new HashMap<>();
    private static final Map<MediaSession.Token, List<Controller>> controllers = new HashMap<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * The MediaSession behind this shadow; its token is the key into the maps.
         */
        @RealObject private MediaSession real;

        /** Each test starts with no routes, so a session of an earlier test reaches nobody. */
        @Resetter
        public static void clearRoutes() {
            callbacks.clear();
            handlers.clear();
            controllers.clear();
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // A later setCallback on the same session replaces both its callback and its handler.
            callbacks.put(real.getSessionToken(), callback);
            handlers.put(real.getSessionToken(), handler);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // A token with no controllers falls back to an empty list, so nobody is told. Each
            // controller stores the metadata before its metadata-changed callbacks run, so a
            // callback that reads the metadata sees the new value.
            for (Controller controller : controllers.getOrDefault(real.getSessionToken(), List.of())) {
                controller.setMetadata(metadata);
                controller.executeOnMetadataChanged(metadata);
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Override
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // Keeps ShadowMediaController's own setup, then lists the controller under its token.
            // Only clearRoutes removes it again.
            super.__constructor__(context, token);
            controllers.computeIfAbsent(token, t -> new ArrayList<>()).add(this);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject private MediaController.TransportControls real;

        private void send(Consumer<MediaSession.Callback> call) {
            // TransportControls is a non-static inner class of MediaController, and this$0 is the
            // field holding its enclosing controller, whose token is used for routing.
            MediaController controller = ReflectionHelpers.getField(real, "this$0");
            MediaSession.Callback callback = callbacks.get(controller.getSessionToken());
            // A call whose token has no callback is dropped. Otherwise it is posted to the handler
            // given with setCallback, so it runs on that handler's looper rather than inside
            // play() or pause().
            if (callback != null) handlers.get(controller.getSessionToken()).post(() -> call.accept(callback));
        }

        /**
         * Each transport method forwards to the MediaSession.Callback method of the same meaning,
         * passing its arguments on unchanged.
         */
        @Implementation protected void play() { send(MediaSession.Callback::onPlay); }
        @Implementation protected void pause() { send(MediaSession.Callback::onPause); }
        @Implementation protected void stop() { send(MediaSession.Callback::onStop); }
        @Implementation protected void seekTo(long pos) { send(c -> c.onSeekTo(pos)); }
        @Implementation protected void playFromMediaId(String id, Bundle extras) { send(c -> c.onPlayFromMediaId(id, extras)); }
        @Implementation protected void prepareFromMediaId(String id, Bundle extras) { send(c -> c.onPrepareFromMediaId(id, extras)); }
        @Implementation protected void playFromSearch(String query, Bundle extras) { send(c -> c.onPlayFromSearch(query, extras)); }
        @Implementation protected void sendCustomAction(String action, Bundle args) { send(c -> c.onCustomAction(action, args)); }
    }
}
