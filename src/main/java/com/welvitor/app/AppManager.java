/*
 * Process-wide list of open activities, created lazily by getAppManager. Activities add and remove
 * themselves, and exit finishes every one still listed, then empties the list.
 */
package com.welvitor.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：记录打开的界面，退出应用时全部关闭
 */
public class AppManager {

	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public void exit(Context context) {
		// Iterates over a copy, so removeActivity calls made while activities finish cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
