/*
 * Loads a user-selection web page and exposes this activity to its JavaScript under the name
 * "Android"; the page reports back by calling jsCallJava with a JSON string. If "isCancel" equals
 * "true", the screen simply closes. Otherwise the raw JSON goes back to the caller in the
 * "userJson" extra with result code RESULT_CANCELED.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvitor.app.BaseURLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.service.workform.Common.WebViewSetting;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class userSelectActivity extends BaseActivity {
	private WebView webView;
	private Session session;
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_qry_new_layout);

		webView = (WebView) findViewById(R.id.webView1);
		WebViewSetting.WebViewCommonSet(webView, this);

		webView.loadUrl(BaseURLs.URL_HOST + "/dzywmobile/eoms/zhuanfa.html" + "#");

		webView.addJavascriptInterface(this, "Android");

	}

	/**
	 * A string that is not valid JSON is only logged, and the screen stays open.
	 */
	@JavascriptInterface
	public void jsCallJava(String userJson) {
		try {
			JSONObject jb = new JSONObject(userJson);
			String isCancel = jb.optString("isCancel","false");
			if(isCancel.equals("true")){
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("userJson", userJson);
				// 设置返回数据
				this.setResult(RESULT_CANCELED, intent);
			 
				finish();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
