/*
 * Wraps four RadioClient loads for the alarm editor. Each public method passes the client an
 * anonymous Handler whose items method turns that call's response into an ArrayList, and Handler
 * forwards the list to the caller's Callback. Each of the three outcomes (result, server error or
 * message) ends in one onLoaded call, so callers can treat the callback as the single completion
 * signal.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import app.network.RegiocastApi;
import app.network.ResultHandler;

import com.google.gson.JsonElement;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.regiocastapi.model.AlarmContentType;
import com.obvetix.regiocastapi.model.AlarmContentTypeEntry;
import com.obvetix.regiocastapi.model.AlarmSounds;
import com.obvetix.regiocastapi.model.Narrators;
import com.obvetix.regiocastapi.model.NarratorsEntry;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.StartPage;
import com.obvetix.regiocastapi.model.UpdateInfoHeaders;

import java.util.ArrayList;

/**
 * The alarm editor's backend calls: the start page's sections (alarm stations), the alarm
 * content types, the alarm tones and the narrators. Failures give an empty list.
 */
public class SetAlarmInteractor {

    /**
     * Receives the loaded list. Every path builds a new ArrayList, so the receiver may keep or
     * change it.
     */
    public interface Callback<T> {
        void onLoaded(ArrayList<T> items);
    }

    private final RadioClient client;

    public SetAlarmInteractor(RadioClient client) {
        this.client = client;
    }

    public void loadSections(String postalCode, Callback<Section> callback) {
        // The start page's sections are copied into a new list; the postal code is passed to the
        // client unchanged.
        client.loadStartPage(postalCode, new Handler<StartPage, Section>(callback) {
            @Override
            ArrayList<Section> items(StartPage result) {
                return new ArrayList<>(result.getSections());
            }
        });
    }

    public void loadAlarmTypes(Callback<AlarmContentTypeEntry> callback) {
        client.loadAlarmContentTypes(new Handler<AlarmContentType, AlarmContentTypeEntry>(callback) {
            @Override
            ArrayList<AlarmContentTypeEntry> items(AlarmContentType result) {
                return new ArrayList<>(result.getResult().getEntry());
            }
        });
    }

    public void loadTones(Callback<Tone> callback) {
        client.loadAlarmSounds(new Handler<AlarmSounds, Tone>(callback) {
            @Override
            ArrayList<Tone> items(AlarmSounds result) {
                ArrayList<Tone> tones = new ArrayList<>();
                // The sound entries keep their fields to themselves: they are read as the JSON they came as.
                for (JsonElement entry : RegiocastApi.getGson().toJsonTree(result).getAsJsonObject()
                        .getAsJsonObject("result").getAsJsonArray("entry")) {
                    // Each element of the result's "entry" array becomes one Tone through the same
                    // Gson instance, and the list keeps the array's order.
                    tones.add(RegiocastApi.getGson().fromJson(entry, Tone.class));
                }
                return tones;
            }
        });
    }

    public void loadNarrators(Callback<NarratorsEntry> callback) {
        client.loadNarrators(new Handler<Narrators, NarratorsEntry>(callback) {
            @Override
            ArrayList<NarratorsEntry> items(Narrators result) {
                return new ArrayList<>(result.getResult().getEntry());
            }
        });
    }

    /**
     * Adapts the client's ResultHandler to Callback. R is the response type and T the list element
     * type, so subclasses only supply the mapping.
     */
    private abstract static class Handler<R, T> implements ResultHandler<R> {
        private final Callback<T> callback;

        Handler(Callback<T> callback) {
            this.callback = callback;
        }

        abstract ArrayList<T> items(R result);

        @Override
        public void onResult(R result, UpdateInfoHeaders updateInfo) {
            // updateInfo is ignored; only the mapped list reaches the caller.
            callback.onLoaded(items(result));
        }

        @Override
        public void onServerError(int code, String description) {
            // The code and description are dropped, so the callback cannot tell a server error
            // from an empty result.
            callback.onLoaded(new ArrayList<>());
        }

        @Override
        public void onMessage(String message) {
            callback.onLoaded(new ArrayList<>());
        }
    }
}
