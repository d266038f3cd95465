/*
 * Serializable parameter entry holding a string gcode, an integer mcode and an mname string, with
 * plain accessors.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppParam extends Entity {
	private static final long serialVersionUID = 1470346311917954704L;

	private String gcode;
	/**
	 * Boxed, so null means unset.
	 */
	private Integer mcode;
	private String mname;

	public String getGcode() {
		return gcode;
	}

	public void setGcode(String gcode) {
		this.gcode = gcode;
	}

	public Integer getMcode() {
		return mcode;
	}

	public void setMcode(Integer mcode) {
		this.mcode = mcode;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}
}
