/*
 * Fills the chooser with the narrators the interactor loads, labelled by name, and returns the
 * picked NarratorsEntry through the receiver under "narratorReceiver".
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.narrators;

import android.os.Bundle;

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.ChoiceListFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmInteractor;
import com.obvetix.regiocastapi.model.NarratorsEntry;

/** The narrators to wake up to; the pick goes back under "selectedNarrator". */
public class NarratorsFragment extends ChoiceListFragment<NarratorsEntry> {

    /**
     * A public no-argument constructor, so the fragment can be recreated; the keys are fixed here.
     */
    public NarratorsFragment() {
        super("narratorReceiver", "selectedNarrator");
    }

    /**
     * args must hold the receiver under "narratorReceiver", because the base class reads it from
     * there.
     */
    public static BaseMainFragment newInstance(Bundle args) {
        NarratorsFragment fragment = new NarratorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void load(SetAlarmInteractor interactor, SetAlarmInteractor.Callback<NarratorsEntry> callback) {
        interactor.loadNarrators(callback);
    }

    @Override
    protected String label(NarratorsEntry item) {
        return item.getName();
    }
}
