/*
 * Immutable pair of an ImageView and an icon url carried through AppIconBus; both fields are final
 * and are set only in the constructor.
 */
package com.welvitor.app.ui.base.icon;

import android.widget.ImageView;

/**
 * 菜单图标到达的消息：图标地址和显示它的视图
 */
public class AppIconMessage {

	private final ImageView imageView;
	private final String url;

	public AppIconMessage(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getUrl() {
		return url;
	}
}
