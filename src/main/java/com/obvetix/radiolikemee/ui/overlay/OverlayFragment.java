package com.obvetix.radiolikemee.ui.overlay;

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;

/**
 * A screen opened over the current one: showFragment replaces the content with it and keeps the
 * screen below on the back stack.
 */
public class OverlayFragment extends BaseMainFragment {
}
