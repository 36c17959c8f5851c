/*
 * Shows an update prompt built from two arguments: a URL loaded into a JavaScript-enabled WebView,
 * and a hard-update flag. For a soft update the "don't show again" row is visible, and its
 * checkbox writes the preference on every change; for a hard update that row is hidden. Tapping
 * the cancel text ends the hosting activity with RESULT_OK.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import app.sunshinelive.de.sunshinelive.R;

import com.obvetix.radiolikemee.commons.AppPreferences;

public class ForceUpdateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The keys written here are the ones onCreateView reads back, so both places must stay in
     * step.
     */
    public static ForceUpdateFragment newInstance(boolean hardUpdate, String url) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("ARG_HARD_UPDATE", hardUpdate);
        arguments.putString("ARG_URL", url);

        ForceUpdateFragment fragment = new ForceUpdateFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_force_update, container, false);

        Bundle arguments = getArguments();

        WebView webView = v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Without arguments no page is loaded and the don't-show-again row keeps the visibility
        // set in the layout.
        if (arguments != null) {
            String url = arguments.getString("ARG_URL");
            webView.loadUrl(url);
        }
        ((CheckBox) v.findViewById(R.id.checkBox)).setOnCheckedChangeListener(this);
        v.findViewById(R.id.forceUpdateCancelText).setOnClickListener(this);

        if (arguments != null) {
            boolean hardUpdate = arguments.getBoolean("ARG_HARD_UPDATE", false);
            // Example: hardUpdate true sets the row to GONE, so the user cannot opt out; false, or
            // a missing key, shows it.
            v.findViewById(R.id.clDontShowAgain).setVisibility(hardUpdate ? View.GONE : View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on every toggle, so unchecking the box again stores false right away.
        AppPreferences.setDontShowAgain(getActivity(), isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forceUpdateCancelText:
                Activity activity = getActivity();
                if (activity != null) {
                    // Reports RESULT_OK to whoever started the activity and then closes it;
                    // nothing happens if the fragment is already detached.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
        }
    }
}
