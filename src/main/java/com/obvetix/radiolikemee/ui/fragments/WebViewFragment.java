/*
 * Shows a web page from a URL argument in a WebView with a progress bar, as one of the main
 * screens. The view is inflated and bound in onCreateView, and the page is set up and loaded in
 * onActivityCreated. The WebView is paused and resumed with the fragment and destroyed with its
 * view. ProgressChromeClient keeps the progress bar in step with loading, and the home menu item
 * acts as back.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends BaseMainFragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * The arguments key shared by newInstance and onActivityCreated.
     */
    private static final String ARG_URL = "arg_url";
    private Unbinder unbinder;

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.progress_bar_web_view)
    ProgressBar progressBar;

    /**
     * Declared to return the base class so callers can pass the result straight to openFragment.
     */
    public static BaseMainFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        webViewFragment.setArguments(bundle);

        return webViewFragment;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before unbind, while the field still holds the view; after unbind the field is
        // null.
        webView.destroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the WebView's own pause and resume state in step with the fragment's.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_view, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back, but the item is still passed to super, so this method does not
            // report it as handled.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupWebView(webView, getArguments().getString(ARG_URL), progressBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView, String url, ProgressBar progressBar) {
        // Cookies are turned on through the shared CookieManager for the whole app, not just for
        // this view.
        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Replaces the whole default user-agent string with a fixed one.
        settings.setUserAgentString("radiolikemee");

        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // These headers go only with this first request, not with pages reached from it.
        extraHeaders.put("x-layout-type", "app");
        webView.loadUrl(url, extraHeaders);

        AppLogger.info(TAG, "initialize: loading Url: " + url);
    }

    /**
     * Static so that it holds only the progress bar it is given, not the fragment.
     */
    public static class ProgressChromeClient extends WebChromeClient {
        private ProgressBar progressBar;

        public ProgressChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if(progressBar != null) {
                progressBar.setProgress(newProgress);
                // Example: at 40 the bar is shown if hidden, at 100 it is hidden, and at 0 only
                // the value is set while its visibility stays as it was.
                if(newProgress > 0 && newProgress < 100
                        && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
