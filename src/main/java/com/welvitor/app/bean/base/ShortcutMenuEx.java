/*
 * Joins one menu entry with its catalog: catalog id, name, icon URI and index, then menu id, name,
 * icon URI, type and index, plus the owning staff and job ids. The id, index and type fields are
 * boxed Long and Integer values, so they are null until set. Unboxing one of them while it is
 * unset throws NullPointerException.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class ShortcutMenuEx extends Entity {
	private static final long serialVersionUID = 434332657304054908L;

	private Long menuCatalogId;
	private String catalogName;
	private String catalogIconUri;
	private Integer catalogIndex;
	private Long menuId;
	private String menuName;
	private String menuIconUri;
	private Integer menuType;
	private Integer menuIndex;
	/**
	 * staffId and jobId scope the row to one staff member and job. They are the same pair that
	 * MenuHelper.storeMenu stamps on each catalog and menu it saves.
	 */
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

	public String getCatalogIconUri() {
		return catalogIconUri;
	}

	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}

	public Integer getCatalogIndex() {
		return catalogIndex;
	}

	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}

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
