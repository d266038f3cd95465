/*
 * Holds one inspection record as a bean of text fields: record and line ids, a point name,
 * coordinates, resource and type ids, a description and a date. Every value is kept as a String,
 * including longitude, latitude and the date, so callers parse or format them themselves. No field
 * is checked or converted here.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class InspectItemMapping extends Entity {
	private static final long serialVersionUID = 3424261685459145430L;

	private String recordId;
	private String lineId;
	private String pointName;
	/**
	 * Coordinates stay as the text they were given; nothing here checks their range or number
	 * format.
	 */
	private String longitude;
	private String latitude;
	private String resId;
	private String typeId;
	private String desc;
	/**
	 * recordDate is free text, and no date format is enforced on it.
	 */
	private String recordDate;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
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

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
}
