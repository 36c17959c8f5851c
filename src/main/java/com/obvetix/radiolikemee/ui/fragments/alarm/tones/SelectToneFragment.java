/*
 * A ChoiceListFragment specialised for Tone. The base class lists what load delivers and labels
 * each item, here with the tone's name, using the shared SetAlarmInteractor tone load.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.tones;

import android.os.Bundle;

import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.ChoiceListFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmInteractor;

/** The alarm tones; the pick goes back under "selectedTone". */
public class SelectToneFragment extends ChoiceListFragment<Tone> {

    public SelectToneFragment() {
        super("toneReceiver", "selectedTone");
    }

    /**
     * The arguments are attached unchanged, so whatever the caller put in them reaches the base
     * class.
     */
    public static BaseMainFragment newInstance(Bundle args) {
        SelectToneFragment fragment = new SelectToneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load(SetAlarmInteractor interactor, SetAlarmInteractor.Callback<Tone> callback) {
        // A failed load reaches the callback as an empty list.
        interactor.loadTones(callback);
    }

    @Override
    protected String label(Tone item) {
        return item.getName();
    }
}
