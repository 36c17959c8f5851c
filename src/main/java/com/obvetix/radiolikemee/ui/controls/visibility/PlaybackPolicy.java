/*
 * Both checks rest on one rule: a fragment is hidden exactly when it is an OverlayFragment,
 * subclasses included, and shown otherwise.
 */
package com.obvetix.radiolikemee.ui.controls.visibility;

import androidx.fragment.app.Fragment;

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.overlay.OverlayFragment;

/**
 * Where the playback controls go for screens that don't decide it themselves: they show on the
 * main screens, while an overlay screen hides them and keeps the bar from opening the player.
 */
public final class PlaybackPolicy {

    /**
     * Only static checks, so no instances are made.
     */
    private PlaybackPolicy() {
    }

    /**
     * Always the opposite of shouldHide.
     */
    public static boolean shouldShow(BaseMainFragment fragment) {
        return !shouldHide(fragment);
    }

    public static boolean shouldHide(Fragment fragment) {
        return fragment instanceof OverlayFragment;
    }
}
