// Stand-in for the ui_controls module's snapping wheel (the module is not served by any registry):
// a RecyclerView that snaps a row to its centre and reports the row it settled on.
package com.obvetix.ui_controls.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnappingRecyclerView extends RecyclerView {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnSnapListener {
        void onItemSnapped(View view, int position);

        void onScrolling();
    }

    public interface OnViewSelectedListener {
        void onViewSelected(View view, int position);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private Orientation orientation = Orientation.VERTICAL;
    private OnSnapListener snapListener;
    private OnViewSelectedListener viewSelectedListener;
    private int selectedPosition = NO_POSITION;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOnSnapListener(OnSnapListener listener) {
        snapListener = listener;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        viewSelectedListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Scrolls the given row into the middle, where the snap helper settles rows, and reports it to the
     * snap listener once it is laid out; the view-selected listener hears only of rows the user
     * scrolls to.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        scrollToPosition(position);
        post(() -> {
            LayoutManager manager = getLayoutManager();
            View view = manager != null ? manager.findViewByPosition(position) : null;
            if (view == null) return;
            int[] distance = snapHelper.calculateDistanceToFinalSnap(manager, view);
            scrollBy(distance[0], distance[1]);
            if (snapListener != null) snapListener.onItemSnapped(view, position);
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (snapListener != null) snapListener.onScrolling();
            return;
        }
        View view = getLayoutManager() != null ? snapHelper.findSnapView(getLayoutManager()) : null;
        if (view != null) {
            selectedPosition = getChildAdapterPosition(view);
            report(view, selectedPosition);
        }
    }

    private void report(View view, int position) {
        if (snapListener != null) snapListener.onItemSnapped(view, position);
        if (viewSelectedListener != null) viewSelectedListener.onViewSelected(view, position);
    }
}
