/*
 * Serializable notice: id, title, content, source, status, type and priority codes, notice time
 * and the id, name and type of a related object. Every field has a plain getter and setter, and
 * the boxed numeric fields may be null.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppNotice extends Entity {
	private static final long serialVersionUID = 5001524164072323962L;

	private Long noticeId;
	private String title;
	private String content;
	private String source;
	/**
	 * Status, type and priority codes are Integers with no meaning defined in this class.
	 */
	private Integer status;
	private Integer type;
	private Integer priority;
	/**
	 * Time kept as a string and never parsed here.
	 */
	private String noticeTime;
	/**
	 * The related object is described by id, name and type together.
	 */
	private Long objectId;
	private String objectName;
	private Integer objectType;

	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public Integer getObjectType() {
		return objectType;
	}

	public void setObjectType(Integer objectType) {
		this.objectType = objectType;
	}
}
