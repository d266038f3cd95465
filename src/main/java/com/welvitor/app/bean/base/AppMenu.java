/*
 * Serializable menu entry: id, name, icon URI, type, display index, the catalog it sits in, the
 * owning staff and job ids, a count and a last sync time. Getters and setters store values without
 * checks, and any boxed field may be null.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppMenu extends Entity {
	private static final long serialVersionUID = 3659494821217725883L;

	private Long menuId;
	private String menuName;
	private String menuIconUri;
	/**
	 * Integer type code with no meaning defined in this class.
	 */
	private Integer menuType;
	private Integer menuIndex;
	/**
	 * Same name and type as the id field of AppMenuCatalog.
	 */
	private Long menuCatalogId;
	private Long staffId;
	private Long jobId;
	/**
	 * Boxed count, so null means unset rather than zero.
	 */
	private Long showNum;
	/**
	 * Time kept as a string and never parsed here.
	 */
	private String latestSyncTime;

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuIconUri() {
		return menuIconUri;
	}

	public void setMenuIconUri(String menuIconUri) {
		this.menuIconUri = menuIconUri;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public Integer getMenuIndex() {
		return menuIndex;
	}

	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}

	public Long getMenuCatalogId() {
		return menuCatalogId;
	}

	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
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

	public Long getShowNum() {
		return showNum;
	}

	public void setShowNum(Long showNum) {
		this.showNum = showNum;
	}

	public String getLatestSyncTime() {
		return latestSyncTime;
	}

	public void setLatestSyncTime(String latestSyncTime) {
		this.latestSyncTime = latestSyncTime;
	}
}
