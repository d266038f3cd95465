/*
 * Serializable menu catalog: id, name, display index and icon URI, tied to a staff id and job id.
 * Accessors store values without checks.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppMenuCatalog extends Entity {
	private static final long serialVersionUID = 2754669641393260248L;

	private Long menuCatalogId;
	private String catalogName;
	/**
	 * Boxed index, so null means unset; no ordering is applied in this class.
	 */
	private Integer catalogIndex;
	/**
	 * URI kept as a plain string.
	 */
	private String catalogIconUri;
	private Long staffId;
	private Long jobId;

	public Long getMenuCatalogId() {
		return menuCatalogId;
	}

	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public Integer getCatalogIndex() {
		return catalogIndex;
	}

	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}

	public String getCatalogIconUri() {
		return catalogIconUri;
	}

	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
}
