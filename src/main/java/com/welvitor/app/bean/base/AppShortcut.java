/*
 * Serializable shortcut linking a menu id to a staff id and job id, with a position index. Values
 * are stored unchecked.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppShortcut extends Entity {
	private static final long serialVersionUID = 5978364217523804228L;

	private Long shortcutId;
	private Long menuId;
	private Long staffId;
	private Long jobId;
	/**
	 * Boxed index, so null means unset; no sorting happens in this class.
	 */
	private Integer shortcutIndex;

	public Long getShortcutId() {
		return shortcutId;
	}

	public void setShortcutId(Long shortcutId) {
		this.shortcutId = shortcutId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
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

	public Integer getShortcutIndex() {
		return shortcutIndex;
	}

	public void setShortcutIndex(Integer shortcutIndex) {
		this.shortcutIndex = shortcutIndex;
	}
}
