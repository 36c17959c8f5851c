// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry): an ImageView
// that zooms its picture with a pinch (1x to 3x) and toggles between 1x and 2x on a double tap.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final ScaleGestureDetector pinch;
    private final GestureDetector taps;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles 1x and 2x; PhotoView steps 1x, 1.75x, 3x.
                setScale(getScaleX() > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    /**
     * Scales the whole view rather than the image matrix as PhotoView does, and never pans.
     */
    private void setScale(float scale) {
        float s = Math.max(1f, Math.min(3f, scale));
        setScaleX(s);
        setScaleY(s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }
}
