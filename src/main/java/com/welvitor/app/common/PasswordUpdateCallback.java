/*
 * Handles the reply to a password change sent from a popup window. Both buttons are made clickable
 * again before any handling, so they recover on success, failure and network error alike.
 * JsonCallbackHandler shows a network error for a null reply. On success the popup closes, a
 * success toast shows, and the optional handler receives the reply JSON.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app_yw.R;

import org.json.JSONObject;

/**
 * 修改密码的返回：成功时关闭窗口，失败时提示服务端消息；按钮恢复可点
 */
public class PasswordUpdateCallback extends JsonAjaxCallback<JSONObject> {

	private final Context context;
	private final Button confirmBtn;
	private final Button cancelBtn;
	private final PopupWindow popupWindow;
	private final BaseUIHelper.PasswdPopWindowHandler handler;

	public PasswordUpdateCallback(View.OnClickListener source, Context context, Button confirmBtn,
			Button cancelBtn, PopupWindow popupWindow, BaseUIHelper.PasswdPopWindowHandler handler) {
		this.context = context;
		this.confirmBtn = confirmBtn;
		this.cancelBtn = cancelBtn;
		this.popupWindow = popupWindow;
		this.handler = handler;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		confirmBtn.setClickable(true);
		cancelBtn.setClickable(true);
		// Only onSuccess is overridden, so failure replies get JsonResultParser's default
		// handling.
		new JsonCallbackHandler(context).handle(url, json, status, new JsonResultParser(context) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				popupWindow.dismiss();
				Toast.makeText(context, R.string.update_passwd_success, Toast.LENGTH_SHORT).show();
				if (handler != null) {
					handler.onSuccess(json);
				}
			}
		});
	}
}
