/*
 * Wraps a character sequence in a Spannable and optionally hands it to a SpanCallback for styling.
 */
package app.spans;

import android.content.Context;
import android.text.Spannable;

import com.beltabex.mobicommons.commons.core.utils.g;

public class SpannableBuilder {

    /**
     * One shared factory, reused for every call.
     */
    public static final Spannable.Factory factory = Spannable.Factory.getInstance();

    /**
     * With a null callback the sequence is wrapped and returned with no spans added.
     */
    public static Spannable  buildSpannable (Context context, CharSequence sequence, SpanCallback callback){
        Spannable spannable = factory.newSpannable(sequence);
        if (callback != null){
            // The start argument given to the callback is g.a(28).
            callback.apply(context, spannable, g.a(28));
        }
        return spannable;
    }
}
