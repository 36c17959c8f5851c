// Stand-in for the ui_controls module's custom-font button (the module is not served by any registry).
package com.obvetix.ui_controls.controls.fonts;

import android.content.Context;
import android.util.AttributeSet;

public class CustomButton extends androidx.appcompat.widget.AppCompatButton {
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
