/*
 * Linear layout manager that scales each visible child by its distance from the middle of the list
 * while scrolling, so the centred item is drawn largest. The shrink amount comes from a string
 * resource chosen by the carousel flag. Both scroll methods apply the same linear scale after the
 * base class has moved the children.
 */
package com.obvetix.radiolikemee.commons;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sunshinelive.de.sunshinelive.R;

public class CenterZoomLayoutManager extends LinearLayoutManager {

  /**
   * The percent of the screen that the center can be from the shrink to the
   * full size
   */
  private float zoomFactor = 0.8f;
  /**
   * Fraction of size lost at the edge of the zoom zone; 0.3 leaves far children at 70 percent.
   */
  private float shrinkAmount;

  public CenterZoomLayoutManager(Context context, int orientation,
                                 boolean reverseLayout, boolean isCarouselAdapter) {

    super(context, orientation, reverseLayout);
    // If the resource is missing or not a number, fixed defaults are used: 0.3 for the carousel
    // and 0.7 otherwise.
    try {
      Resources res = context.getResources();
      if (isCarouselAdapter) {
        shrinkAmount = Float
            .parseFloat(res.getString(R.string.carousel_shrink_amount));
      } else {
        shrinkAmount = Float.parseFloat(res.getString(R.string.clock_shrink_amount));
      }
    } catch (Exception e) {
      if (isCarouselAdapter) {
        shrinkAmount = 0.3f;
      } else {
        shrinkAmount = 0.7f;
      }
    }
  }

  // Horizontal scroll: children shrink the farther they are from the center.
  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
               RecyclerView.State state) {
    if (getOrientation() != HORIZONTAL) {
      return 0;
    }
    int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
    float mid = getWidth() / 2f;
    // Scale falls linearly from 1 at the centre to 1 - shrinkAmount at distance d, then stays
    // there. With a width of 1000, mid is 500 and d is 400. With shrinkAmount 0.3, a child centred
    // 200 px away gets 0.85, and one 400 px or more away gets 0.7.
    float d = zoomFactor * mid;
    float shrink = 1.0f - shrinkAmount;

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
      float x = Math.min(d, Math.abs(mid - childMid));
      float scale = (shrink - 1.0f) * (x - 0.0f) / (d - 0.0f) + 1.0f;
      child.setScaleX(scale);
      child.setScaleY(scale);
    }
    return scrolled;
  }

  // Vertical scroll: children shrink the farther they are from the center and small ones are dimmed.
  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
               RecyclerView.State state) {
    if (getOrientation() != VERTICAL) {
      return 0;
    }
    int scrolled = super.scrollVerticallyBy(dy, recycler, state);
    float mid = getHeight() / 2f;
    float d = zoomFactor * mid;
    float shrink = 1.0f - shrinkAmount;

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
      float x = Math.min(d, Math.abs(mid - childMid));
      float scale = (shrink - 1.0f) * (x - 0.0f) / (d - 0.0f) + 1.0f;
      // Children shrunk to half size or less get a dimmed label. With shrinkAmount 0.7, that is
      // any child farther than about 71 percent of d from the middle. Each child must contain
      // wheel_item_text_view.
      if (scale <= 0.5) {
        child.findViewById(R.id.wheel_item_text_view).setAlpha(0.55f);
      } else {
        child.findViewById(R.id.wheel_item_text_view).setAlpha(1);
      }
      child.setScaleX(scale);
      child.setScaleY(scale);
    }
    return scrolled;
  }

}
