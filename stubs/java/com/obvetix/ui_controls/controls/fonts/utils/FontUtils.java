// Stand-in for the ui_controls module's font helper (the module is not served by any registry): the
// platform's sans-serif face, bold for semi_bold.
package com.obvetix.ui_controls.controls.fonts.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.TextView;

public class FontUtils {
    public static Typeface typeface(FontType type) {
        return Typeface.create(Typeface.SANS_SERIF, type == FontType.semi_bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public static void applyFont(TextView view, FontType type) {
        view.setTypeface(typeface(type));
    }

    public static void applyFont(Context context, TextPaint paint, FontType type) {
        paint.setTypeface(typeface(type));
    }
}
