/*
 * Binds processing records, each a map from field name to value, to rows inflated from the deal
 * item layout, filling ten text views per row. The list is kept by reference and is not modified
 * here, so a caller that changes it must call notifyDataSetChanged. A ViewHolder stored in each
 * row's tag lets recycled rows skip the view lookups.
 */
package com.welvitor.app.adapter.workform.revision.eoms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app_yw.R;

import java.util.List;
import java.util.Map;

public class EomsDealInfoListAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<Map<String, Object>> list;// 数据源
	private LayoutInflater inflater;// 视图容器

	/** 缓存列表项视图 */
	static class ViewHolder {
		public TextView sendUser; // 派发人员
		public TextView sendDep; // 派发部门
		public TextView dispose; // 处理方式
		public TextView sendTime; // 派发时间
		public TextView reciveUser; // 接收人员
		public TextView reciveDep; // 接收部门
		public TextView reviceTime; // 接收时间
		public TextView returnTime; // 办理时间
		public TextView executeState; // 执行状态
		public TextView area; // 地市
	}

	/**
	 * 对应List<Map<String,Object>>的自定义Adapter
	 * 
	 * @param context
	 * @param list
	 */
	public EomsDealInfoListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		// The list must not be null, because getCount reads its size.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the row map, so a caller that wants the record
	 * must index the list itself.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The inflater comes from the parent's context, not from the stored context. It is
			// created again whenever no recycled row is available.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.xj_workform_query_deal_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.sendUser = (TextView) convertView
					.findViewById(R.id.send_user_tv);
			holder.sendDep = (TextView) convertView
					.findViewById(R.id.send_dep_tv);
			holder.dispose = (TextView) convertView
					.findViewById(R.id.dispose_tv);
			holder.sendTime = (TextView) convertView
					.findViewById(R.id.send_time_tv);
			holder.reciveUser = (TextView) convertView
					.findViewById(R.id.recive_user_tv);
			holder.reciveDep = (TextView) convertView
					.findViewById(R.id.recive_dep_tv);
			holder.reviceTime = (TextView) convertView
					.findViewById(R.id.recive_time_tv);
			holder.returnTime = (TextView) convertView
					.findViewById(R.id.return_time_tv);
			holder.executeState = (TextView) convertView
					.findViewById(R.id.execute_state_tv);
			holder.area = (TextView) convertView.findViewById(R.id.area_tv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each of the ten keys must map to a non-null value, because toString is called on every
		// one. Values of any type are shown through toString; for example, an Integer 3 appears as
		// "3".
		holder.sendUser.setText(list.get(position).get("sendUser").toString());
		holder.sendDep.setText(list.get(position).get("sendDep").toString());
		holder.dispose.setText(list.get(position).get("dispose").toString());
		holder.sendTime.setText(list.get(position).get("sendTime").toString());
		holder.reciveUser.setText(list.get(position).get("reciveUser").toString());
		holder.reciveDep.setText(list.get(position).get("reciveDep").toString());
		holder.reviceTime.setText(list.get(position).get("reviceTime").toString());
		holder.returnTime.setText(list.get(position).get("returnTime").toString());
		// The key reviceTime fills the view found under recive_time_tv.
		holder.executeState.setText(list.get(position).get("executeState").toString());
		holder.area.setText(list.get(position).get("area").toString());

		return convertView;
	}
}
