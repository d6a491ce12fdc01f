/*
 * Adds a horizontal ProgressBar as a child pinned to the top and turns on JavaScript. Every chrome
 * client handed to setWebChromeClient is wrapped in an inner client that updates the bar and then
 * passes selected callbacks on. The constructor installs the wrapper with no client so the bar
 * works before any screen sets one.
 */
package com.syvolin.car.mirror.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads. A chrome client set by the
 * screen is kept: the progress, the title, script dialogs, file choosing and full-screen video reach
 * it, and the bar still follows the progress.
 */
public class LoadingWebView extends WebView {

    private final ProgressBar progressBar;

    public LoadingWebView(Context context) {
        this(context, null);
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView's layout params take width, height, x and y, so the bar sits at 0,0, full width
        // and 6 px tall.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        // Goes through the override below, installing the wrapper with a null client.
        setWebChromeClient(null);
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Each call replaces the previous wrapper, so only the latest client receives calls;
        // callbacks not overridden here run the base class defaults, not the client's.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again as soon as a new load reports less, e.g. 10.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                if (client != null) {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (client != null) {
                    client.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // With no client the result is false, the same as the base class returns.
                return client != null && client.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return client != null && client.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return client != null && client.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return client != null && client.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (client != null) {
                    client.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (client != null) {
                    client.onHideCustomView();
                }
            }
        });
    }
}
