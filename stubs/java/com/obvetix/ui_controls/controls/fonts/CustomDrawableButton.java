// Stand-in for the ui_controls module's custom-font button with a drawable (the module is not served by any registry).
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.util.AttributeSet;

public class CustomDrawableButton extends androidx.appcompat.widget.AppCompatButton {
    public CustomDrawableButton(Context context) {
        super(context);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
