/*
 * Holds the state of one login session: the current system, a separate current authentication
 * system, pass system info, staff info, and the default and current jobs. Most accessors only
 * store and return their field. The one exception is setCurrentSys, which also writes into the
 * staff info, so the order of the setter calls matters.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class Session extends Entity {
	private static final long serialVersionUID = 3251649434501315732L;

	public static final String SESSION_NODE = "session";
	public static final String DEFAULT_JOB_NODE = "defaultJob";
	public static final String CURRENT_JOB_NODE = "currentJob";
	
	public static final String STAFF_INFO_NODE = "staffInfo";

	private SysInfo currentSys;
	private SysInfo currentAutenSys;
	private passSysInfo passSysInfo;
	private StaffInfo staffInfo;
	private JobInfo defaultJob;
	private JobInfo currentJob;
	
	/**
	 * @return the currentSys
	 */
	public SysInfo getCurrentSys() {
		return currentSys;
	}
	/**
	 * @param currentSys the currentSys to set
	 */
	public void setCurrentSys(SysInfo currentSys) {
		// staffInfo must be set before this call, because the new system's user name is copied
		// into it first. A null staffInfo or a null currentSys throws NullPointerException here,
		// before currentSys is changed.
		this.staffInfo.setUsername(currentSys.getUserName());
		this.currentSys = currentSys;
	}
	
	public SysInfo getCurrentAutenSys() {
		return currentAutenSys;
	}
	public void setCurrentAutenSys(SysInfo currentAutenSys) {
		this.currentAutenSys = currentAutenSys;
	}
	public passSysInfo getPassSysInfo() {
		return passSysInfo;
	}
	public void setPassSysInfo(passSysInfo passSysInfo) {
		this.passSysInfo = passSysInfo;
	}
	/**
	 * @return the staffInfo
	 */
	public StaffInfo getStaffInfo() {
		return staffInfo;
	}
	/**
	 * @param staffInfo the staffInfo to set
	 */
	public void setStaffInfo(StaffInfo staffInfo) {
		// A new staffInfo does not get the user name copied by earlier setCurrentSys calls unless
		// it already holds it.
		this.staffInfo = staffInfo;
	}
	
	/**
	 * @return the defaultJob
	 */
	public JobInfo getDefaultJob() {
		return defaultJob;
	}
	/**
	 * @param defaultJob the defaultJob to set
	 */
	public void setDefaultJob(JobInfo defaultJob) {
		this.defaultJob = defaultJob;
	}
	/**
	 * @return the currentJob
	 */
	public JobInfo getCurrentJob() {
		return currentJob;
	}
	/**
	 * @param currentJob the currentJob to set
	 */
	public void setCurrentJob(JobInfo currentJob) {
		this.currentJob = currentJob;
	}

}
