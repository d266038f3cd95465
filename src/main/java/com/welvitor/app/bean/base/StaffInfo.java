/*
 * Holds the signed-in staff member's numeric id, username, display name, and organization and area
 * ids. SessionManager reads each of these from the session's StaffInfo without a null check, so
 * its shortcut getters need the session to hold a StaffInfo.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class StaffInfo extends Entity {
	private static final long serialVersionUID = 6431546521544742474L;

	private Long staffId;
	private String username;
	private String staffName;
	private Long orgId;
	private Long areaId;

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}
}
