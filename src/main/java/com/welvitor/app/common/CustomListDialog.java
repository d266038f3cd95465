/*
 * Shows a single-choice list as an activity and returns the chosen index to its caller. onCreate
 * reads the option strings, the current index and a title from the launching intent. initControl
 * then finds the views and builds an empty adapter, and loadList fills that adapter and marks the
 * current index; loadList must run after initControl because it uses the adapter. Taps on a row
 * update both the adapter's checked row and newSelectedPos. OK compares that with curSelectedPos:
 * a real change finishes with RESULT_OK and a "position" extra, and otherwise an alert is shown
 * and the activity stays open.
 */
package com.welvitor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListDialog extends BaseActivity {
	private static String TAG = CustomListDialog.class.getName();
	String[] strArr;
	Resources res;
	private Map<String, String> propertyMap;
	private ListView listView;
	private DialogListItemAdapter adapter;
	/**
	 * Index the caller passed in, 0 when the "position" extra is absent; it is only read, never
	 * changed by taps.
	 */
	private int curSelectedPos = 0;
	/**
	 * Stays -1 until the user taps a row, and OK treats -1 the same as "no change".
	 */
	private int newSelectedPos = -1;
	Dialog myDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alert_dialog_base_list);
		// The launching intent must carry extras; if the "PropertyStrArr" array itself is absent,
		// strArr is null and loadList leaves the list empty.
		strArr=this.getIntent().getExtras().getStringArray("PropertyStrArr");
		curSelectedPos = getIntent().getIntExtra("position", 0);
		String mTitleName = getIntent().getStringExtra("mTitleName");
		showSupportActionBar(mTitleName, false, false);

		res = getResources();
		initControl();
		loadList();
	}
	
	private void initControl(){
		// Built once here and shown again on every OK press that has no change to return.
		myDialog = new DialogFactory().createAlertDialog(this, "提示",
                 "当前选择没有发生变更!", "确定");
	    listView = (ListView) findViewById(R.id.tree_ListView01);
	    Button okBtn = (Button)findViewById(R.id.positiveButton);
		Button cancelBtn = (Button)findViewById(R.id.negativeButton);
		// Must come after listView is looked up, because initAdapter attaches the adapter to it.
		initAdapter();
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Example: opened with position 2, the user taps row 2 again, so newSelectedPos is
				// 2, equal to curSelectedPos, and the alert shows instead of returning a result.
				if(newSelectedPos != -1 && curSelectedPos != newSelectedPos){
					Intent inte = new Intent();
					inte.putExtra("position", newSelectedPos);
					CustomListDialog.this.setResult(RESULT_OK, inte);
					CustomListDialog.this.finish();
				} else {
					myDialog.show();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				CustomListDialog.this.setResult(RESULT_CANCELED);
				CustomListDialog.this.finish();
			}
		});
	}
	private void loadList(){
		
		
		if(strArr != null && strArr.length > 0)
		{
			int len = strArr.length;
			List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>(len);
			for(int i = 0;i < len;i++){
				// Each entry becomes a one-entry map keyed by its own index, e.g. index 3 gives
				// {3: strArr[3]}; getView depends on this when it calls item.get(position).
				Map<Integer,String> map_ = new HashMap<Integer,String>();
				map_.put(i, strArr[i]);
				list.add(map_);
			}
			adapter.addFromFooter(list);
			adapter.setSelectedPosition(curSelectedPos);
			// setSelectedPosition runs after addFromFooter's own notification, so this second
			// notification makes the list redraw with the caller's index checked.
			adapter.notifyDataSetInvalidated();
		}
	}
	
	private void initAdapter(){
		List<Map<Integer, String>> tmpList = new ArrayList<Map<Integer,String>>();
		// The adapter keeps this same list object, and addFromFooter clears and refills it, so it
		// has to be a modifiable list.
		adapter = new DialogListItemAdapter(this, this.mAppContext, tmpList);
		listView.setAdapter(adapter);		
	}
	
	
	/**
	 * 单选列表的Adapter
	 */
	public class DialogListItemAdapter extends BaseAdapter {
		private Context                   mContext;
		private LayoutInflater            mInflater;
		private List<Map<Integer, String>> mList;
		
		/**
		 * Row drawn with its radio button checked; -1 means no row is checked.
		 */
		private int selectedPosition = -1;
		
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		
		public DialogListItemAdapter(Context context, AppContext appContext, List<Map<Integer, String>> list) {
			mContext    = context;
			if(list != null)
				mList       = list;
			mInflater   = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		/**
		 * {@inheritDoc}
		 */
		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<Integer, String> item = mList.get(position);
			ViewHolder viewHolder;
			// A new row is inflated and wired when there is no view to reuse or its id differs
			// from tree_ListView01; otherwise the ViewHolder stored in its tag is reused.
			if (convertView == null || convertView.getId() != R.id.tree_ListView01) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dialog_list, null);
				viewHolder.icon  = (RadioButton)convertView.findViewById(R.id.is_choose);
				viewHolder.title = (TextView)convertView.findViewById(R.id.is_text);
				// The title and the radio button get the same handler: record the row in the
				// adapter and in newSelectedPos, then redraw so only that row is checked.
				// Listeners are attached only when a row is inflated, so each keeps the position
				// that was passed in then.
				viewHolder.title.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});
				viewHolder.icon.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});
				
				
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.title.setText(item.get(position));
			// The explicit false is needed because a reused row may still show the check from an
			// earlier row.
			if(selectedPosition == position){
				viewHolder.icon.setChecked(true);
			}else{
				viewHolder.icon.setChecked(false);
			}
			// Stored on every call so that a reused view can hand its ViewHolder back through
			// getTag.
			convertView.setTag(viewHolder);

			return convertView;
		}
		
		class ViewHolder {
			RadioButton icon;
			TextView   title;
		}
		
		/**
		 * @return the list
		 */
		public List<Map<Integer, String>> getList() {
			return mList;
		}

		/**
		 * @param list the list to set
		 */
		public void setList(List<Map<Integer, String>> list) {
			mList = list;
		}
		
		/**
		 * Replaces the whole contents rather than appending: the old entries are cleared, the new
		 * ones copied in, and the list view notified.
		 */
		public synchronized void addFromFooter(List<Map<Integer, String>> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
		
	}
}
