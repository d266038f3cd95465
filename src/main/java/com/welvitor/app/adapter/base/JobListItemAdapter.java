/*
 * Adapter that shows each JobInfo from the caller's list as a row with the job name and a staff
 * line.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app_yw.R;

import java.util.List;

/**
 * 职位列表适配器
 */
public class JobListItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<JobInfo> mList;

	public JobListItemAdapter(Context context, List<JobInfo> list) {
		mInflater = LayoutInflater.from(context);
		// Kept by reference, not copied.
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
			convertView = mInflater.inflate(R.layout.job_list_item, null);
		}
		// The staff line is formatted as "name (username)", such as "A (a1)"; a null part prints
		// as "null" through string concatenation.
		JobInfo item = mList.get(position);
		((TextView) convertView.findViewById(R.id.job_name)).setText(item.getJobName());
		((TextView) convertView.findViewById(R.id.job_staff)).setText(item.getStaffName() + " (" + item.getUsername() + ")");
		return convertView;
	}
}
