/*
 * Stand-in for the maker's push client (an XMPP notification service; no push server here):
 * starting and stopping it does nothing.
 */
package com.welvitor.pn.client;

import android.content.Context;

public class ServiceManager {

	public ServiceManager(Context context) {
	}

	public void startService() {
	}

	public void stopService() {
	}
}
