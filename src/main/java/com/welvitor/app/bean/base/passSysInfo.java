/*
 * Splits business systems into two lists: those that passed sign-in and those that did not. Both
 * lists start empty rather than null, and MenuHelper.currentSys scans the passed list by sysId.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;
import java.util.ArrayList;
import java.util.List;

public class passSysInfo extends Entity {
	private static final long serialVersionUID = 6560291627751697894L;

	private List<SysInfo> passSysList = new ArrayList<SysInfo>();
	private List<SysInfo> noPassSysList = new ArrayList<SysInfo>();

	public List<SysInfo> getPassSysList() {
		return passSysList;
	}

	public void setPassSysList(List<SysInfo> passSysList) {
		this.passSysList = passSysList;
	}

	public List<SysInfo> getNoPassSysList() {
		return noPassSysList;
	}

	public void setNoPassSysList(List<SysInfo> noPassSysList) {
		this.noPassSysList = noPassSysList;
	}
}
