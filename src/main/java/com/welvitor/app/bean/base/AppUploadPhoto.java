/*
 * Carries one uploaded photo's numeric id and the path of its square thumbnail as a plain bean;
 * both fields start null and are set only through the setters.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppUploadPhoto extends Entity {
	private static final long serialVersionUID = 5362230383094957131L;

	private Long uploadPhotoId;
	private String thumbnailSquarePath;

	public Long getUploadPhotoId() {
		return uploadPhotoId;
	}

	public void setUploadPhotoId(Long uploadPhotoId) {
		this.uploadPhotoId = uploadPhotoId;
	}

	public String getThumbnailSquarePath() {
		return thumbnailSquarePath;
	}

	public void setThumbnailSquarePath(String thumbnailSquarePath) {
		this.thumbnailSquarePath = thumbnailSquarePath;
	}
}
