/*
 * Lets a caller attach spans to a spannable text, given a start position.
 */
package app.spans;

import android.content.Context;
import android.text.Spannable;

public interface SpanCallback {
    void apply(Context context, Spannable spannable, int start);
}
