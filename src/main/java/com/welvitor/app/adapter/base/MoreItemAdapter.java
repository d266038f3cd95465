/*
 * Binds MyAdapterExItem entries to rows showing an icon, a title and a subtitle. The list
 * reference is shared with the caller, and setList swaps it without notifying, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.bean.base.MyAdapterExItem;
import com.welvitor.app_yw.R;

import java.util.List;

/**
 * 关于、更多页面的列表项的列表适配器
 */
public class MoreItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyAdapterExItem> mList;
	private LayoutInflater mInflater;
	private Resources res;

	public MoreItemAdapter(Context context, List<MyAdapterExItem> list) {
		this.mContext = context;
		this.mList = list;
		res = mContext.getResources();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		ViewHolder viewHolder;
		final MyAdapterExItem bean = mList.get(position);

		// A recycled view is reused only when its id is more_list_lv; any other view is dropped
		// and a fresh more_item view is inflated with new lookups.
		if (convertView != null && convertView.getId() == R.id.more_list_lv) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_item, null);

			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.more_item_icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.more_item_title);
			viewHolder.subtitle = (TextView) convertView
					.findViewById(R.id.more_item_subtitle);

		}

		viewHolder.icon.setImageResource(bean.getDrawableId());
		viewHolder.title.setText(bean.getTextStr());
		viewHolder.title.setTextColor(res.getColor(R.color.black));
		viewHolder.subtitle.setText(bean.getSubtextStr());

		// The tag is set on every call so that a newly inflated view also carries its holder for
		// later reuse.
		convertView.setTag(viewHolder);
		return convertView;
	}

	public List<MyAdapterExItem> getList() {
		return mList;
	}

	public void setList(List<MyAdapterExItem> list) {
		this.mList = list;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subtitle;
	}
}
