/*
 * Shows network fault work orders as list rows. Each row is a map of strings from which getView
 * shows the order code, the fault type, outtime and fault_time, plus fixed status text. It also
 * colours four label views according to whether the order has a reply. Tapping either the detail
 * button or the row layout starts WorkOrderDeatailNewActivity with the row map and a 1-based
 * position as extras. The synchronized add, clear and remove methods change the list and call
 * notifyDataSetChanged. A list passed to a constructor is kept by reference.
 */
package com.welvitor.app.adapter.workform.revision.eoms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.ui.workform.revision.eoms.WorkOrderDeatailNewActivity;
import com.welvitor.app_yw.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderNetFaultListAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderNetFaultListAdapter";
	/**
	 * Starts as an empty list so that getCount returns 0 when no list, or a null list, is given.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Context mContext;
	private LayoutInflater mInflater;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private AQuery aQuery;
	private AppContext mAppContext;
	private Resources res;
	private Session session;
	private Handler handler;
	private boolean isLeft = false;

	private ProgressDialog mPgDialog;
	private GestureDetector mGestureDetector;

	/**
	 * Creates the AQuery helper and caches resources for the stored context. The constructor that
	 * takes only a context and a list skips this step, so aQuery and res stay null there.
	 */
	private void initAQuery() {
		aQuery = new AQuery(mContext);
		res = mContext.getResources();
	}

	public WorkOrderNetFaultListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderNetFaultListAdapter(Context context, AppContext appContext, List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		// getSession is called right away, so appContext must not be null in this constructor or
		// the next.
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	public WorkOrderNetFaultListAdapter(Context context, AppContext appContext, List<Map<String, String>> list,
                                        Handler handler, GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	public WorkOrderNetFaultListAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	 * The id is the position, so ids shift whenever rows are inserted at the head.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		// A row is inflated and its eleven views looked up only when no recycled row is passed in.
		// Otherwise the holder saved by setTag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xj_workform_query_pnet_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			holder.tvOrderCode = (TextView) convertView.findViewById(R.id.ordercode_tv);
			holder.tvFaultType = (TextView) convertView.findViewById(R.id.faulttype_tv);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.orderstate_tv);
			holder.tvFaultLimit = (TextView) convertView.findViewById(R.id.faultlimit_tv);
			holder.tvArriveTime = (TextView) convertView.findViewById(R.id.daodantime_tv);

			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btDetail_new);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.textView12 = (TextView) convertView.findViewById(R.id.textView12);
			holder.textView21 = (TextView) convertView.findViewById(R.id.textView21);
			holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
			holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		// map_ and position are final, so the click listeners below capture this row. Each bind
		// replaces both listeners, so a recycled row opens the order it currently shows, not an
		// earlier one.
		final Map<String, String> map_ = mList.get(position);
		// 工单编号
		String orderCode = map_.get("order_code");
		// 业务类别
		String businessType = map_.get("business_type");
		// 故障类别
		String fault_type = map_.get("fault_type");
		// 故障原因
		String faultOrigin = map_.get("fault_origin");
		// 流程状态
		String orderStatus = map_.get("order_status");
		// 工单时限
		String orderLimit = map_.get("order_limit");
		// 故障发生时间
		String fault_time = map_.get("fault_time");
		// 到单时间
		String revice_time = map_.get("revice_time");
		// 故障过期时间
		String outtime = map_.get("outtime");
		// 回复时间
		String sheet_revice_time = map_.get("sheet_revice_time");

		// 有回复时间:字体黑色
		if (sheet_revice_time != null && !sheet_revice_time.equals("")) {
			// A non-empty reply time takes priority. It is not trimmed, so a value of only spaces
			// still counts as a reply. When there is no reply, a revice_time that is blank after
			// trimming turns the labels cyan. Any other row is black, so a recycled row loses the
			// colour of the order it showed before.
			setColorNew(holder, "#000000");
		}
		// 到单时间为空:字体青色
		else if (revice_time != null && revice_time.trim().equals("")) {
			// For example, with sheet_revice_time null and revice_time set to "  ", the labels
			// turn cyan. With revice_time null they fall through to black.
			setColorNew(holder, "#00CCFF");
		} else {
			setColorNew(holder, "#000000");
		}

		// A missing key gives null, which setText shows as empty text.
		holder.tvOrderCode.setText(orderCode);
		holder.tvFaultType.setText(fault_type);
		// The status is a fixed string, not the order_status value read above.
		holder.tvOrderState.setText("流程中");
		// The limit view shows outtime, and the arrival-time view shows fault_time.
		holder.tvFaultLimit.setText(outtime);

		holder.tvArriveTime.setText(fault_time);

		// 点击 查看详情 后跳转界面
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(), WorkOrderDeatailNewActivity.class);
				bundle.putSerializable("map", (Serializable) map_);
				// The position is sent 1-based; for example, the first row, at position 0, sends
				// 1.
				bundle.putInt("curSelectedPos", position + 1);
				intent.putExtras(bundle);
				// Starts the activity from the context the row view was inflated with.
				v.getContext().startActivity(intent);
			}
		});

		// 点击列表项后跳转详情界面
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			// Gives the whole row the same destination as the detail button, with identical
			// extras.
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(), WorkOrderDeatailNewActivity.class);
				bundle.putSerializable("map", (Serializable) map_);
				bundle.putInt("curSelectedPos", position + 1);
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});

		return convertView;
	}

	public class WorkformItemViewHolder {
		TextView tvOrderCode; // 工单编码
		TextView tvFaultType; // 故障类型
		TextView tvOrderState; // 工单状态
		TextView tvFaultLimit; // 故障时限
		TextView tvArriveTime; // 到单时间
		Button btnWorkOrderDetail;
		LinearLayout linearLayout;

		TextView textView12;
		TextView textView21;
		TextView textView24;
		TextView textView25;
	}

	/**
	 * Colours the five value views and the button with a packed ARGB int, whereas setColorNew
	 * parses a string and colours the label views.
	 */
	public void setColor(WorkformItemViewHolder holder, int color){
		holder.tvOrderCode.setTextColor(color);
		holder.tvFaultType.setTextColor(color);
		holder.tvOrderState.setTextColor(color);
		holder.tvFaultLimit.setTextColor(color);
		holder.tvArriveTime.setTextColor(color);
		holder.btnWorkOrderDetail.setTextColor(color);

	}

	// 设置标签字体颜色
	public void setColorNew(WorkformItemViewHolder holder, String strColor){
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse. A
		// six-digit form such as "#000000" is given full alpha, so the result is opaque.
		holder.textView12.setTextColor(Color.parseColor(strColor));
		holder.textView21.setTextColor(Color.parseColor(strColor));
		holder.textView24.setTextColor(Color.parseColor(strColor));
		holder.textView25.setTextColor(Color.parseColor(strColor));
	}

	// 添加数据方法
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		// The new rows go before the current first row, shifting every existing position by
		// list.size(). For example, adding 2 rows to a list of 4 moves old row 0 to position 2.
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	// 这个方法来清除所有单元
	public synchronized void clear() {
		// clear and removeAllItems do the same thing: they empty the list and redraw, leaving
		// getCount at 0.
		mList.clear();
		notifyDataSetChanged();
	}

	// 这个方法来清除所有单元
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}

}
