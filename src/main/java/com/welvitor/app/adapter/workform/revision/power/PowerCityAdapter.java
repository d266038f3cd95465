/*
 * Shows city maps as rows of power_city_item with their CityId and CityName values, and paints the
 * row at selectItem grey. Rows are reused through a holder kept in the view tag. Every bind sets
 * the background either way, so recycled rows lose a stale highlight. The list is public and
 * shared with the caller; the add and remove methods change it in place and call
 * notifyDataSetChanged, while setSelectItem only stores the position.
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
 * 城市列表 适配器
 */
public class PowerCityAdapter extends BaseAdapter{
	private static final String TAG = "PowerCityAdapter";
    
    /**
     * getView fills only tvCityId, tvCityName and linearLayout; the area fields stay null.
     */
    public class PowerItemViewHolder {
    	
    	TextView tvCityName; 
    	TextView tvCityId;

    	TextView tvAreaName; 
    	TextView tvAreaId;
    	
        LinearLayout linearLayout;
        
    }

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Public, so outside code may read or replace it. getCount and getView read this field on each
     * call, so a replacement shows once the list is told to redraw.
     */
    public List<Map<String, String>> mList =  new ArrayList<Map<String, String>>();
    private Resources res;
	private AppContext mAppContext;
	/**
	 * -1 highlights nothing until setSelectItem gives a position.
	 */
	private int selectItem = -1;
    
    public PowerCityAdapter(Context context){    	
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	initRes();
    }
    
    public PowerCityAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList) {    	
        mContext = context;   
        mAppContext = appContext;
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initRes();
    }
    
    /**
     * Skips initRes, so res stays null. A null list leaves the empty list in place, and a given
     * list is kept, not copied.
     */
    public PowerCityAdapter(Context context, 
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
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.power_city_item, null);
    		holder = new PowerItemViewHolder();    		
			convertView.setTag(holder);
			
			holder.tvCityId = (TextView) convertView.findViewById(R.id.city_id_tv);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.city_name_tv);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			
		} else {
			holder = (PowerItemViewHolder) convertView.getTag();		
		}
    				
		final Map<String, String> map = mList.get(position);
		String cityId = map.get("CityId");
		String cityName = map.get("CityName");
		holder.tvCityId.setText(cityId);
		holder.tvCityName.setText(cityName);
		
		/* 设置选中status */
		if (position == selectItem) {
			// Opaque grey marks the chosen row: with selectItem 0, only the first row gets it.
			holder.linearLayout.setBackgroundColor(0xFFC4C4C4);  
		} else {
			// The transparent reset is needed because a reused row may carry grey from its
			// previous position.
			holder.linearLayout.setBackgroundColor(0x00000000);
		}

		
		return convertView;
    }
	
   
    /**
     * Shifts old rows down by pList.size() without moving selectItem, so the highlight lands on
     * whatever item now sits at that position.
     */
    public synchronized void addFromHeader(List<Map<String, String>> pList){
    	mList.addAll(0, pList);
    	this.notifyDataSetChanged();
    }

    public synchronized void addFromFooter(List<Map<String, String>> pList){
    	mList.addAll(pList);
    	this.notifyDataSetChanged();
    }

    public synchronized void removeAllItems(){
        mList.clear();
        this.notifyDataSetChanged();
    }

	/** 
	 * 设置选中的position
	 */ 
	public void setSelectItem(int selectItem) { 
	 // There is no range check: a value past getCount()-1 or below 0 just matches no row.
	 this.selectItem = selectItem; 
	} 
}
