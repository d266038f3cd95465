/*
 * RelativeLayout that feeds every touch to a GestureDetector before normal dispatch. Scrolls that
 * are more horizontal than vertical are reported to the listener, and the finger lifting after
 * such a scroll is reported as a release. The scrolling flag links the two: onScroll sets it, and
 * dispatchTouchEvent clears it on ACTION_UP.
 */
package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 把横向拖动交给监听的RelativeLayout（侧滑菜单用）
 */
public class LayoutRelative extends RelativeLayout {

	public interface OnScrollListener {
		void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void doOnRelease();
	}

	private OnScrollListener mListener;
	private boolean scrolling;

	private final GestureDetector mDetector;

	public LayoutRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A move with distanceX 12 and distanceY 5 counts as horizontal. Once set,
				// scrolling stays true for the rest of the gesture, even if later moves are
				// vertical.
				if (mListener != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					scrolling = true;
					mListener.doOnScroll(e1, e2, distanceX, distanceY);
				}
				return scrolling;
			}
		});
		// With long press off, a slow start to a drag is not taken as a long press, which would
		// stop the detector from calling onScroll.
		mDetector.setIsLongpressEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees the event first, but the event still goes on through super, so child
		// views keep receiving touches.
		mDetector.onTouchEvent(ev);
		// The release is reported only when a horizontal scroll happened in this gesture; a plain
		// tap lifts without calling doOnRelease.
		if (ev.getAction() == MotionEvent.ACTION_UP && scrolling) {
			scrolling = false;
			if (mListener != null) {
				mListener.doOnRelease();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
