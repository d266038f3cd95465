/*
 * Grid adapter over the caller's SysInfo list, showing each name with one of two icons. The icon
 * depends on whether the current session's passed-system list contains the item. It is checked
 * again on every bind.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app_yw.R;

import java.util.List;

/**
 * 系统认证网格适配器：已认证和未认证的系统图标不同
 */
public class AuthenItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SysInfo> mList;

	public AuthenItemAdapter(Context context, List<SysInfo> list) {
		mInflater = LayoutInflater.from(context);
		// Kept by reference, so the caller's changes appear after notifyDataSetChanged.
		mList = list;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.authen_item, null);
		}
		SysInfo item = mList.get(position);
		// contains relies on SysInfo equality, and the session must already hold a non-null pass
		// list.
		boolean passed = SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList().contains(item);
		((ImageView) convertView.findViewById(R.id.authen_item_icon))
				.setImageResource(passed ? R.drawable.sys_passed : R.drawable.sys_not_passed);
		((TextView) convertView.findViewById(R.id.authen_item_name)).setText(item.getSysName());
		return convertView;
	}
}
