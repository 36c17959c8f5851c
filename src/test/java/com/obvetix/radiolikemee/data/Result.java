/*
 * Collects one answer from any of three callback styles into its fields and marks it done. await
 * drives the main looper in 5 ms steps for up to 10 s until then. get also fails when no data
 * arrived, using the error text as the message.
 */
package com.obvetix.radiolikemee.data;

import static org.junit.Assert.assertNotNull;

import app.network.ApiCallback;
import app.network.ResultHandler;
import com.obvetix.regiocastapi.model.UpdateInfoHeaders;
import com.obvetix.regiocastapi.model.account.ResponseError;
import org.robolectric.shadows.ShadowLooper;

/** Waits on the main looper for one answer of a RadioClient or account call. */
class Result<T> implements ResultHandler<T>, AuthCallback<T>, ApiCallback<T> {
    T data;
    UpdateInfoHeaders headers;
    Integer code;
    String error;
    private boolean done;

    @Override public void onResult(T result, UpdateInfoHeaders updateInfo) { data = result; headers = updateInfo; done = true; }
    @Override public void onServerError(int code, String description) { this.code = code; error = description; done = true; }
    /**
     * String.valueOf turns a null message into the text "null", so error is set after onMessage
     * even then.
     */
    @Override public void onMessage(String message) { error = String.valueOf(message); done = true; }
    /**
     * A null error means success; otherwise code and message are both copied, even when data is
     * also set.
     */
    @Override public void onResult(T result, ResponseError e) { data = result; if (e != null) { code = e.getCode(); error = e.getMessage(); } done = true; }
    @Override public void onSuccess(T result) { data = result; done = true; }
    @Override public void onError(ResponseError e) { onResult(null, e); }

    Result<T> await() {
        long end = System.currentTimeMillis() + 10_000;
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        if (!done) throw new AssertionError("no answer");
        return this;
    }

    T get() {
        await();
        assertNotNull(error, data);
        return data;
    }
}
