/*
 * Snap helper that aligns items to the start, end, top or bottom edge of a linear list instead of
 * its centre, and can report the settled position. findSnapView picks the item to align and
 * records whether a snap is pending. calculateDistanceToFinalSnap then gives the scroll needed to
 * put that item's edge on the padded edge. The scroll listener reports a completely visible
 * position once scrolling stops with a snap still pending. reverseLayout and the two cached
 * orientation helpers are shared state filled during these calls.
 */
package com.obvetix.radiolikemee.commons;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.sunshinelive.de.sunshinelive.R;

public class GravitySnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

  private int gravity;
  /**
   * When true, the edge item is still snapped once the opposite end of the list is fully visible;
   * when false, nothing is snapped then.
   */
  private boolean snapLast;
  private OrientationHelper verticalHelper;
  private OrientationHelper horizontalHelper;
  private boolean reverseLayout;
  private OnSnapPositionListener listener;
  /**
   * Set when findSnapView found a view. Cleared when the list starts settling or after a report.
   */
  private boolean snapPending;
  private RecyclerView.OnScrollListener scrollListener;


  public interface OnSnapPositionListener {
    void onSnapPositionChanged(int id, int position);
  }

  public GravitySnapHelper(int gravity) {
    this(gravity, false, null);
  }

  public GravitySnapHelper(int gravity, boolean snapLast, OnSnapPositionListener onSnapPositionListener) {
    // Added to the RecyclerView in attachToRecyclerView when a listener is given.
    scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // A settle clears the flag, so a report only follows an idle state reached while a snap
        // found by findSnapView is still pending.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          snapPending = false;
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending && listener != null) {
          int pos = getTargetPosition(recyclerView);
          if (pos != RecyclerView.NO_POSITION) {
            // The RecyclerView must carry an Integer tag under recycler_view_id; it is passed back
            // as the first argument.
            listener.onSnapPositionChanged((Integer) recyclerView.getTag(R.id
                .recycler_view_id), pos);
          }
          snapPending = false;
        }
      }
    };
    // Only the four plain constants pass; combined flags such as START|TOP are rejected.
    if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP)
      throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
    this.listener = onSnapPositionListener;
    this.gravity = gravity;
    this.snapLast = snapLast;

  }

  @Override
  public void attachToRecyclerView(RecyclerView recyclerView) {
    // The position listener is added only when a callback was given, and it is added before the
    // base class attaches.
    if (recyclerView != null && listener != null) {
      recyclerView.addOnScrollListener(scrollListener);
    }
    super.attachToRecyclerView(recyclerView);
  }

  @Override
  public View findSnapView(RecyclerView.LayoutManager layoutManager) {
    View snapView = null;
    if (layoutManager instanceof LinearLayoutManager) {
      // Recorded here because the distance helpers read it; calculateDistanceToFinalSnap uses the
      // value from the last findSnapView call.
      reverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();
      if (gravity == Gravity.TOP) {
        snapView = findStartView(layoutManager, getVerticalHelper(layoutManager));
      } else if (gravity == Gravity.BOTTOM) {
        snapView = findEndView(layoutManager, getVerticalHelper(layoutManager));
      } else if (gravity == Gravity.START) {
        snapView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
      } else if (gravity == Gravity.END) {
        snapView = findEndView(layoutManager, getHorizontalHelper(layoutManager));
      }
    }
    if (snapView != null) {
      snapPending = true;
    } else {
      snapPending = false;
    }
    return snapView;
  }

  @Override
  public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
    int[] out = new int[2];

    // On each scrolling axis, START or TOP measures to the start edge and every other gravity
    // measures to the end edge. For example, a horizontal START snap with the target's decorated
    // start at 40 and padding 16 scrolls by 24. The unused axis gets 0.
    if (layoutManager.canScrollHorizontally()) {
      if (gravity == Gravity.START) {
        out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
      } else {
        out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
      }

    } else {
      out[0] = 0;
    }

    if (layoutManager.canScrollVertically()) {
      if (gravity == Gravity.TOP) {
        out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
      } else {
        out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
      }
    } else {
      out[1] = 0;
    }

    return out;
  }


  /**
   * Created once from the first layout manager seen and reused afterwards.
   */
  private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
    if (verticalHelper == null) {
      verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
    }
    return verticalHelper;
  }

  private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
    if (horizontalHelper == null) {
      horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
    }
    return horizontalHelper;
  }

  private int distanceToStart(View targetView, OrientationHelper helper, boolean forceInvert) {
    // In a reversed layout the visual start is the helper's end, so the call swaps to
    // distanceToEnd. forceInvert stops the two methods from swapping back endlessly.
    if (reverseLayout && !forceInvert) {
      return distanceToEnd(targetView, helper, true);
    } else {
      return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }
  }

  private int distanceToEnd(View targetView, OrientationHelper helper, boolean forceInvert) {
    if (reverseLayout && !forceInvert) {
      return distanceToStart(targetView, helper, true);
    } else {
      return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }
  }

  private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
    if (layoutManager instanceof LinearLayoutManager) {
      int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

      if (firstChild == RecyclerView.NO_POSITION) {
        return null;
      }
      View child = layoutManager.findViewByPosition(firstChild);

      float visibleStartPx;
      float pxPart;
      if (reverseLayout) {
        // visibleStartPx is how many pixels of the first visible item remain on screen; in a
        // normal layout that is its decorated end.
        visibleStartPx = helper.getTotalSpace() - helper.getDecoratedStart(child);
        pxPart = helper.getDecoratedMeasurement(child);
      } else {
        visibleStartPx = helper.getDecoratedEnd(child);
        pxPart = helper.getDecoratedMeasurement(child);
      }
      // For example, a 200 px item whose end is at 120 is 60 percent visible and is snapped to. At
      // 80 it is 40 percent visible, and the next item is chosen instead. While the last item is
      // completely visible, the start item is snapped only if snapLast is set; otherwise nothing
      // is snapped.
      float percent = visibleStartPx / pxPart;
      boolean visibleStart = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
      boolean snap = percent > 0.5f && !visibleStart;
      if (snap) {
        return child;
      } else if (snapLast && visibleStart) {
        return child;
      } else if (visibleStart) {
        return null;
      } else {
        return layoutManager.findViewByPosition(firstChild + 1);
      }
    }

    return null;
  }

  private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
    if (layoutManager instanceof LinearLayoutManager) {
      int lastChild = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

      if (lastChild == RecyclerView.NO_POSITION) {
        return null;
      }
      View child = layoutManager.findViewByPosition(lastChild);
      float visibleEndPx;
      float pxPart;
      if (reverseLayout) {
        visibleEndPx = helper.getDecoratedEnd(child);
        pxPart = helper.getDecoratedMeasurement(child);
      } else {
        visibleEndPx = helper.getTotalSpace() - helper.getDecoratedStart(child);
        pxPart = helper.getDecoratedMeasurement(child);
      }
      float percent = visibleEndPx / pxPart;
      // Mirrors findStartView. Here the list counts as at its far end when item 0 is completely
      // visible, and the fallback is the item before the last visible one.
      boolean visibleEnd = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
      boolean snap = percent > 0.5f && !visibleEnd;
      if (snap) {
        return child;
      } else if (snapLast && visibleEnd) {
        return child;
      } else if (visibleEnd) {
        return null;
      } else {
        return layoutManager.findViewByPosition(lastChild - 1);
      }
    }

    return null;
  }

  private int getTargetPosition(RecyclerView recyclerView) {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      // Start gravities report the first completely visible item and end gravities the last, or
      // NO_POSITION if none qualifies.
      if (gravity == Gravity.START || gravity == Gravity.TOP) {
        return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
      } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
        return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
      }
      return RecyclerView.NO_POSITION;
    } else {
      return RecyclerView.NO_POSITION;
    }
  }
}
