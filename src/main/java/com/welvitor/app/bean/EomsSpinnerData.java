/*
 * Code-and-name pair whose toString returns the name, so list widgets that display toString show
 * the name.
 */
package com.welvitor.app.bean;

/**
 * 下拉框选项：编码和名称，显示名称
 */
public class EomsSpinnerData extends Entity {
	private static final long serialVersionUID = -3093154872046135174L;

	private String id;
	private String name;

	public EomsSpinnerData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
