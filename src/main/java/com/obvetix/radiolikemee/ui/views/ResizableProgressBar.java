/*
 * Adds no behaviour to ProgressBar; the three constructors pass through for creation in code, from
 * XML, and from XML with a default style attribute.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The sleep timer's progress ring: a determinate progress bar from 0 to 100.
 */
public class ResizableProgressBar extends ProgressBar {

    public ResizableProgressBar(Context context) {
        super(context);
    }

    public ResizableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
