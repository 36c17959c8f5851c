/*
 * Forwards each result Bundle to whatever listener is set at that moment; results that arrive
 * while none is set are dropped.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** Carries the narrator picked on its screen back to the alarm editor. */
public class NarratorResultReceiver extends ResultReceiver {

    public interface OnNarratorResultListener {
        void onNarratorResult(Bundle bundle);
    }

    private OnNarratorResultListener listener;

    /**
     * Results are delivered through this handler, so onReceiveResult runs on its thread.
     */
    public NarratorResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(OnNarratorResultListener listener) {
        this.listener = listener;
    }

    /**
     * After this, results are dropped until a listener is set again.
     */
    public void removeListener() {
        listener = null;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) listener.onNarratorResult(resultData);
    }
}
