/*
 * Serializable base class for the app's data beans, with a fixed serialization version id.
 */
package com.welvitor.app.bean;

import java.io.Serializable;

/**
 * 实体基类
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = -1504297843377386212L;
}
