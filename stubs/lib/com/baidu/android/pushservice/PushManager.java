/*
 * Stand-in for the Baidu push SDK (a push service, not served by any registry): there is no push
 * server here, so starting work and setting a notification builder do nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
