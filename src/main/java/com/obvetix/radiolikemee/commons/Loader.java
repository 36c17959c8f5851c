package com.obvetix.radiolikemee.commons;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Loads a list of items and delivers them to a {@link LoadCallback}.
 *
 * @param <T> Type of the object to be loaded.
 */
public interface Loader<T> {

  /**
   * Results arrive through the callback, not as a return value, so loading can finish later.
   */
  interface LoadCallback<T> {

    void onResult(List<T> data);
  }

  void load(LoadCallback<T> callback, Context context, Bundle extras);
}
