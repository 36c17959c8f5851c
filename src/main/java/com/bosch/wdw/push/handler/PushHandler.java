/*
 * Process-wide hub between incoming push events and the server clients. ServerClientImpl.connect
 * adds a client and disconnect removes it. handleMessage hands each message to every connected
 * client, and onTokenRefresh makes each client register again. The set is copy-on-write, so
 * clients may join or leave during a broadcast without breaking the loop.
 */
package com.bosch.wdw.push.handler;

import android.content.Context;

import com.bosch.wdw.log.Logger;
import com.bosch.wdw.remote.push.ServerClientImpl;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Takes pushed data into the SDK: each message goes to the connected server clients, and a new
 * push token makes them register the device again.
 */
public final class PushHandler {

    private static final Logger LOG = Logger.getInstance();
    private static final String TAG = PushHandler.class.getSimpleName();
    private static PushHandler instance;

    private final Set<ServerClientImpl> clients = new CopyOnWriteArraySet<>();

    private PushHandler() {
    }

    /**
     * Synchronized lazy creation yields one instance per process.
     */
    public static synchronized PushHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    public void addClient(ServerClientImpl client) {
        clients.add(client);
    }

    public void removeClient(ServerClientImpl client) {
        clients.remove(client);
    }

    public void handleMessage(String message) {
        if (message == null) {
            LOG.warn(TAG, "Push without message");
            return;
        }
        // Iterates a snapshot; a client added meanwhile first receives the next message.
        for (ServerClientImpl client : clients) {
            client.deliver(message);
        }
    }

    public void onTokenRefresh() {
        for (ServerClientImpl client : clients) {
            client.register();
        }
    }
}
