/*
 * Typed message bus carrying AppIconMessage values keyed by String; MatchStrategy adds no members
 * of its own.
 */
package com.welvitor.app.ui.base.icon;

import com.commonsware.cwac.bus.AbstractBus;

/**
 * 菜单图标消息总线
 */
public class AppIconBus extends AbstractBus<AppIconMessage, String, AppIconBus.MatchStrategy> {

	public static class MatchStrategy implements AbstractBus.Strategy<AppIconMessage, String> {
	}
}
