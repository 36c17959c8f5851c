/*
 * A ResultReceiver that forwards results to one replaceable listener; the owner sets and removes
 * the listener, and the result code is ignored.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.tones;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Carries the tone picked on its screen back to the alarm editor. */
public class ToneResultReceiver extends ResultReceiver {

    public interface OnToneResultListener {
        void onToneResult(Bundle bundle);
    }

    private OnToneResultListener listener;

    /**
     * With a non-null handler, onReceiveResult runs on that handler's thread; with null, it runs
     * on the sending thread.
     */
    public ToneResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(OnToneResultListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive while no listener is set are dropped, not kept for later.
        if (listener != null) listener.onToneResult(resultData);
    }
}
