/*
 * One call per message, carrying the raw, unparsed string.
 */
package com.bosch.wdw.remote.push;

/**
 * Receives the JSON of each server message pushed to this device.
 */
public interface ServerListener {

    void onMessage(String message);
}
