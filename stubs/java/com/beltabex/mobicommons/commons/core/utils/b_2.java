// Stand-in for the chat SDK's date helper (not served by any registry), under the shortened name the
// app calls.
package com.beltabex.mobicommons.commons.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b_2 {
    /** The given time as day, month, year, hours and minutes. */
    public static String b(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
