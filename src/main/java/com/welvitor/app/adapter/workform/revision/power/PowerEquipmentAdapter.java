/*
 * Shows equipment maps as rows of power_equipment_item with their EquipmentId and EquipmentName
 * values. Unlike the sibling power adapters, it keeps no selected position, and getView resets the
 * row background on each bind. Rows are reused through a holder kept in the view tag. The public
 * list is shared with the caller, and the synchronized add and remove methods change it in place
 * and then call notifyDataSetChanged.
 */
package com.welvitor.app.adapter.workform.revision.power;

import android.content.Context;
import android.content.res.Resources;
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
import java.util.Map;

/**
 * 设备列表 适配器
 */
public class PowerEquipmentAdapter extends BaseAdapter{
	private static final String TAG = "PowerEquipmentAdapter";
    
    /**
     * Caches the three child views found once at inflation, so recycled rows skip findViewById.
     */
    public class PowerItemViewHolder {
    	
    	TextView tvEquipmentName; 
    	TextView tvEquipmenteId;
    	
        LinearLayout linearLayout;
        
    }

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Public and starts empty, so outside code may read or replace it; getCount and getView read
     * this field on each call.
     */
    public List<Map<String, String>> mList =  new ArrayList<Map<String, String>>();
    private Resources res;
	private AppContext mAppContext;
    
    public PowerEquipmentAdapter(Context context){    	
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	initRes();
    }
    
    public PowerEquipmentAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList) {    	
        mContext = context;   
        mAppContext = appContext;
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initRes();
    }
    
    /**
     * Skips initRes, so res stays null. A given list is kept as the same object, and a null one
     * leaves the empty list in place.
     */
    public PowerEquipmentAdapter(Context context, 
    		List<Map<String, String>> pList) {    	
        mContext = context;    	         
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        if(pList != null)
        	mList = pList;
    }

    private void initRes(){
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
        // The position doubles as the id, so ids shift when addFromHeader inserts rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PowerItemViewHolder holder = null; 
    	// With no recycled row, this inflates one and attaches a new holder. Later calls get the
    	// holder back from the tag, which must be of this holder type.
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.power_equipment_item, null);
    		holder = new PowerItemViewHolder();    		
			convertView.setTag(holder);
			
			holder.tvEquipmenteId = (TextView) convertView.findViewById(R.id.equipment_id_tv);
			holder.tvEquipmentName = (TextView) convertView.findViewById(R.id.equipment_name_tv);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			
		} else {
			holder = (PowerItemViewHolder) convertView.getTag();		
		}
    	
		/* 始终置设备名称的选中status未选中 */
		holder.linearLayout.setBackgroundColor(0x00000000);
    				
		// A missing EquipmentId or EquipmentName key yields null, which TextView shows as empty
		// text.
		final Map<String, String> map = mList.get(position);
		String equipmentId = map.get("EquipmentId");
		String equipmentName = map.get("EquipmentName");
		holder.tvEquipmenteId.setText(equipmentId);
		holder.tvEquipmentName.setText(equipmentName);

		return convertView;
    }
	
   
    /**
     * Inserts before the first row: with 2 rows and 3 new ones, old row 0 moves to position 3.
     */
    public synchronized void addFromHeader(List<Map<String, String>> pList){
    	mList.addAll(0, pList);
    	this.notifyDataSetChanged();
    }

    /**
     * Appends after the last row; a null pList makes addAll throw NullPointerException.
     */
    public synchronized void addFromFooter(List<Map<String, String>> pList){
    	mList.addAll(pList);
    	this.notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which also empties a list the caller passed to a constructor.
     */
    public synchronized void removeAllItems(){
        mList.clear();
        this.notifyDataSetChanged();
    }
}
