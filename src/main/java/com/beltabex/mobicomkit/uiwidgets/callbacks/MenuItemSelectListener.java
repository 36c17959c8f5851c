/*
 * Callback for a selected menu item, passed along with an action id, that returns a boolean
 * result.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

import android.view.MenuItem;

//Callback interface
public interface MenuItemSelectListener {

    boolean onOptionSelected(int actionId, MenuItem item);
}
