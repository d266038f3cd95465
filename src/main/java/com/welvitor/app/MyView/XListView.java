/*
 * List view with a text header that reacts to pulling down and a clickable text footer for loading
 * more. onTouchEvent records the finger position on down and adds up the downward drag while the
 * first row is visible. On release, a pull beyond 80 pixels sets mRefreshing and calls onRefresh.
 * The mRefreshing and mLoading flags block further triggers until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.welvitor.app.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.app_yw.R;

/**
 * 下拉刷新、点击加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * Callbacks raised on the UI thread from touch release and footer clicks; each one stays
	 * blocked until its matching stop method is called.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉超过此距离（像素）松开即刷新 */
	private static final int PULL_TO_REFRESH = 80;

	private IXListViewListener mListener;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * Stays null until setRefreshTime; the header shows a last-refresh line only when it is set.
	 */
	private String mRefreshTime;
	private float mLastY = -1;
	/**
	 * Downward drag in raw screen pixels, built up during one gesture and never below zero.
	 */
	private float mPulled;
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = hint(context);
		mFooterView = hint(context);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is ignored while a load is pending or no listener is set.
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooterView.setText(R.string.xlistview_loading);
					mListener.onLoadMore();
				}
			}
		});
		showHeader(R.string.xlistview_header_hint_normal);
		// Added as non-selectable so the header does not respond to list item clicks.
		addHeaderView(mHeaderView, null, false);
	}

	private static TextView hint(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Vertical padding is 16 raw pixels, not density-scaled.
		view.setPadding(0, 16, 0, 16);
		return view;
	}

	private void showHeader(int hint) {
		String text = getContext().getString(hint);
		if (mRefreshTime != null) {
			// A second line is added with the stored refresh time formatted into the resource
			// string.
			text += "\n" + getContext().getString(R.string.xlistview_header_last_time, mRefreshTime);
		}
		mHeaderView.setText(text);
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			addFooterView(mFooterView, null, false);
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		showHeader(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		// If a refresh is in progress the header keeps showing the loading text.
		showHeader(mRefreshing ? R.string.xlistview_loading : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Change since the previous event; for example, from a raw Y of 300 to 330 gives a dy
			// of 30.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Counts only while not refreshing and the first row is at position 0, when dragging
			// down or already pulled, so dragging back up can reduce the pull.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || mPulled > 0)) {
				// Clamped at zero: a pull of 50 followed by an upward move of 70 becomes 0, not
				// -20.
				mPulled = Math.max(mPulled + dy, 0);
				showHeader(mPulled > PULL_TO_REFRESH ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		// Handles up, cancel and any other action as a release; a pull of 90 is past 80 and
		// triggers, while 80 exactly does not.
		default:
			if (mPulled > PULL_TO_REFRESH && !mRefreshing && mListener != null) {
				mRefreshing = true;
				showHeader(R.string.xlistview_loading);
				mListener.onRefresh();
			}
			mPulled = 0;
			break;
		}
		// The event is always passed on so the list keeps scrolling normally.
		return super.onTouchEvent(ev);
	}
}
