/*
 * Connects a PhotoFragment to its inflated layout. The constructor looks up the required close
 * button and photo view, assigns them to the fragment's fields, and wires both close controls to
 * the fragment's click handlers through debouncing listeners. unbind undoes each step and may run
 * only once, because the target is cleared on the first call.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

public class PhotoFragment_ViewBinding implements Unbinder {
  private PhotoFragment target;

  /**
   * Kept only so that unbind can remove the click listeners; the close image has no matching field
   * in the fragment.
   */
  private View viewCloseButton;

  private View viewCloseImage;

  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    // The description text becomes part of the error raised when this id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.close_button_photo, "field 'closeButton' and method 'onCloseButton'");
    target.closeButton = Utils.castView(view, R.id.close_button_photo, "field 'closeButton'", LinearLayout.class);
    viewCloseButton = view;
    // A debouncing listener ignores rapid repeat taps, so one burst of clicks calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButton();
      }
    });
    target.imageViewLargePhoto = Utils.findRequiredViewAsType(source, R.id.imageViewLargePhoto, "field 'imageViewLargePhoto'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.close_image_photo, "method 'onCloseImageClicked'");
    viewCloseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseImageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind hit the exception above.
    this.target = null;

    target.closeButton = null;
    target.imageViewLargePhoto = null;

    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
    viewCloseImage.setOnClickListener(null);
    viewCloseImage = null;
  }
}
