/*
 * Supplies an Android Uri on demand through a single getter.
 */
package com.beltabex.mobicomkit.uiwidgets.callbacks;

import android.net.Uri;

public interface UriProvider {

    Uri getUri();

}
