/*
 * Makes one saveAlarm call on the RadioClient singleton and turns its three outcomes into two
 * callbacks. A result goes to OnSuccess, while both server errors and plain messages go to OnError
 * as text.
 */
package com.obvetix.radiolikemee.data;

import android.content.Context;

import app.network.RegiocastApi;
import app.network.ResultHandler;

import com.obvetix.radiolikemee.model.response.SequenceResult;
import com.obvetix.radiolikemee.util.AppLogger;
import com.obvetix.regiocastapi.model.Alarm;
import com.obvetix.regiocastapi.model.AlarmBody;
import com.obvetix.regiocastapi.model.UpdateInfoHeaders;

/**
 * Sends an alarm to the backend, which prepares its wake-up sequence, and hands the answer on as
 * the app's SequenceResult (the same JSON shape as the API's Alarm).
 */
public class AlarmApiClient {

    public interface OnSuccess {
        void onResponse(SequenceResult response);
    }

    public interface OnError {
        void onError(String message);
    }

    public static void setAlarm(Context context, AlarmBody body, OnSuccess onSuccess, OnError onError, String tag) {
        RadioClient.getInstance(context).saveAlarm(body, new ResultHandler<Alarm>() {
            @Override
            public void onResult(Alarm result, UpdateInfoHeaders updateInfo) {
                // Writing the API Alarm to JSON and parsing it back as SequenceResult matches
                // fields by JSON name, so a field SequenceResult lacks is dropped.
                onSuccess.onResponse(RegiocastApi.getGson().fromJson(RegiocastApi.getGson().toJson(result), SequenceResult.class));
            }

            @Override
            public void onServerError(int code, String description) {
                // Only server errors are logged, under the class name plus the caller's tag; the
                // status code is not passed on to OnError.
                AppLogger.log("AlarmApiClient" + tag, code + " " + description);
                onError.onError(description);
            }

            @Override
            public void onMessage(String message) {
                onError.onError(message);
            }
        });
    }
}
