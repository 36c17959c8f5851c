// Stand-in for the ui_controls module's custom-font text view (the module is not served by any registry).
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAppearanceWithFont(int style) {
        setTextAppearance(style);
    }
}
