/*
 * Lists notices with title, content and time, and offers methods to add them at the head, at the
 * tail or at a given index. Every mutator is synchronized and calls notifyDataSetChanged after
 * changing the list. A list passed to the constructor is kept by reference, so those methods also
 * change the caller's list.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告列表适配器
 */
public class NoticeItemAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<AppNotice> mList = new ArrayList<AppNotice>();
	private Context mContext;

	/**
	 * 带参构造函数
	 * @param context
	 * @param newsList
	 */
	public NoticeItemAdapter(Context context,List<AppNotice> newsList) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list keeps the default empty ArrayList, so getCount returns 0 instead of failing.
		if(newsList!=null){
			mList=newsList;
		}
	}
	/**
	 * 不带列表参数的构造函数
	 * @param context
	 */
	public NoticeItemAdapter(Context context) {
		// Starts from the field's own empty ArrayList.
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		NotifiItemViewHolder holder;


		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notification_item, null);
			holder = new NotifiItemViewHolder();

			convertView.setTag(holder);
		} else {
			holder = (NotifiItemViewHolder) convertView.getTag();
		}
		//标题
		holder.titleText = (TextView) convertView.findViewById(R.id.notifi_title_tv);
		// Each text view is looked up on every bind and written from the notice at this position,
		// so a recycled row shows only the current notice's text.
		holder.titleText.setText(mList.get(position).getTitle());
		//内容
		holder.contentText = (TextView) convertView.findViewById(R.id.notifi_content_tv);
		holder.contentText.setText(mList.get(position).getContent());
		//时间
		holder.timeText = (TextView) convertView.findViewById(R.id.notifi_time_tv);
		holder.timeText.setText(mList.get(position).getNoticeTime());


		return convertView;
	}
	/**
	 * 将公告添加至尾部
	 * @param notice
	 */
	public synchronized void addNotice(AppNotice notice){
		mList.add(notice);
		notifyDataSetChanged();
	}
	/**
	 * 将公告添加至指定位置
	 * @param location
	 * @param notice
	 */
	public synchronized void addNoticeAt(int location,AppNotice notice){
		// location must lie between 0 and the list size; notices at and after it shift back by
		// one.
		mList.add(location, notice);
		notifyDataSetChanged();
	}
	/**
	 * 删除指定位置的公告
	 * @param position
	 */
	public synchronized void deleteNoticeAt(int position){
		mList.remove(position);
		notifyDataSetChanged();
	}
	/**
	 * 从指定位置加入公告
	 * @param location
	 * @param noticeList
	 */
	public synchronized void addNoticeListAt(int location,List<AppNotice> noticeList){
		// The whole group goes in at location in its own order, e.g. inserting [a, b] at 1 into
		// [x, y] gives [x, a, b, y].
		mList.addAll(location, noticeList);
		notifyDataSetChanged();
	}
	/**
	 * 从前部装载公告
	 * @param noticeList
	 */
	public synchronized void addNoticeListFromHeader(List<AppNotice> noticeList){
		// Same as addNoticeListAt with location 0, so the new group comes before all current
		// notices.
		mList.addAll(0,noticeList);
		notifyDataSetChanged();
	}
	/**
	 * 加入一组公告
	 * @param noticeList
	 */
	public synchronized void addNoticeListFromFooter(List<AppNotice> noticeList){
		mList.addAll(noticeList);
		notifyDataSetChanged();
	}
	/**
	 * 加入单条公告
	 * @param appNotice
	 */
	public synchronized void addNoticeFromFooter(AppNotice appNotice){
		// Same effect as addNotice.
		mList.add(appNotice);
		notifyDataSetChanged();
	}
	
	public class NotifiItemViewHolder {
		/**标题*/
		TextView titleText;
		/**内容*/
		TextView contentText;
		/**时间*/
		TextView timeText;
	}


}
