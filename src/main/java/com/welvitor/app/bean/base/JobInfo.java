/*
 * Describes one job held by a staff member: a numeric job id and name, plus the username and staff
 * name it belongs to. SessionManager reads getJobId and getJobName from the session's current job
 * and default job, which are of this type.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class JobInfo extends Entity {
	private static final long serialVersionUID = 6265263954884012107L;

	private Long jobId;
	private String jobName;
	private String username;
	private String staffName;

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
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
}
