/*
 * Dispatches a server JSON reply by its resultCode: parse reads the code, sends a success reply to
 * onSuccess and any other reply to onFailure with the reply's message. Subclasses override only
 * the hooks they need. onFailure and onException report through show, which picks a dialog or a
 * toast from the context given to the constructor.
 */
package com.welvitor.app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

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
		// A reply with no resultCode counts as UNKNOWN_ERROR, so it goes to onFailure rather than
		// onSuccess.
		int resultCode = json.optInt(RESULT_CODE, BaseConstants.OptCode.UNKNOWN_ERROR);
		if (BaseConstants.OptCode.OPT_SUCCESS == resultCode) {
			onSuccess(json);
		} else {
			// When resultMsg is absent, the generic OPT_FAILURE message is shown instead.
			onFailure(resultCode, json.optString(RESULT_MSG, BaseConstants.OptMsg.OPT_FAILURE));
		}
	}

	/**
	 * Does nothing by default; subclasses override it to read business data, and anything it
	 * throws passes out of parse to the caller.
	 */
	protected void onSuccess(JSONObject json) throws Exception {
	}

	protected void onFailure(int resultCode, String resultMsg) {
		show(mContext, resultMsg);
	}

	/**
	 * 解析或处理返回数据出错
	 */
	protected void onException(Exception e) {
		show(mContext, mContext.getString(R.string.json_parser_failed));
	}

	/**
	 * 提示消息：界面上用对话框，服务和应用上下文中用Toast
	 */
	static void show(Context context, String message) {
		if (context instanceof Activity) {
			new DialogFactory().createAlertDialog(context, "提示", message, "确定").show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
