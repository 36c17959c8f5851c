/*
 * Records each screen with the tracker when the fragment is destroyed, passing its creation time
 * in milliseconds as a string. It shows message dialogs only while the fragment is resumed, not
 * being removed, and its activity is not finishing.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvetix.radiolikemee.data.ScreenTracker;
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils;

public class TrackedFragment extends Fragment {

    private String createdTimestamp;

    private void trackScreen() {
        ScreenTracker.getInstance(getActivity()).trackScreen(getCreatedTimestamp());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        trackScreen();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again on every onCreate, including recreation, so the value sent in onDestroy is
        // this instance's creation time.
        createdTimestamp = String.valueOf(System.currentTimeMillis());
    }

    protected String getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void showDialog(int type, String message,
                           DialogUtils.MessageDialogListener messageDialogListener) {

        // Returns silently when there is no live, resumed host to show the dialog on.
        if (getActivity() == null || getActivity().isFinishing() || !isResumed() || isRemoving()) {
            return;
        }

        final DialogUtils dialog = DialogUtils.newInstance(type, message);
        dialog.setListener(messageDialogListener);
        // Adding the current time to the tag gives each call its own tag.
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "Dialog" + System.currentTimeMillis());
    }
}
