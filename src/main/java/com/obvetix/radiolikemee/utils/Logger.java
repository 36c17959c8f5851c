/*
 * A holder of static methods only: tagFor names a class by its simple name, and debug writes a
 * debug line.
 */
package com.obvetix.radiolikemee.utils;

import android.util.Log;

/**
 * Debug log with a tag per class.
 */
public final class Logger {

    private Logger() {
    }

    public static String tagFor(Class<?> type) {
        return type.getSimpleName();
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
