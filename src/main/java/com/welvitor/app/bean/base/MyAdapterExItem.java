/*
 * Holds an int drawable id and two strings, a main text and a sub text, for one adapter entry.
 * drawableId is a primitive and reads 0 until set, while the texts stay null.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class MyAdapterExItem extends Entity {
	private static final long serialVersionUID = 8518218231695888580L;

	private int drawableId;
	private String textStr;
	private String subtextStr;

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTextStr() {
		return textStr;
	}

	public void setTextStr(String textStr) {
		this.textStr = textStr;
	}

	public String getSubtextStr() {
		return subtextStr;
	}

	public void setSubtextStr(String subtextStr) {
		this.subtextStr = subtextStr;
	}
}
