/*
 * Holds parallel name and code arrays for the fault-kind and post-level spinners, where index i of
 * a name array matches index i of its code array. The arrays stay null until initFaultKind or
 * initPostLevel runs, so callers must call the matching init first.
 */
package com.welvitor.app.ui.workform.revision.eoms;

/**
 * 故障工单下拉框的名称和编码（按位置对应）
 */
public class EomsSpinnerValue {

	/** 障碍类型（故障原因）名称 */
	public static String[] faultKindUpper;
	/** 障碍类型（故障原因）编码 */
	public static String[] faultKindUpperValue;
	/** 批注级别名称 */
	public static String[] spinnerUpper;
	/** 批注级别编码 */
	public static String[] spinnerUpperValue;

	public static void initFaultKind() {
		faultKindUpper = new String[] { "传输设备故障", "光缆线路故障", "基站设备故障", "动力配套故障", "其他原因" };
		// The codes are not consecutive: the fifth name maps to "9", so a code must be looked up
		// by its position, not derived from it.
		faultKindUpperValue = new String[] { "1", "2", "3", "4", "9" };
	}

	public static void initPostLevel() {
		spinnerUpper = new String[] { "一般", "重要", "紧急" };
		spinnerUpperValue = new String[] { "1", "2", "3" };
	}
}
