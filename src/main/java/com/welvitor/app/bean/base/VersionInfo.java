/*
 * Describes an available app release: id, name, version name and integer code, update log, an
 * operation type and a download URL. UpdateManager shows the version name and update log in its
 * prompt. It builds the saved file name as appName, an underscore, versionName and .apk; for
 * example, app and 2.1 give app_2.1.apk. It then passes downloadUrl to the download.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class VersionInfo extends Entity {
	private static final long serialVersionUID = 1524900542119130163L;

	private Long appId;
	private String appName;
	private String versionName;
	private Integer versionCode;
	private String updateLog;
	private String optType;
	private String downloadUrl;

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
