/*
 * Stand-in for CommonsWare's cwac-cache (not served by any registry): drawables kept by URL, and
 * the bus that receivers register with.
 */
package com.commonsware.cwac.cache;

import android.graphics.drawable.Drawable;

import com.commonsware.cwac.bus.AbstractBus;

import java.util.HashMap;
import java.util.Map;

public class SimpleWebImageCache<B extends AbstractBus<M, ?, ?>, M> {

	private final B bus;
	private final Map<String, Drawable> images = new HashMap<String, Drawable>();

	public SimpleWebImageCache(B bus) {
		this.bus = bus;
	}

	public B getBus() {
		return bus;
	}

	public synchronized Drawable get(String url) {
		return images.get(url);
	}
}
