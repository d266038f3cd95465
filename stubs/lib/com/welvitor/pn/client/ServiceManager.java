/*
 * Stand-in for the maker's push client (an XMPP notification service; no push server here):
 * it only keeps whether the app asked it to run.
 */
package com.welvitor.pn.client;

import android.content.Context;

public class ServiceManager {

	private final Context context;
	private boolean running;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void startService() {
		running = true;
	}

	public void stopService() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
