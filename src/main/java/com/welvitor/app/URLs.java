/*
 * Exposes everything from BusiURLs under this name and adds only a serialization version id.
 */
package com.welvitor.app;

/**
 * URL管理
 */
public class URLs extends BusiURLs {
	private static final long serialVersionUID = 2916538124617290412L;
}
