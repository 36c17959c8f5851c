/*
 * Shows one image from a URL in a zoomable PhotoView inside a full-screen dialog. onCreateDialog
 * builds a dialog with no title that fills the window. onCreateView binds the views and loads the
 * image sized to the screen width in dp; on Lollipop and later it also moves the app bar below the
 * status bar and pads the close button above the navigation bar. onActivityCreated and onStart
 * finish the window with an animation style, system-bar flags and a background colour. Both close
 * controls dismiss the dialog, and the bindings are released in onDestroyView.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.imageloader.ImageLoader;
import com.obvetix.radiolikemee.util.ScreenUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;

public class PhotoFragment extends DialogFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to drop the view
     * references and click listeners.
     */
    private Unbinder unbinder;

    @BindView(R.id.imageViewLargePhoto)
    protected PhotoView imageViewLargePhoto;

    @BindView(R.id.close_button_photo)
    LinearLayout closeButton;

    /**
     * The URL travels in the arguments under the key url, so it is still there when the fragment
     * is recreated.
     */
    public static PhotoFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        PhotoFragment photoFragment = new PhotoFragment();
        photoFragment.setArguments(bundle);

        return photoFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same binding throws, so this depends on onCreateView binding
        // exactly once for each view.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Applied on every start, once the dialog and its content exist, so the window fills
            // the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(R.color.c09);

            // This flag lets the window draw behind the system bars; the margin and padding set in
            // onCreateView keep the controls clear of them.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        unbinder = ButterKnife.bind(this, v);

        AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_photo);

        String url = getArguments().getString("url");
        // The screen width in dp is passed to the loader together with the flag false.
        ImageLoader.getInstance().load(getActivity(), imageViewLargePhoto, url, false, getContext().getResources().getConfiguration().screenWidthDp);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A top margin equal to the status bar height keeps the app bar out from under the
            // translucent status bar set in onActivityCreated.
            layoutParams.setMargins(0, statusBarHeight, 0, 0);

            appBarLayout.setLayoutParams(layoutParams);

            // The close button is padded at the bottom by the navigation bar height only when a
            // navigation bar exists.
            if (ScreenUtils.hasNavigationBar(getContext().getResources())) {
                int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getContext());
                closeButton.setPadding(0, 0, 0, navigationBarHeight);
            }
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Set before onStart shows the dialog, so the style applies to how it enters and
            // leaves.
            dialog.getWindow().getAttributes().windowAnimations = R.style.PhotoFullscreenAnimation;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Makes the status bar translucent on KitKat and later, which is why the app bar
                // gets a top margin on newer versions.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @OnClick(R.id.close_button_photo)
    protected void onCloseButton() {
        // Both close handlers dismiss the dialog in the same way.
        getDialog().dismiss();
    }

    @OnClick(R.id.close_image_photo)
    protected void onCloseImageClicked() {
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // the content
        final RelativeLayout root = new RelativeLayout(getActivity());
        // An empty full-size root; DialogFragment later sets the view returned by onCreateView as
        // the dialog content.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        // Must be requested before setContentView, which comes next; requesting it afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
