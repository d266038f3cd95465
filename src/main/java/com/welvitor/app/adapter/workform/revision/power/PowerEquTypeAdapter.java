/*
 * Shows equipment-type maps as rows of power_equtype_item with their EquTypeId and EquTypeName
 * values, and paints the row at selectItem grey. A holder stored in each row's tag lets recycled
 * rows skip findViewById. getView sets the background on every bind, so no stale highlight
 * remains. The synchronized add and remove methods edit the list in place and call
 * notifyDataSetChanged, while setSelectItem only records the position for the next redraw.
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
 * 设备类型列表 适配器
 */
public class PowerEquTypeAdapter extends BaseAdapter{
	private static final String TAG = "PowerEquTypeAdapter";
    
    /**
     * Only tvEquTypeName, tvEquTypeId and linearLayout are found in getView; the station and area
     * fields stay null.
     */
    public class PowerItemViewHolder {
    	
    	TextView tvEquTypeName; 
    	TextView tvEquTypeId;

    	TextView tvStationName; 
    	TextView tvStationId;

    	TextView tvAreaName; 
    	TextView tvAreaId;
    	
        LinearLayout linearLayout;
        
    }

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts empty, so getCount is 0 if no list or a null list is given. A given list is kept as
     * the same object.
     */
    private List<Map<String, String>> mList =  new ArrayList<Map<String, String>>();
    private Resources res;
	private AppContext mAppContext;
	/**
	 * -1 matches no row until setSelectItem is called.
	 */
	private int selectItem = -1;
    
    public PowerEquTypeAdapter(Context context){    	
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	initRes();
    }
    
    public PowerEquTypeAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList) {    	
        mContext = context;   
        mAppContext = appContext;
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initRes();
    }
    
    /**
     * Skips initRes, so res stays null. getView does not read it.
     */
    public PowerEquTypeAdapter(Context context, 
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PowerItemViewHolder holder = null; 
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.power_equtype_item, null);
    		holder = new PowerItemViewHolder();    		
			convertView.setTag(holder);
			
			holder.tvEquTypeName = (TextView) convertView.findViewById(R.id.equtype_name_tv);
			holder.tvEquTypeId = (TextView) convertView.findViewById(R.id.equtype_id_tv);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			
		} else {
			holder = (PowerItemViewHolder) convertView.getTag();		
		}
    				
		// A missing EquTypeId or EquTypeName key yields null, which TextView shows as empty text.
		Map<String, String> map = mList.get(position);
		String equTypeId = map.get("EquTypeId");
		String equTypeName = map.get("EquTypeName");
		holder.tvEquTypeId.setText(equTypeId);
		holder.tvEquTypeName.setText(equTypeName);
		
		/* 设置选中status */
		if (position == selectItem) {
			// Opaque grey (alpha FF) marks the chosen row; for example, selectItem 3 greys only
			// the fourth row.
			holder.linearLayout.setBackgroundColor(0xFFC4C4C4);  
		} else {
			// The transparent reset for every other row is needed because a recycled view keeps
			// its old background.
			holder.linearLayout.setBackgroundColor(0x00000000);
		}


		return convertView;
    }
	
   
    /**
     * Old rows shift down by pList.size() but selectItem stays, so the grey row becomes a
     * different item.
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
     * Clears the list in place, which empties a caller's list too; selectItem is left as it was.
     */
    public synchronized void removeAllItems(){
        mList.clear();
        this.notifyDataSetChanged();
    }

	/** 
	 * 设置选中的position
	 */ 
	public void setSelectItem(int selectItem) { 
	 this.selectItem = selectItem; 
	} 
}
