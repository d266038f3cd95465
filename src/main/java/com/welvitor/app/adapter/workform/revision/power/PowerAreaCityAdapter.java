/*
 * Shows area maps as rows of power_areacity_item, filling in the AreaId and AreaName values, and
 * paints one chosen row grey. getView reuses rows through a holder in the view tag and compares
 * each position with selectItem on every bind. setSelectItem only stores the position and does not
 * call notifyDataSetChanged, so a new highlight shows on the next redraw. The add and remove
 * methods change the list in place and do notify.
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
 * 区域列表 适配器
 */
public class PowerAreaCityAdapter extends BaseAdapter{
	private static final String TAG = "PowerCityAdapter";
    
    /**
     * getView fills only tvAreaId, tvAreaName and linearLayout of this holder.
     */
    public class PowerItemViewHolder {
    	
    	TextView tvAreaName; 
    	TextView tvAreaId;

    	TextView tvCityName; 
    	TextView tvCityId;
    	
        LinearLayout linearLayout;
        
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Map<String, String>> mList =  new ArrayList<Map<String, String>>();
    private Resources res;
	private AppContext mAppContext;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
    
    public PowerAreaCityAdapter(Context context){    	
    	mContext = context;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	initRes();
    }
    
    public PowerAreaCityAdapter(Context context, AppContext appContext, 
    		List<Map<String, String>> pList) {    	
        mContext = context;   
        mAppContext = appContext;
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if(pList != null)
        	mList = pList;
        initRes();
    }
    
    /**
     * Skips initRes, so res stays null; getView does not read it. A given list is kept as the same
     * object.
     */
    public PowerAreaCityAdapter(Context context, 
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
    		convertView = mInflater.inflate(R.layout.power_areacity_item, null);
    		holder = new PowerItemViewHolder();    		
			convertView.setTag(holder);
			holder.tvAreaId = (TextView) convertView.findViewById(R.id.area_id_tv);
			holder.tvAreaName = (TextView) convertView.findViewById(R.id.area_name_tv);
			
			holder.linearLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout);
			
		} else {
			holder = (PowerItemViewHolder) convertView.getTag();		
		}
    				
		final Map<String, String> map = mList.get(position);
		String areaId = map.get("AreaId");
		String areaName = map.get("AreaName");
		holder.tvAreaId.setText(areaId);
		holder.tvAreaName.setText(areaName);
		
		/* 设置选中status */
		if (position == selectItem) {
			// Opaque grey (alpha FF): after setSelectItem(2), only the row at position 2 gets it.
			holder.linearLayout.setBackgroundColor(0xFFC4C4C4);  
		} else {
			// Fully transparent. Resetting every other row is needed because a recycled row may
			// still be grey from the position it showed before.
			holder.linearLayout.setBackgroundColor(0x00000000);
		}

		
		return convertView;
    }
	
   
    /**
     * Rows move down by pList.size() but selectItem is not shifted, so the highlight stays on the
     * same position, which now holds a different area.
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
     * Empties the list in place, including a list passed to a constructor; selectItem keeps its
     * value.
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
