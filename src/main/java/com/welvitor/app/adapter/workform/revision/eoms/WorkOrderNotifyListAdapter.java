/*
 * Binds a list of string maps, one per notice, to rows of xj_workform_notify_list_item that show
 * the order_code, fault_type, fault_status and area values. getView reuses rows through a holder
 * kept in each row's tag. Both the detail button and the row layout open NotifyDeatailActivity
 * with the row's map and a one-based position. A list passed to a constructor is kept as the same
 * object, and the synchronized add and clear methods change it in place before calling
 * notifyDataSetChanged.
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
import com.welvitor.app.ui.workform.revision.eoms.NotifyDeatailActivity;
import com.welvitor.app_yw.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知单列表 适配器
 */
public class WorkOrderNotifyListAdapter extends BaseAdapter{
	private static final String TAG = "WorkOrderNotifyListAdapter";
    
    /**
     * Caches the row's child views once at inflation, so a recycled row skips findViewById.
     * textView12 to textView25 are only recoloured here, never given text.
     */
    public class WorkformItemViewHolder {
    	
    	TextView tvOrderCode;
        TextView tvFaultType;
        TextView tvOrderState;
        TextView tvFaultLimit;
        TextView tvArriveTime;        
        Button btnWorkOrderDetail;
        LinearLayout linearLayout;

        TextView textView12;
        TextView textView21;
        TextView textView24;
        TextView textView25;

    }

    private boolean isLeft = false;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 when no list or a null list is given.
     */
    private List<Map<String, String>> mList =  new ArrayList<Map<String, String>>();
    private AQuery aQuery;
    private Resources res;
    @SuppressWarnings("unused")
	private ProgressDialog mPgDialog;
    private AjaxCallback<JSONObject> workOrderOptCallback;
    private Session session;
    private AppContext mAppContext;
    private Handler handler;
    private GestureDetector mGestureDetector;

    
    /**
     * Leaves mList empty and leaves session, mAppContext, handler and the gesture detector null.
     */
    public WorkOrderNotifyListAdapter(Context context){    	
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	initAQuery();
    }
    
    public WorkOrderNotifyListAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList) {    	
        mContext = context;   
        mAppContext = appContext;
	    // Reads the session at once, so appContext must not be null.
	    session = mAppContext.getSession();
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initAQuery();
    }
    
    public WorkOrderNotifyListAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList, Handler handler, GestureDetector gd) {    	
        mContext = context;   
        mAppContext = appContext;
	    session = mAppContext.getSession();
	    this.handler = handler;
	    this.mGestureDetector = gd;
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initAQuery();
    }
    
    /**
     * Skips initAQuery, so aQuery and res stay null; getView reads neither.
     */
    public WorkOrderNotifyListAdapter(Context context, 
    		List<Map<String, String>> pList) {    	
        mContext = context;    	         
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        if(pList != null)
        	mList = pList;
    }

    private void initAQuery(){
    	aQuery = new AQuery(mContext);
        res = mContext.getResources();    	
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
        // The id is the row position, so it changes when addFromHeader shifts rows down.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	WorkformItemViewHolder holder = null; 
    	// With no recycled row, this inflates one and stores a new holder in its tag. The else
    	// branch reads that same tag back, so every row handed in must have been built here.
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.xj_workform_notify_list_item, null);
    		holder = new WorkformItemViewHolder();    		
			convertView.setTag(holder);
			
			holder.tvOrderCode = (TextView) convertView.findViewById(R.id.ordercode_tv);
			holder.tvFaultType = (TextView) convertView.findViewById(R.id.faulttype_tv);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.orderstate_tv);
			holder.tvFaultLimit = (TextView) convertView.findViewById(R.id.faultlimit_tv);
			holder.tvArriveTime = (TextView) convertView.findViewById(R.id.daodantime_tv);
			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btDetail_new);
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			
			holder.textView12 = (TextView) convertView.findViewById(R.id.textView12);
			holder.textView21 = (TextView) convertView.findViewById(R.id.textView21);
			holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
			holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);
			
			
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();		
		}
    				
		// Final so that both click listeners can capture it. Rebinding a recycled row replaces
		// both listeners, so a tap always sends the map of the position bound last.
		final Map<String, String> map = mList.get(position);
		
		String orderCode = map.get("order_code");
		String fault_type = map.get("fault_type");
		String area = map.get("area");
		// fault_status goes into the fault-limit view and area into the arrive-time view. A
		// missing key yields null, which TextView shows as empty text.
		String fault_level = map.get("fault_status");
		
		
		holder.tvOrderCode.setText(orderCode);
		holder.tvFaultType.setText(fault_type);
		holder.tvFaultLimit.setText(fault_level);
		holder.tvArriveTime.setText(area);
		
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				
				Bundle b = new Bundle();
				
				Intent newIntent = new Intent(v.getContext(),NotifyDeatailActivity.class);

				
				// The cast succeeds only if the list holds a Serializable map type such as
				// HashMap; otherwise the tap throws ClassCastException.
				b.putSerializable("map", (Serializable)map);	
				// The position is one-based: the row at position 0 sends 1, and position 4 sends
				// 5.
				b.putInt("curSelectedPos", (position+1));
				
				newIntent.putExtras(b);
				v.getContext().startActivity(newIntent);
				
			}		
		});
		
		// A tap on the row body puts the same two extras as the detail button.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Bundle b = new Bundle();
				
				Intent newIntent = new Intent(v.getContext(),NotifyDeatailActivity.class);
				
				
				b.putSerializable("map",(Serializable) map);
				b.putInt("curSelectedPos", (position+1));
				
				newIntent.putExtras(b);
				v.getContext().startActivity(newIntent);
			}		
		});
		
		return convertView;
    }

	/**
	 * Recolours the five main text views and the button; textView12 to textView25 are left to
	 * setColorNew.
	 */
	public void setColor(WorkformItemViewHolder holder,int color)
	{
		holder.tvOrderCode.setTextColor(color);
		holder.tvFaultType.setTextColor(color);
		holder.tvOrderState.setTextColor(color);
		holder.tvFaultLimit.setTextColor(color);
		holder.tvArriveTime.setTextColor(color);
		holder.btnWorkOrderDetail.setTextColor(color);
	}
	
	/**
	 * Parses strColor once per view, for example "#FF0000". A string parseColor cannot read makes
	 * it throw IllegalArgumentException before any view changes.
	 */
	public void setColorNew(WorkformItemViewHolder holder,String strColor){
		holder.textView12.setTextColor(Color.parseColor(strColor));
		holder.textView21.setTextColor(Color.parseColor(strColor));
		holder.textView24.setTextColor(Color.parseColor(strColor));
		holder.textView25.setTextColor(Color.parseColor(strColor));
	}
	   
    /**
     * Inserts before the current first row, so old rows move down by pList.size(). With 3 rows and
     * 2 new ones, the new items take positions 0 and 1 and old row 0 becomes 2. The lock covers
     * only these synchronized methods, not getView.
     */
    public synchronized void addFromHeader(List<Map<String, String>> pList){
    	mList.addAll(0, pList);
    	this.notifyDataSetChanged();
    }

    public synchronized void addFromFooter(List<Map<String, String>> pList){
    	mList.addAll(pList);
    	this.notifyDataSetChanged();
    }
    
    /**
     * clear and removeAllItems behave the same: the list is emptied in place, which also empties a
     * list the caller passed in.
     */
    public synchronized void clear(){
        mList.clear();
        this.notifyDataSetChanged();
    }

    public synchronized void removeAllItems(){
        mList.clear();
        this.notifyDataSetChanged();
    }
}
