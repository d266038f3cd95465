/*
 * Subclass of eomsJsCallJava that only forwards the context; all of its behaviour comes from the
 * parent class.
 */
package com.welvitor.app.service.workform.power;

import android.content.Context;

import com.welvitor.app.service.workform.eoms.eomsJsCallJava;

/**
 * 动力查询页面的脚本接口：页面调用Android.callRunparam(powerInfo)打开设备实时状态
 */
public class PowerJsCallJava extends eomsJsCallJava {

	public PowerJsCallJava(Context c) {
		super(c);
	}
}
