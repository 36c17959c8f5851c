package com.beltabex.mobicomkit.uiwidgets.callbacks;

/**
 * An abstract for listeners to receive toggled events
 */
public interface ToggleListener {

    /**
     * selected carries the state after the toggle has happened.
     */
    void onToggled(boolean selected);
}
