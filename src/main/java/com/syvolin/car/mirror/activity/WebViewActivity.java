/*
 * Shows a web page in a LoadingWebView, and launch builds the intent carrying the URL and an
 * optional title. init reads both extras, and when no URL is given nothing is loaded and no
 * clients are set. A title from the caller is used as given; otherwise the page's own title
 * replaces it as it arrives. Back moves through the page history before it leaves the activity.
 */
package com.syvolin.car.mirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvolin.car.mirror.R;
import com.syvolin.car.mirror.base.BaseToolbarActivity;
import com.syvolin.car.mirror.utils.L;
import com.syvolin.car.mirror.widget.LoadingWebView;

public class WebViewActivity extends BaseToolbarActivity {

    private LoadingWebView mLoadingWebViewFAQ = null;

    /**
     * The extra keys here must match the ones init reads back.
     */
    public static void launch(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("INTENT_KEY_WEBLOAD_TITLE", title);
        intent.putExtra("path", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        init();
    }


    @Override
    protected void onPause() {
        // The web view is paused and resumed together with the activity; it is assigned in init
        // during onCreate, before either call.
        mLoadingWebViewFAQ.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mLoadingWebViewFAQ.onResume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before init has found the view.
        if (mLoadingWebViewFAQ != null && mLoadingWebViewFAQ.canGoBack()) {
            mLoadingWebViewFAQ.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void init() {

        mLoadingWebViewFAQ = (LoadingWebView) findViewById(R.id.webviewFaq);

        String strUrl = getIntent().getStringExtra("path");
        final String title = getIntent().getStringExtra("INTENT_KEY_WEBLOAD_TITLE");
        if (strUrl != null) {
            if(!TextUtils.isEmpty(title)){
                setTitle(title);
            }

            // Without a title from the caller, show the page's own title
            mLoadingWebViewFAQ.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String receivedTitle) {
                    super.onReceivedTitle(view, receivedTitle);
                    // title is the caller's extra captured as final, so the page title is used
                    // only when that extra was null or empty.
                    if(TextUtils.isEmpty(title)) {
                        setTitle(receivedTitle);
                    }
                }
            });

            mLoadingWebViewFAQ.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    L.d("======>" + url);

                    // Each navigation is logged and then left to the default handling, so links
                    // open inside this web view.
                    return super.shouldOverrideUrlLoading(view, url);

                }
            });


            mLoadingWebViewFAQ.loadUrl(strUrl);
        }
    }
}
