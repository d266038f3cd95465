/*
 * Handles the version-check reply. It builds a VersionInfo from the reply's frameApp object, with
 * a download URL tied to the staff id, or -1 when the id is null. It then either reports that the
 * app is already current or passes the info to UpdateManager's notice dialog. The base parser gets
 * its own context, and the alerts and dialogs here use the second one.
 */
package com.welvitor.app.common;

import android.content.Context;

import com.welvitor.app.AppContext;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app_yw.R;

import org.json.JSONObject;

class VersionCheckParser extends JsonResultParser {
	final VersionCheckCallback outerCallback;
	private final Context context;
	private final Long staffId;
	VersionCheckParser(VersionCheckCallback callback, Context parserContext, Context ctx, Long id) {
		super(parserContext);
		this.outerCallback = callback;
		this.context = ctx;
		this.staffId = id;
	}

	@Override
	protected void onSuccess(JSONObject json) throws Exception {
	    if (json == null) {
	    	AlertUtils.showAlert(context, R.string.opt_prompt, R.string.fail_to_check_version);
	    }
	    else {
	    	VersionInfo versionInfo = new VersionInfo();
	    	JSONObject frameJson = json.optJSONObject("frameApp");
	    	// The reply must contain a frameApp object; without it, frameJson is null and this
	    	// line throws.
	    	Long appId = frameJson.optLong("appId");
	    	versionInfo.setAppId(appId);
	    	versionInfo.setDownloadUrl(URLs.DOWNLOAD_FRAME_APP_API(appId, staffId == null ? -1: staffId));
	    	versionInfo.setAppName(frameJson.optString("appName"));
	    	versionInfo.setVersionName(frameJson.optString("versionName",""));
	    	versionInfo.setVersionCode(frameJson.optInt("versionCode",-1));
	    	versionInfo.setUpdateLog(frameJson.optString("updateLog",""));
	    	versionInfo.setOptType(frameJson.optString("optType"));

			// Only the version names are compared, as exact strings, so "1.2" and "1.2.0" count as
			// different and open the update dialog; versionCode is not checked.
			if (versionInfo.getVersionName().equals(AppContext.versionName)){
				UIHelper.toastMessage(context,"当前已是最新版本！");
			}else {
				UpdateManager.getUpdateManager().showNoticeDialog(context, versionInfo);
			}
	    }
	}
}
