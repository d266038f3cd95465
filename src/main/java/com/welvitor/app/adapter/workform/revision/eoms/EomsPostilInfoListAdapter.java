/*
 * Binds reply records, each a map from field name to value, to rows inflated from the postil item
 * layout, filling seven text views per row. The list is kept by reference and is never changed
 * here, so the caller must call notifyDataSetChanged after changing it. A ViewHolder kept in each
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

public class EomsPostilInfoListAdapter extends BaseAdapter {
	private Context context;// 上下文
	private LayoutInflater inflater;// 视图容器
	private List<Map<String, Object>> list;// 数据源

	/** 缓存列表项视图 */
	static class ViewHolder {
		public TextView postilUser; // 回复人员
		public TextView postilDep; // 回复部门
		public TextView postilTime; // 回复时间
		public TextView reviceDept; // 接收部门
		public TextView readUser; // 阅读人员
		public TextView readTime; // 阅读时间
		public TextView postilContent; // 回复内容
	}

	/**
	 * 对应List<Map<String,Object>>的自定义Adapter
	 * 
	 * @param context
	 * @param list
	 */
	public EomsPostilInfoListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		// The list must not be null, because getCount reads its size.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position rather than the record, so callers read the record from the list
	 * themselves.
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
			// The inflater comes from the parent's context whenever a new row has to be inflated.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.xj_workform_query_postil_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.postilUser = (TextView) convertView
					.findViewById(R.id.postil_user_tv);
			holder.postilDep = (TextView) convertView
					.findViewById(R.id.postil_dep_tv);
			holder.postilTime = (TextView) convertView
					.findViewById(R.id.postil_time_tv);
			holder.reviceDept = (TextView) convertView
					.findViewById(R.id.revice_dep_tv);
			holder.readUser = (TextView) convertView
					.findViewById(R.id.read_user_tv);
			holder.readTime = (TextView) convertView
					.findViewById(R.id.read_time_tv);
			holder.postilContent = (TextView) convertView
					.findViewById(R.id.postil_content_tv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 将Map中的数据填充到列表项中 */
		holder.postilUser.setText(list.get(position).get("postilUser").toString());
		// Each of the seven keys, here and on the line above, must be present with a non-null
		// value, because toString is called on it. The key reviceDept fills the view found under
		// revice_dep_tv.
		holder.postilDep.setText(list.get(position).get("postilDep").toString());
		holder.postilTime.setText(list.get(position).get("postilTime").toString());
		holder.reviceDept.setText(list.get(position).get("reviceDept").toString());
		holder.readUser.setText(list.get(position).get("readUser").toString());
		holder.readTime.setText(list.get(position).get("readTime").toString());
		holder.postilContent.setText(list.get(position).get("postilContent").toString());

		return convertView;
	}
}
