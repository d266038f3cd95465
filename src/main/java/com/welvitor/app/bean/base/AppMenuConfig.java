/*
 * Serializable configuration for one menu: its own id, the menu id it belongs to, a type, a URI
 * and parameter string, a main flag stored as an Integer and a config code. No field is validated.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppMenuConfig extends Entity {
	private static final long serialVersionUID = 2258160049436587891L;

	private Long menuConfigId;
	private Long menuId;
	private Integer menuType;
	private String menuUri;
	/**
	 * Parameter text stored as one string and not split here.
	 */
	private String menuParam;
	/**
	 * Flag kept as an Integer, not a boolean, so it can hold any number or null.
	 */
	private Integer isMain;
	private String configCode;

	public Long getMenuConfigId() {
		return menuConfigId;
	}

	public void setMenuConfigId(Long menuConfigId) {
		this.menuConfigId = menuConfigId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public String getMenuUri() {
		return menuUri;
	}

	public void setMenuUri(String menuUri) {
		this.menuUri = menuUri;
	}

	public String getMenuParam() {
		return menuParam;
	}

	public void setMenuParam(String menuParam) {
		this.menuParam = menuParam;
	}

	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}

	public String getConfigCode() {
		return configCode;
	}

	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}
}
