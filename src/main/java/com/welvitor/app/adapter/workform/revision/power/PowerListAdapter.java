/*
 * Backs a list view of signal readings, where each row is a map whose SignalName, Unit,
 * SignalValue and Remark entries fill four text views in an inflated power_list_item layout. The
 * row maps live in mList. The synchronized add and clear methods change that list and then call
 * notifyDataSetChanged so the list view redraws. Rows are recycled through a view holder stored as
 * the row view's tag, and even positions get a fixed background color while odd ones are cleared
 * to transparent.
 */
package com.welvitor.app.adapter.workform.revision.power;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

public class PowerListAdapter extends BaseAdapter {

	private static final String TAG = "PowerListAdapter";
	
	private AppContext mAppContext;
	/**
	 * Public, and when a constructor gets a non-null list this is the caller's own list object, so
	 * changes through either reference show up in the rows; direct changes are not announced to
	 * the list view the way the add and clear methods announce theirs.
	 */
	public List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources res;
	
	public PowerListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initRes();
	}
	
	public PowerListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A null list keeps the empty ArrayList, so getCount returns 0 instead of failing.
		if(list != null)
			mList = list;
		initRes();
	}

	public PowerListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler mHandler, GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if(list != null)
			mList = list;
		initRes();
	}
	
	public PowerListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if(list != null)
			mList = list;
	}

	private void initRes() {
		res = mContext.getResources();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are inserted at the head.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PowerItemViewHolder viewHolder = null;
		
		// With no recycled row, inflate one, look up its views once and keep them in the holder
		// set as its tag; a recycled row reuses that holder with no further lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.power_list_item, null);
			viewHolder = new PowerItemViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.tvSignalName = (TextView) convertView.findViewById(R.id.signal_name_tv);
			viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.unit_tv);
			viewHolder.tvSignalValue = (TextView) convertView.findViewById(R.id.signal_value_tv);
			viewHolder.tvRemark = (TextView) convertView.findViewById(R.id.remark_tv);
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
		} else {
			viewHolder = (PowerItemViewHolder) convertView.getTag();
		}

		// A missing key gives null, which setText shows as empty text.
		Map<String, String> map = mList.get(position);
		String signalName = map.get("SignalName");
		String unit = map.get("Unit");
		String signalValue = map.get("SignalValue");
		String remark = map.get("Remark");
		
		//设置隔项背景颜色
		if (position % 2 == 0) {
			 // Both branches must set a color because a recycled row keeps its earlier background;
			 // a row first drawn at position 0 and reused at position 3 goes back to transparent.
			 viewHolder.linearLayout.setBackgroundColor(0xffffffcc);
		 }else{
			 viewHolder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		 }
		
		viewHolder.tvSignalName.setText(signalName);
		viewHolder.tvUnit.setText(unit);
		viewHolder.tvSignalValue.setText(signalValue);
		viewHolder.tvRemark.setText(remark);
		
		return convertView;
	}

	/**
	 * btnWorkOrderDetail and touch are never assigned by getView, so they stay null.
	 */
	public class PowerItemViewHolder {
		Button btnWorkOrderDetail;
		TextView tvSignalName, tvUnit, tvSignalValue, tvRemark;
		ImageView touch;
		LinearLayout linearLayout;
	}

	/**
	 * Puts the new rows ahead of the current ones, shifting every existing position and id by
	 * li.size(); adding 2 rows to 5 moves the old first row to position 2.
	 */
	public synchronized void addFromHeader(
			List<Map<String, String>> li) {
			mList.addAll(0, li);
		   notifyDataSetChanged();
	}
	
	/**
	 * Appends after the last row, so existing positions and ids stay the same.
	 */
	public synchronized void addFromFooter(
			List<Map<String, String>> li) {
			mList.addAll(li);
		   notifyDataSetChanged();
	}

	/**
	 * Clears the list in place, so a list passed to a constructor is emptied for its owner too.
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
}
