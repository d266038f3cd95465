/*
 * Text view that shows one Sentence name at a time and switches to the next every 3 seconds. The
 * caller passes a list to setList, then calls updateUI to show the current entry and start the
 * self-reposting runnable. Detaching from the window stops it.
 */
package com.welvitor.app.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvitor.app.bean.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的公告栏：每隔一段时间换下一句
 */
public class MyVerticalTextView extends TextView {

	private static final long INTERVAL = 3000;

	private List<Sentence> list = new ArrayList<Sentence>();
	private int index = 0;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps around with modulo: with 3 sentences, index 2 moves to 0.
			index = (index + 1) % list.size();
			setText(list.get(index).getName());
			postDelayed(this, INTERVAL);
		}
	};

	public MyVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the caller's list by reference and resets to the first entry; nothing changes on
	 * screen until updateUI is called.
	 */
	public void setList(List<Sentence> list) {
		this.list = list;
		this.index = 0;
	}

	/**
	 * 显示第一句并开始滚动
	 */
	public void updateUI() {
		// Any pending step is removed first, so repeated updateUI calls never stack runnables that
		// would cycle faster.
		removeCallbacks(next);
		if (list.isEmpty()) {
			setText("");
			return;
		}
		setText(list.get(index).getName());
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting loop so it does not keep running after the view leaves the
		// window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
