/*
 * Resolves theme colours, with a resource fallback for themes that lack the attribute.
 */
package com.obvetix.radiolikemee.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The colour the context's theme gives the attribute, or the colour resource fallbackColor
     * when the theme has none.
     */
    public static int resolveColor(Context context, int attr, int fallbackColor) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            // With references resolved, a colour resource gives a resourceId to load, while a raw
            // colour value has id 0 and sits in data.
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, fallbackColor);
    }
}
