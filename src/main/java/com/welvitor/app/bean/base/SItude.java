/*
 * Holds a location lookup's result flag and message, the LAC and CID values, and latitude and
 * longitude as text, all in public fields.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 基站定位信息
 */
public class SItude extends Entity {
	private static final long serialVersionUID = -4519283721873619321L;

	/** "1"成功，"0"失败 */
	public String result;
	public String msg;
	public int LAC;
	public int CID;
	public String latitude;
	public String longitude;
}
