/*
 * Stand-in for CommonsWare's cwac-bus (not served by any registry): receivers register under a
 * key and unregister, as the app calls it.
 */
package com.commonsware.cwac.bus;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBus<M, F, S extends AbstractBus.Strategy<M, F>> {

	public interface Receiver<M> {
		void onReceive(M message);
	}

	public interface Strategy<M, F> {
	}

	private final Map<Receiver<M>, F> receivers = new HashMap<Receiver<M>, F>();

	public synchronized void register(F filter, Receiver<M> receiver) {
		// Receivers are only stored here; cwac-bus delivers sent messages to them.
		receivers.put(receiver, filter);
	}

	public synchronized void unregister(Receiver<M> receiver) {
		receivers.remove(receiver);
	}
}
