/*
 * Serializable sign-in record: who signed in (username, staff id and name, job id), status and
 * type codes, the time, the coordinates, an address and a coordinate type code and name. No
 * conversion or validation happens in the accessors.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppStaffSignin extends Entity {
	private static final long serialVersionUID = 7837115758470429020L;

	private Long staffSigninId;
	private String username;
	private Long staffId;
	private String staffName;
	private Long jobId;
	/**
	 * Status and type are Integers with no meaning defined in this class.
	 */
	private Integer signinStatus;
	/**
	 * Time kept as a string and never parsed here.
	 */
	private String signinTime;
	/**
	 * Longitude and latitude are strings, not numbers, so any format the caller supplies is kept
	 * as is.
	 */
	private String longitude;
	private String latitude;
	private Integer signinType;
	private String signinAddr;
	/**
	 * The coordinate system is given both as an Integer code and as a name string, and the two are
	 * not kept in step here.
	 */
	private Integer croodsType;
	private String croodsName;

	public Long getStaffSigninId() {
		return staffSigninId;
	}

	public void setStaffSigninId(Long staffSigninId) {
		this.staffSigninId = staffSigninId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public Integer getSigninStatus() {
		return signinStatus;
	}

	public void setSigninStatus(Integer signinStatus) {
		this.signinStatus = signinStatus;
	}

	public String getSigninTime() {
		return signinTime;
	}

	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Integer getSigninType() {
		return signinType;
	}

	public void setSigninType(Integer signinType) {
		this.signinType = signinType;
	}

	public String getSigninAddr() {
		return signinAddr;
	}

	public void setSigninAddr(String signinAddr) {
		this.signinAddr = signinAddr;
	}

	public Integer getCroodsType() {
		return croodsType;
	}

	public void setCroodsType(Integer croodsType) {
		this.croodsType = croodsType;
	}

	public String getCroodsName() {
		return croodsName;
	}

	public void setCroodsName(String croodsName) {
		this.croodsName = croodsName;
	}
}
