/*
 * Implementers return the view the controls bar lives in.
 */
package com.obvetix.radiolikemee.ui.controls;

import android.view.View;

/**
 * A screen that holds the playback controls bar.
 */
public interface PlaybackControlsListener {
    View getControlsContainer();
}
