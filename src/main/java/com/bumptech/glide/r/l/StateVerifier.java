/*
 * Holds one recycled flag, volatile so a change on one thread is seen by others without locking.
 */
package com.bumptech.glide.r.l;

/**
 * Marks a pooled object as recycled while it sits in its pool and as in use once acquired.
 */
public class StateVerifier {
  private volatile boolean isRecycled;

  public void setRecycled(boolean isRecycled) {
    this.isRecycled = isRecycled;
  }

  public boolean isRecycled() {
    return isRecycled;
  }
}
