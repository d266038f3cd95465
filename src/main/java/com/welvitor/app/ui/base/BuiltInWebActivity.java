/*
 * Loads the URL passed under LOAD_URL into an embedded WebView with zoom and JavaScript enabled. A
 * private WebViewClient swaps two layouts: while a page loads, the web layout is hidden and the
 * progress layout shown, and when loading finishes the reverse.
 */
package com.welvitor.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

public class BuiltInWebActivity extends BaseActivity {
    private static final String TAG = "BuiltInWebActivity";
    public static final String LOAD_URL = "loadUrl";
    private Resources res;
    private LinearLayout webviewLayout;
    private WebView mWebView;
    private LinearLayout progressLayout;
    private String url;
    /**
     * Set as the WebView's client, so links followed inside the view stay in it and also drive the
     * layout swapping.
     */
    private BaseWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.built_in_web);
        res = getResources();
        // The intent must carry extras; the URL is read before initControls so it is ready when
        // the WebView loads it.
        url = getIntent().getExtras().getString(LOAD_URL);
        initControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initControls() {
        hideSupportActionBar();
        webviewLayout = (LinearLayout) this.findViewById(R.id.webview_layout);
        progressLayout = (LinearLayout) this.findViewById(R.id.progress_layout);
        webViewClient = new BaseWebViewClient();
        mWebView = (WebView) this.findViewById(R.id.embeded_web);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(webViewClient);

        /*
         * enable pinch-to-zoom feature （两指滑动放大视图）
         */
        mWebView.getSettings().setSupportZoom(true);
        // Built-in zoom controls add on-screen zoom handling on top of the pinch support enabled
        // above.
        this.mWebView.getSettings().setBuiltInZoomControls(true);
        this.mWebView.getSettings().setJavaScriptEnabled(true);

    }

    private class BaseWebViewClient extends WebViewClient {

        public BaseWebViewClient() {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "页面已经载入完毕");
            // Fires for every page that finishes, including ones reached by links in the view,
            // revealing the content again.
            webviewLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            mWebView.refreshDrawableState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "页面已经开始载入");
            // Each start hides the content again, so a followed link shows the progress layout
            // until its own onPageFinished.
            webviewLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }

    }
}
