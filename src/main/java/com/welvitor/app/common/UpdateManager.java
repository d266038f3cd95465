/*
 * Shows the new-version prompt and, on confirmation, hands the download to DownloadDoc;
 * getUpdateManager returns one lazily created instance. The CustomDialog prompt fills
 * app_version_found with the version name and update log. Download dismisses the prompt and starts
 * the download with a file name built from appName and versionName. Cancel only dismisses.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.content.DialogInterface;

import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app_yw.R;

/**
 * 应用更新：提示新版本，确认后下载安装包
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 显示新版本提示，下载交给DownloadDoc（保存到安装包目录）
	 */
	public void showNoticeDialog(final Context context, final VersionInfo versionInfo) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.app_version_update);
		builder.setMessage(context.getString(R.string.app_version_found, versionInfo.getVersionName(),
				versionInfo.getUpdateLog()));
		builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DownloadDoc.getDownloadDoc().showDownloadDialog(context,
						versionInfo.getAppName() + "_" + versionInfo.getVersionName() + ".apk",
						versionInfo.getDownloadUrl());
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
