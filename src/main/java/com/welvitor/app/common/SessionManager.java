/*
 * Keeps one process-wide Session and offers shortcuts into its staff, current job and default job.
 * The instance is created eagerly and starts with an empty Session. setSession replaces that
 * Session, and each shortcut reads whichever session is current at call time. The shortcuts call
 * through without null checks, so they need the session's StaffInfo, current job or default job to
 * be set.
 */
package com.welvitor.app.common;

import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.StaffInfo;

/**
 * 会话管理：持有AppContext的当前会话
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private Session session = new Session();

	public static SessionManager getInstance() {
		return instance;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public StaffInfo getStaffInfo() {
		return session.getStaffInfo();
	}

	public JobInfo getCurrentJob() {
		return session.getCurrentJob();
	}

	public Long getStaffId() {
		return getStaffInfo().getStaffId();
	}

	public String getStaffName() {
		return getStaffInfo().getStaffName();
	}

	public String getUsername() {
		return getStaffInfo().getUsername();
	}

	public Long getOrgId() {
		return getStaffInfo().getOrgId();
	}

	public Long getAreaId() {
		return getStaffInfo().getAreaId();
	}

	public Long getJobId() {
		return getCurrentJob().getJobId();
	}

	public String getJobName() {
		return getCurrentJob().getJobName();
	}

	public Long getDefaultJobId() {
		return session.getDefaultJob().getJobId();
	}
}
