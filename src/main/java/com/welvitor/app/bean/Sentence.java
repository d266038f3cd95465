/*
 * Immutable id-and-name pair; the scrolling notice view displays only the name.
 */
package com.welvitor.app.bean;

/**
 * 滚动公告中的一句
 */
public class Sentence extends Entity {
	private static final long serialVersionUID = 7261838840928716513L;

	private int id;
	private String name;

	public Sentence(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
