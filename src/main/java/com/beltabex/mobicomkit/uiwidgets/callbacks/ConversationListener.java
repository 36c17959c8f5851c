/*
 * Callback for conversation events: a message selected by its millisecond value, load start and
 * finish, and refresh.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

public interface ConversationListener {

    void onMessageSelected(long millis);

    void onLoadStarted();

    void onLoadFinished();

    void onRefresh();
}
