/*
 * Builds its list in code rather than from a layout: one CheckedTextView per Gender value, with
 * the item whose shown title equals the passed current title checked. A tap sends the chosen
 * Gender through LocalBroadcastManager and leaves the screen, so the caller needs a receiver
 * registered for it.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;

/**
 * Picks the title (gender) on its own screen and hands it back as the local broadcast
 * "genderAction" with the extra "genderSelected", then goes back.
 */
public class SelectTitleFragment extends BaseMainFragment {

  public static final String TAG = SelectTitleFragment.class.getSimpleName();
  /**
   * The argument key for the title text the caller currently shows.
   */
  private static final String ARG_CURRENT_TITLE = "current_title";

  public static SelectTitleFragment newInstance(String currentTitle) {
    Bundle args = new Bundle();
    args.putString(ARG_CURRENT_TITLE, currentTitle);
    SelectTitleFragment fragment = new SelectTitleFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LinearLayout list = new LinearLayout(getContext());
    list.setOrientation(LinearLayout.VERTICAL);
    // Missing arguments or a missing key give null, which matches no item, so nothing is checked.
    String current = getArguments() != null ? getArguments().getString(ARG_CURRENT_TITLE) : null;
    // 16 dp in pixels, for example 32 px at density 2.0; the cast truncates any fraction.
    int padding = (int) (16 * getResources().getDisplayMetrics().density);
    for (Gender gender : Gender.values()) {
      CheckedTextView item = new CheckedTextView(getContext());
      item.setText(gender.getTitleResId());
      // Matching is on the displayed text, so current must be the title as shown, not an enum
      // name.
      item.setChecked(item.getText().toString().equals(current));
      item.setPadding(padding, padding, padding, padding);
      item.setOnClickListener(v -> select(gender));
      list.addView(item);
    }
    return list;
  }

  private void select(Gender gender) {
    // LocalBroadcastManager delivers only within this app's process.
    LocalBroadcastManager.getInstance(getContext())
        .sendBroadcast(new Intent("genderAction").putExtra("genderSelected", gender));
    getActivity().onBackPressed();
  }
}
