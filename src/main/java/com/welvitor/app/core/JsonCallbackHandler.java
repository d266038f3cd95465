/*
 * Gives each request reply one path. A null JSON logs the status and shows network_error with the
 * status code, while any other JSON goes to the parser. An exception thrown while parsing is
 * logged with the url and passed to the parser's onException, so callers never see it.
 */
package com.welvitor.app.core;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app_yw.R;

import org.json.JSONObject;

/**
 * 处理异步请求的返回：无返回时提示网络错误，有返回时交给解析器
 */
public class JsonCallbackHandler {

	private static final String TAG = JsonCallbackHandler.class.getSimpleName();

	private Context mContext;

	public JsonCallbackHandler(Context context) {
		this.mContext = context;
	}

	public void handle(String url, JSONObject json, AjaxStatus status, JsonResultParser parser) {
		if (json == null) {
			onFailure(url, json, status);
			return;
		}
		try {
			parser.parse(json);
		} catch (Exception e) {
			Log.e(TAG, url, e);
			parser.onException(e);
		}
	}

	/**
	 * 没有返回数据（网络或服务端错误）
	 */
	protected void onFailure(String url, JSONObject json, AjaxStatus status) {
		Log.e(TAG, url + " : " + status.getCode() + " " + status.getMessage());
		JsonResultParser.show(mContext, mContext.getString(R.string.network_error, status.getCode()));
	}
}
