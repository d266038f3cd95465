/*
 * Reads resultCode as text and compares it with OPT_SUCCESS turned into a string, so a numeric
 * 1000 and a text "1000" both match. Anything else, including a missing code, which optString
 * turns into an empty string, goes to onFailure with resultMsg or the default failure text.
 */
package com.welvitor.app.core;

import android.content.Context;

import com.welvitor.app.BaseConstants;

import org.json.JSONObject;

/**
 * 解析故障工单接口（/sx/eoms/workorder）的返回：{"resultCode": "1000", "resultMsg": "...", 业务数据...}，
 * 结果码为文本
 */
public abstract class JsonEomsParser extends JsonResultParser {

	public JsonEomsParser(Context context) {
		super(context);
	}

	@Override
	public void parse(JSONObject json) throws Exception {
		String resultCode = json.optString(RESULT_CODE);
		if (String.valueOf(BaseConstants.OptCode.OPT_SUCCESS).equals(resultCode)) {
			onSuccess(json);
		} else {
			onFailure(resultCode, json.optString(RESULT_MSG, BaseConstants.OptMsg.OPT_FAILURE));
		}
	}

	/**
	 * The default shows only the message; subclasses override this method to act on resultCode.
	 */
	protected void onFailure(String resultCode, String resultMsg) {
		show(getmContext(), resultMsg);
	}
}
