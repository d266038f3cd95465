package com.welvitor.app.core;

import android.content.Context;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import org.json.JSONObject;

/**
 * 解析服务端返回：{"resultCode": 1000, "resultMsg": "...", 业务数据...}，
 * resultCode为OptCode.OPT_SUCCESS时交给onSuccess，否则交给onFailure
 */
public abstract class JsonResultParser {

	public static final String RESULT_CODE = "resultCode";
	public static final String RESULT_MSG = "resultMsg";

	private Context mContext;

	public JsonResultParser(Context context) {
		this.mContext = context;
	}

	public Context getmContext() {
		return mContext;
	}

	public void parse(JSONObject json) throws Exception {
		int resultCode = json.optInt(RESULT_CODE, BaseConstants.OptCode.UNKNOWN_ERROR);
		if (BaseConstants.OptCode.OPT_SUCCESS == resultCode) {
			onSuccess(json);
		} else {
			onFailure(resultCode, json.optString(RESULT_MSG, BaseConstants.OptMsg.OPT_FAILURE));
		}
	}

	protected void onSuccess(JSONObject json) throws Exception {
	}

	protected void onFailure(int resultCode, String resultMsg) {
		new DialogFactory().createAlertDialog(mContext, "提示", resultMsg, "确定").show();
	}
}
