/*
 * Shows a URL from the arguments in an embedded WebView with JavaScript and zoom enabled, and
 * keeps link navigation inside that view. newInstance stores the URL through initArguments, and
 * onCreateView reads it when it sets up the WebView. DefaultWebViewClient turns mailto links into
 * an email send intent. It also hides the progress bar when a page finishes and shows a toast on
 * load or SSL errors.
 */
package com.elmeza.driverconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elmeza.driverconnect.R;

public class WebFragment extends BaseFragment {

    private static final String URL_KEY = "url";
    private ProgressBar mProgressBar;
    private WebView mWebView;

    public static WebFragment newInstance(String url) {

        WebFragment fragment = new WebFragment();
        fragment.initArguments(url);

        return fragment;
    }

    /**
     * Protected, so subclasses can store the URL argument on their own instances.
     */
    protected void initArguments(String url) {

        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_fragment, container, false);

        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        initWebView(v);

        return v;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View v) {

        mWebView = (WebView) v.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new DefaultWebViewClient());

        Bundle args = getArguments();
        // Needs arguments holding the URL key, as set by initArguments.
        mWebView.loadUrl(args.getString(URL_KEY));
    }

    @Override
    public String getScreenName() {
        return "Embedded Web View";
    }

    private class DefaultWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the recipient from the mailto link is passed on, as EXTRA_EMAIL in a plain-text
            // send intent.
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                try {
                    // If no activity can handle the intent, the exception is caught and the user
                    // sees nothing.
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // no app available to send email
                }
                view.reload();
                // Returning true stops the WebView from loading the mailto link itself.
                return true;
            } else {
                mWebView.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden after the first finished page, including after a failed load;
            // nothing here shows it again.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showToast(R.string.error_opening_website);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient handling cancels the load, and then a toast is shown.
            super.onReceivedSslError(view, handler, error);
            showToast(R.string.error_opening_website);
        }
    }
}
