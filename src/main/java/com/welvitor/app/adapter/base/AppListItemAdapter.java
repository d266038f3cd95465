/*
 * Grid adapter that shows the name of each SysInfo in its own list. clearAll and addMenu let a
 * caller empty the list and refill it, and the view is redrawn at most once per pair.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已认证系统网格适配器
 */
public class AppListItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The adapter's own list; the constructor copies the caller's entries into it, so later
	 * changes to the caller's list are not shown.
	 */
	private List<SysInfo> mList = new ArrayList<SysInfo>();

	public AppListItemAdapter(Context context, List<SysInfo> list,
			SimpleWebImageCache<AppIconBus, AppIconMessage> cache) {
		mInflater = LayoutInflater.from(context);
		// The passed list must not be null, since addAll on null throws.
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their name text is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.app_list_item_name)).setText(mList.get(position).getSysName());
		return convertView;
	}

	/**
	 * Returns the live internal list; changing it directly needs notifyDataSetChanged afterwards.
	 */
	public List<SysInfo> getMenuList() {
		return mList;
	}

	/**
	 * Passing false skips the redraw, for a clear followed by addMenu, which redraws once.
	 */
	public void clearAll(boolean refresh) {
		mList.clear();
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public void addMenu(List<SysInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
