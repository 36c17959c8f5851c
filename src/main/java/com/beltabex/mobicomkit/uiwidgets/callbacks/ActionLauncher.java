/*
 * Callback for launching a named action on a target object within an Android context.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

import android.content.Context;

public interface ActionLauncher {
    void launchAction(Context context, Object target, String action);
}
