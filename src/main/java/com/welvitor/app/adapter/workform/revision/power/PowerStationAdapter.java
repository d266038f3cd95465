/*
 * Backs a list view of stations, where each row map's StationId and StationName entries fill two
 * text views in an inflated power_station_item layout. The row maps live in mList, which the
 * synchronized add and clear methods change before calling notifyDataSetChanged. Rows are recycled
 * through a view holder kept as each row view's tag.
 */
package com.welvitor.app.adapter.workform.revision.power;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

public class PowerStationAdapter extends BaseAdapter {

	
	private static final String TAG = "PowerStationAdapter";
	
	private AppContext mAppContext;
	/**
	 * Public, and when a constructor gets a non-null list this is the caller's list itself, so
	 * both sides see and change the same rows.
	 */
	public List<java.util.Map<String, String>> mList = new ArrayList<java.util.Map<String, String>>();
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources res;
	
	public PowerStationAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initRes();
	}
	
	public PowerStationAdapter(Context context, AppContext appContext,
			List<java.util.Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A null list leaves the empty ArrayList in place, giving a count of 0.
		if(list != null)
			mList = list;
		initRes();
	}

	public PowerStationAdapter(Context context, List<java.util.Map<String, String>> list) {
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
		// Ids are plain positions, so inserting at the head renumbers every row.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PowerItemViewHolder viewHolder = null;
		
		// Only a freshly inflated row looks up its child views; a recycled row takes them from its
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.power_station_item, null);
			viewHolder = new PowerItemViewHolder();
			convertView.setTag(viewHolder);
			
			viewHolder.tvStationId = (TextView) convertView.findViewById(R.id.station_id_tv);
			viewHolder.tvStationName = (TextView) convertView.findViewById(R.id.station_name_tv);
			viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
		} else {
			viewHolder = (PowerItemViewHolder) convertView.getTag();
		}
		// Every row is reset to transparent, so a recycled row never keeps a background from an
		// earlier use.
		viewHolder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		java.util.Map<String, String> map = mList.get(position);
		String stationId = map.get("StationId");
		String stationName = map.get("StationName");
		viewHolder.tvStationId.setText(stationId);
		viewHolder.tvStationName.setText(stationName);
		
		return convertView;
	}

	/**
	 * A separate inner class from the list adapter's holder of the same name, and the cast in
	 * getView expects a row inflated by this adapter.
	 */
	public class PowerItemViewHolder {
		TextView tvStationId, tvStationName;
		LinearLayout linearLayout;
	}

	public synchronized void addFromHeader(
			java.util.List<java.util.Map<String, String>> li) {
			// New rows go before the existing ones; adding 3 rows to 4 moves the old first row to
			// position 3.
			mList.addAll(0, li);
		   notifyDataSetChanged();
	}
	
	public synchronized void addFromFooter(
			java.util.List<java.util.Map<String, String>> li) {
			// Appending leaves the positions of current rows unchanged.
			mList.addAll(li);
		   notifyDataSetChanged();
	}

	public synchronized void removeAllItems() {
		// Clears in place, emptying the caller's list as well when one was passed in.
		mList.clear();
		notifyDataSetChanged();
	}
}
