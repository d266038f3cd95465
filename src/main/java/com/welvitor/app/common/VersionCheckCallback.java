/*
 * Handles the reply to a version check by always dismissing the progress dialog first.
 * JsonCallbackHandler then shows a network error for a null reply, or passes the JSON to a
 * VersionCheckParser built with this callback, the context and the staff id.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;

import org.json.JSONObject;

/**
 * 版本检查的返回：关闭等待框，交给VersionCheckParser
 */
public class VersionCheckCallback extends JsonAjaxCallback<JSONObject> {

	private final ProgressDialog mPgDialog;
	private final Context context;
	private final Long staffId;

	public VersionCheckCallback(ProgressDialog pgDialog, Context context, Long staffId) {
		this.mPgDialog = pgDialog;
		this.context = context;
		this.staffId = staffId;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		mPgDialog.dismiss();
		new JsonCallbackHandler(context).handle(url, json, status,
				new VersionCheckParser(this, context, context, staffId));
	}
}
