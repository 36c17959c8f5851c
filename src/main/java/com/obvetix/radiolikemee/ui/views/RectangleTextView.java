/*
 * Keeps selection and colours together: setSelected paints the box, and the click toggles
 * selection before telling the listener. The weekday is read from the tag at every call.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/**
 * A weekday box of the alarm editor. Its tag is the weekday (Calendar.DAY_OF_WEEK as a string); a
 * tap toggles the selection and reports it with the box's position in its row.
 */
public class RectangleTextView extends CustomTextView {

    public interface OnSelectionListener {
        void onSelectionChanged(android.view.View view, int position, String weekday);
    }

    private OnSelectionListener listener;

    public RectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the unselected colours at once, before any tap.
        setSelected(false);
        setOnClickListener(v -> {
            setSelected(!isSelected());
            if (listener != null) {
                // Position is the index among the parent's children, or 0 when the parent is not a
                // ViewGroup.
                int position = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
                listener.onSelectionChanged(this, position, getWeekday());
            }
        });
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public String getWeekday() {
        // A missing tag gives the string "null".
        return String.valueOf(getTag());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Every selection change, whether from code or a tap, repaints both colours.
        setBackgroundColor(selected ? 0xFF1565C0 : 0xFFE0E0E0);
        setTextColor(selected ? Color.WHITE : 0xFF212121);
    }
}
