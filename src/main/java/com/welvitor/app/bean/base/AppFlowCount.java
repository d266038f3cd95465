/*
 * Serializable pair of a byte count and the date it belongs to, with plain accessors.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppFlowCount extends Entity {
	private static final long serialVersionUID = 7041383329190694505L;

	/**
	 * Boxed, so it may be null when unset.
	 */
	private Long flowCountBytes;
	private String flowCountDate;

	public Long getFlowCountBytes() {
		return flowCountBytes;
	}

	public void setFlowCountBytes(Long flowCountBytes) {
		this.flowCountBytes = flowCountBytes;
	}

	public String getFlowCountDate() {
		return flowCountDate;
	}

	public void setFlowCountDate(String flowCountDate) {
		this.flowCountDate = flowCountDate;
	}
}
