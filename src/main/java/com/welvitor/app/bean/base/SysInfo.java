/*
 * Describes one business system the staff can sign into: its id and name, a job id, and a username
 * and password, all as text. MenuHelper compares sysId with equals to find a passed system, then
 * parses it as a Long to key the stored menus.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class SysInfo extends Entity {
	private static final long serialVersionUID = 601272347806165646L;

	private String sysId;
	private String sysName;
	private String jobId;
	private String userName;
	private String passWord;

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
