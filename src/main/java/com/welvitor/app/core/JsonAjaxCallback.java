/*
 * Presets every AQuery callback with the JSON content-type header and the default timeout, so
 * subclasses only implement callback.
 */
package com.welvitor.app.core;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.BaseConstants;

/**
 * 发送JSON请求体的异步回调
 */
public class JsonAjaxCallback<T> extends AjaxCallback<T> {

	public JsonAjaxCallback() {
		header(BaseConstants.CONTENT_TYPE, BaseConstants.APPLICATION_JSON_VALUES);
		timeout((int) BaseConstants.TimeOutUnit.DEFAULT_TIMEOUT);
	}
}
