/*
 * Shows PhotoFragment over a plain AppCompatActivity twice, once for each close control. Each
 * time, the image served by BackendStandIn must load into the fragment's PhotoView before the
 * control is clicked. The click must then remove the fragment. Both rounds reuse the tag "photo",
 * so the second round also checks that the first dismissal really removed it.
 */
package com.obvetix.radiolikemee.ui.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import app.sunshinelive.de.sunshinelive.R;
import backend.BackendStandIn;
import com.github.chrisbanes.photoview.PhotoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    @Test
    public void showsThePhotoAndClosesOnEitherButton() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FragmentManager fm = activity.getSupportFragmentManager();
        for (int button : new int[]{R.id.close_button_photo, R.id.close_image_photo}) {
            PhotoFragment.newInstance(backend.baseUrl + "images/photo.png").show(fm, "photo");
            // show() commits its transaction asynchronously. Idling the main looper runs it, so
            // findFragmentByTag can see the fragment.
            ShadowLooper.idleMainLooper();
            PhotoView photo = ((PhotoFragment) fm.findFragmentByTag("photo")).imageViewLargePhoto;
            // The image loads on another thread. The loop waits up to 200 rounds of 20 ms, about 4
            // s, and idles the main looper each time so the finished load can be posted to the
            // view.
            for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(photo.getDrawable());
            // The close controls live in the dialog's own view tree, so they are looked up from
            // the PhotoView's root view.
            photo.getRootView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(fm.findFragmentByTag("photo"));
        }
        backend.stop();
    }
}
