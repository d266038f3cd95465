/*
 * Serializable mapping from a local staff id, within one business system, to that system's staff,
 * job, role and username. Each mapped item has an id and a name held side by side. Every accessor
 * stores or returns the value unchanged.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppStaffMapping extends Entity {
	private static final long serialVersionUID = 2377471124449976188L;

	private Long staffMappingId;
	/**
	 * Business-system id that scopes the mapping; the same staff can map differently per system.
	 */
	private Long busiSysId;
	private Long staffId;
	/**
	 * Id and name pairs for staff, job and role are separate fields, so setting one does not
	 * update its partner.
	 */
	private Long mappingStaffId;
	private String mappingStaffName;
	private Long mappingJobId;
	private String mappingJobName;
	private Long mappingRoleId;
	private String mappingRoleName;
	/**
	 * Username kept as a plain string.
	 */
	private String mappingUsername;

	public Long getStaffMappingId() {
		return staffMappingId;
	}

	public void setStaffMappingId(Long staffMappingId) {
		this.staffMappingId = staffMappingId;
	}

	public Long getBusiSysId() {
		return busiSysId;
	}

	public void setBusiSysId(Long busiSysId) {
		this.busiSysId = busiSysId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getMappingStaffId() {
		return mappingStaffId;
	}

	public void setMappingStaffId(Long mappingStaffId) {
		this.mappingStaffId = mappingStaffId;
	}

	public String getMappingStaffName() {
		return mappingStaffName;
	}

	public void setMappingStaffName(String mappingStaffName) {
		this.mappingStaffName = mappingStaffName;
	}

	public Long getMappingJobId() {
		return mappingJobId;
	}

	public void setMappingJobId(Long mappingJobId) {
		this.mappingJobId = mappingJobId;
	}

	public String getMappingJobName() {
		return mappingJobName;
	}

	public void setMappingJobName(String mappingJobName) {
		this.mappingJobName = mappingJobName;
	}

	public Long getMappingRoleId() {
		return mappingRoleId;
	}

	public void setMappingRoleId(Long mappingRoleId) {
		this.mappingRoleId = mappingRoleId;
	}

	public String getMappingRoleName() {
		return mappingRoleName;
	}

	public void setMappingRoleName(String mappingRoleName) {
		this.mappingRoleName = mappingRoleName;
	}

	public String getMappingUsername() {
		return mappingUsername;
	}

	public void setMappingUsername(String mappingUsername) {
		this.mappingUsername = mappingUsername;
	}
}
