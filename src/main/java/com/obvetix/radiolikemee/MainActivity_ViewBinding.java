/*
 * Binds MainActivity's view fields to views found in an inflated layout and wires two ad close
 * buttons to its handlers. unbind reverses this. The constructor must run once with the activity's
 * root view before any bound field is used, and unbind must run at most once after that. The only
 * state kept is the target and the two clickable views, so that unbind can detach their listeners.
 */
package com.obvetix.radiolikemee;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as already cleared.
   */
  private MainActivity target;

  private View closeAdView;

  private View closeAdSecondView;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another type,
    // so a layout change fails here rather than later. The progress bar and toolbar ids come from
    // a different module's R class.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", CustomBottomNavigationView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.example.android.uamp.media.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.example.android.uamp.media.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBarTitle, "field 'actionBarTitle'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.frameLayoutContent, "field 'fragmentContainer'", FrameLayout.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'adBanner'", RelativeLayout.class);
    target.adBannerImage = Utils.findRequiredViewAsType(source, R.id.ad_banner_image, "field 'adBannerImage'", ImageView.class);
    // Looked up untyped first because the same view fills closeAD and also receives the click
    // listener. It is kept in closeAdView so unbind can detach it.
    View view = Utils.findRequiredView(source, R.id.close_ad, "field 'closeAD' and method 'hideBanner'");
    target.closeAD = Utils.castView(view, R.id.close_ad, "field 'closeAD'", ImageView.class);
    closeAdView = view;
    // Debouncing keeps a burst of rapid taps from calling hideBanner several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideBanner(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ad_second, "field 'closeAdSecond' and method 'hideBannerSecond'");
    target.closeAdSecond = Utils.castView(view, R.id.close_ad_second, "field 'closeAdSecond'", CustomTextView.class);
    closeAdSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideBannerSecond(v);
      }
    });
    target.appBackground = Utils.findRequiredViewAsType(source, R.id.app_background, "field 'appBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.progressBar = null;
    target.toolbar = null;
    target.actionBarTitle = null;
    target.fragmentContainer = null;
    target.adBanner = null;
    target.adBannerImage = null;
    target.closeAD = null;
    target.closeAdSecond = null;
    target.appBackground = null;

    // The listeners are removed so the views stop holding the anonymous classes, which reference
    // the binding.
    closeAdView.setOnClickListener(null);
    closeAdView = null;
    closeAdSecondView.setOnClickListener(null);
    closeAdSecondView = null;
  }
}
