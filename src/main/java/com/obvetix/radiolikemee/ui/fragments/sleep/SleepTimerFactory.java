/*
 * Turns a playable item or a SleepData into the countdown screen, passing the item and a duration
 * of 30 in its arguments.
 */
package com.obvetix.radiolikemee.ui.fragments.sleep;

import android.os.Bundle;

import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;

/**
 * Builds the sleep timer screen for an item, starting at the countdown's own default of 30 minutes.
 */
public final class SleepTimerFactory {

    private SleepTimerFactory() {
    }

    public static BaseMainFragment create(MediaItemData data) {
        // SleepDataMapperKt is the Java name of the top-level toSleepData; the MediaItemData is
        // mapped first and then handled like any other SleepData.
        return create(SleepDataMapperKt.toSleepData(data));
    }

    public static BaseMainFragment create(SleepData sleep) {
        Bundle args = new Bundle();
        args.putParcelable("extraSelectedSleep", sleep);
        args.putInt("extraSleepDuration", 30);
        return SleepCountdownFragment.newInstance(args);
    }
}
