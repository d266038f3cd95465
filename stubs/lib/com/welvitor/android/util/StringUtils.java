/*
 * Stand-in: the maker's separate utility library (com.welvitor.android.util) is not part of this app
 * and no registry serves it. A small working replacement with the members the app calls.
 */
package com.welvitor.android.util;

public class StringUtils {

	public static boolean isBlank(CharSequence cs) {
		if (cs == null) {
			return true;
		}
		for (int i = 0; i < cs.length(); i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}
}
