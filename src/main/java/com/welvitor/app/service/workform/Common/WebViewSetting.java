/*
 * Applies one shared setup to a WebView: scripts and DOM storage on, a wide viewport fitted to the
 * screen, and a plain WebViewClient so that link navigation stays inside the view.
 */
package com.welvitor.app.service.workform.Common;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页视图的通用设置：启用脚本和本地存储，页内链接在本视图中打开
 */
public class WebViewSetting {

	public static void WebViewCommonSet(WebView webView, Context context) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient());
	}
}
