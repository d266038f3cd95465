/*
 * Displays rows of equipment name and IP address, each row a map read by the keys EquName and IP,
 * as striped list items. getCount, getItem and getView read the list field directly. The
 * synchronized add and remove methods change that list and then call notifyDataSetChanged so the
 * attached list view redraws. Each inflated row stores a view holder in its tag, so a recycled row
 * skips the findViewById lookups. When a constructor is given a list, the adapter keeps that same
 * list object, so changes made here and by the caller are visible to both.
 */
package com.welvitor.app.adapter.workform.revision.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IP LIST Adapter
 */
public class IPQryListAdapter extends BaseAdapter {

	private static final String TAG = "IPQryListAdapter";
	/**
	 * Starts empty so that counting and clearing work when a constructor receives null. The field
	 * is public, so code that changes it directly must call notifyDataSetChanged itself.
	 */
	public List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	private Resources res;

	private void initRes() {

		res = mContext.getResources();
	}

	public IPQryListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initRes();
	}

	public IPQryListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initRes();
	}

	public IPQryListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler,
			GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initRes();
	}

	/**
	 * This constructor does not call initRes, so res stays null here.
	 */
	public IPQryListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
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

	/**
	 * The id is simply the position, so ids shift whenever rows are inserted at the head.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IPItemViewHolder holder;
		// A row is inflated only when the list view has none to recycle. The holder is attached
		// with setTag so the else branch can read it back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ip_list_item, null);
			holder = new IPItemViewHolder();
			convertView.setTag(holder);
			holder.tvEquName = (TextView) convertView
					.findViewById(R.id.equ_name_tv);
			holder.tvIP = (TextView) convertView.findViewById(R.id.ip_tv);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
		} else {
			holder = (IPItemViewHolder) convertView.getTag();
		}

		// A missing key yields null, which setText shows as empty text.
		final Map<String, String> map_ = mList.get(position);
		String equName = map_.get("EquName");
		String ip = map_.get("IP");

		// 斑马颜色
		if (position % 2 == 0) {
			holder.linearLayout.setBackgroundColor(0xFFFFFFCC);
		} else {
			holder.linearLayout.setBackgroundColor(0x00000000);
		}

		holder.tvEquName.setText(equName);
		holder.tvIP.setText(ip);
		return convertView;
	}

	public class IPItemViewHolder {
		TextView tvEquName;
		TextView tvIP;
		Button btnWorkOrderDetail;
		ImageView touch;
		LinearLayout linearLayout;
	}

	// 添加数据方法
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// The new rows go before the current first row, so every existing position grows by
		// list.size(). For example, adding 3 rows to a list of 5 moves old row 0 to position 3.
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	// 这个方法来清除所有单元
	public synchronized void removeAllItems() {
		// After clearing, getCount returns 0 and the list view shows no rows.
		mList.clear();
		notifyDataSetChanged();
	}

}
