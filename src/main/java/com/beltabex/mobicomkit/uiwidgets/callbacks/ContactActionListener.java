/*
 * Callback with two handlers, each taking a subject string for a primary or a secondary action.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

//Callback interface
public interface ContactActionListener {

    void onPrimaryAction(String subject);

    void onSecondaryAction(String subject);
}
