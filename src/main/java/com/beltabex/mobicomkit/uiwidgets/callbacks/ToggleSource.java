package com.beltabex.mobicomkit.uiwidgets.callbacks;

/**
 * An abstract for objects that can dispatch toggled events
 */
public interface ToggleSource {

    /**
     * Registers for toggle events; isToggled gives the current state.
     */
    void addToggleListener(ToggleListener listener);

    boolean isToggled();
}
