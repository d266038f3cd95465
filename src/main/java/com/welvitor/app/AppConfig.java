package com.welvitor.app;

/**
 * 应用运行配置
 */
public class AppConfig {

	/**
	 * 首页是否已加载
	 */
	public static boolean isLoad = false;
}
