// Stand-in for the chat SDK's span offset helper (not served by any registry), under the shortened
// name the app calls.
package com.beltabex.mobicommons.commons.core.utils;

public class g {
    /** The offset where a span starts: the one given. */
    public static int a(int offset) {
        return offset;
    }
}
