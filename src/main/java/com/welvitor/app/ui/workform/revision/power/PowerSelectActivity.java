/*
 * Shows the power lookup as a web page in a WebView, with the shared WebView settings applied. It
 * loads the page from the configured host with the current user's username as the "user" query
 * parameter. It registers a PowerJsCallJava instance under the name "Android" so that script on
 * the page can call into the app.
 */
package com.welvitor.app.ui.workform.revision.power;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.welvitor.app.BaseURLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.service.workform.Common.WebViewSetting;
import com.welvitor.app.service.workform.power.PowerJsCallJava;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

/**
 * 通过WebView加载电源查询页面
 */
public class PowerSelectActivity extends BaseActivity {

	private WebView webView;
	private Session session;
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_qry_new_layout);
		webView = (WebView)this.findViewById(R.id.webView1);  
		WebViewSetting.WebViewCommonSet(webView, this);
		session = mAppContext.getSession();
		user = session.getStaffInfo().getUsername();
		webView.loadUrl(BaseURLs.URL_HOST + "/dzywmobile/power/helloworld.html"+"?user="+user);
		webView.addJavascriptInterface(new PowerJsCallJava(this), "Android"); 
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key closes the activity rather than stepping back through the WebView's page
		// history. All other keys get the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return true;
	}

}
