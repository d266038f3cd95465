/*
 * Runs the app's main screen: a tab host with home, authentication and settings tabs under a
 * custom action-bar title. onCreate reads the session, creates the push ServiceManager (kept in a
 * static field), builds the title bar and tabs, starts HeartBeatService and the push service, and
 * opens location tracking; onDestroy undoes the notification, push and location parts. TabManager
 * swaps one fragment in and out of the tab content area and, on each tab change, rewrites the
 * title text and button visibility through the fields bound in showSupportActionBar. The
 * deprecated initData path fetches the menu lists from the server, stores them in the local
 * database through parseResult, then rebuilds the tabs.
 */
package com.welvitor.app.ui.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.service.HeartBeatService;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.ui.base.fragment.AuthenFragment;
import com.welvitor.app.ui.base.fragment.HomeFragment;
import com.welvitor.app.ui.base.fragment.MoreFragment;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.app_yw.R;
import com.welvitor.pn.client.ServiceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Tab tags key TabManager's map, name the tab fragments and select a branch in onTabChanged;
	 * initControls registers only HOME_TAG, SHORTCUT_TAG and MORE_TAG as tabs.
	 */
	public static final String HOME_TAG = "home";
	public static final String APPLIST_TAG = "appList";
	public static final String SHORTCUT_TAG = "shortcut";
	public static final String TOOLBOX_TAG = "toolbox";
	public static final String SEARCH_TAG = "search";
	public static final String MORE_TAG = "more";
	private static final String mTitleName="应用列表";
	
	/**
	 * Replaced on every onCreate; onDestroy stops whichever instance the field holds at that
	 * moment.
	 */
	public static ServiceManager servMgr;
	private TabManager mTabManager;
	ActionBar actionBar;
	private TabHost mTabHost;
	private ActivityManager mActivityManager;
	private List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfoList;
	private StringBuffer mCleanInfoStringBuffer;
	private Session session;
	public NotificationManager nManager =null;
	
	private JsonAjaxCallback<JSONObject> menuCallback;
	private Dialog mPgDialog;
	private Resources res;
	private AppContext mAppContext;
	
	private TextView tvTitle;
	private ImageButton ibtnBack;
	private ImageButton backLoginBtn;
	private ImageButton ibtnRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "Call themes：begin");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// res must be set before initControls, because getPrefSelectedTab reads preference names
		// from it.
		res = getResources();
		mAppContext = (AppContext) getApplication();
		session = mAppContext.getSession();
		
		servMgr = new ServiceManager(this);

		// Builds the action bar and tabs before any service starts, so the screen is in place even
		// if a service start is slow.
		initControls();
		
		Intent intent = new Intent(this, HeartBeatService.class);   
		startService(intent);   
		
		servMgr.startService();
		
		mAppContext.openLocation();
		
	}
	
	/**
	 * Kills every package of each running process whose importance value is greater than
	 * IMPORTANCE_VISIBLE (a numerically larger value means less important to the user), records
	 * each name, then logs the list with the free memory. It also assigns mActivityManager, which
	 * getAvailMemory relies on.
	 */
	private void clearCache(){
	    mCleanInfoStringBuffer = new StringBuffer();
	    mActivityManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
	    mRunningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
	    if (mRunningAppProcessInfoList != null) {
	       for (int i = 0; i < mRunningAppProcessInfoList.size(); i++) {
	       	ActivityManager.RunningAppProcessInfo appProcess = mRunningAppProcessInfoList.get(i);
	       	if(appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
		       String[] pkgList = appProcess.pkgList;
		       for (int j = 0; j < pkgList.length; j++) {
		           mActivityManager.killBackgroundProcesses(pkgList[j]);
		           mCleanInfoStringBuffer.append(pkgList[j] + " is killed...\n");
		       }
	       }
	      }
	    }
	    Log.e(TAG, new StringBuilder().append(mCleanInfoStringBuffer.toString()).append(" ").append(getAvailMemory()).append("MB").toString());
	}

	/**
	 * Converts free bytes to whole megabytes by integer division, e.g. 1,572,864,000 / 1,048,576 =
	 * 1500 MB. It reads mActivityManager, which only clearCache assigns, so clearCache must run
	 * first.
	 */
	private long getAvailMemory() {
	    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    mActivityManager.getMemoryInfo(mi);
	    return mi.availMem / (1024 * 1024);
	}   
	
	private void initLocationService() {
		mAppContext.openLocationTask();	
	}
	
	/**
	 * Cancels the notification with id 0, stops the push service if one was created and closes the
	 * location tracking opened in onCreate; super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		NotificationManager m = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);    
		if (m != null) {
			m.cancel(0);    
        }
		if(servMgr!=null){
			servMgr.stopService();
		}
		mAppContext.closeLocation();	
		super.onDestroy();
	}

	/**
	 * Schedules a repeating broadcast with the check-flow action every 20,000 ms (20 s).
	 */
	private void initCheckFlowCountReceiver() {
		long checkFlowCountStart = 10 * 1000;
    	long checkFlowCountInterval = 20 * 1000;
    	AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    	String msg_updateService = "com.welvitor.app.checkFlowCount";    	
		Intent intentService = new Intent(msg_updateService);
		
		// With FLAG_NO_CREATE the call returns only an existing matching PendingIntent, or null.
		// Cancelling that one first stops an earlier schedule from this method from running
		// alongside the new one.
		PendingIntent foregroundPending = PendingIntent.getBroadcast(this, 0, intentService, PendingIntent.FLAG_NO_CREATE);
		if(foregroundPending !=null){
			alarmManager.cancel(foregroundPending);
		}
		foregroundPending = PendingIntent.getBroadcast(this, 0, intentService, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, checkFlowCountStart, foregroundPending);
		// AlarmManager replaces an alarm that has the same PendingIntent, so this repeating alarm
		// supersedes the one-shot alarm set just above.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkFlowCountStart, checkFlowCountInterval, foregroundPending);
		
	}

	/**
	 * Same pattern as initCheckFlowCountReceiver, for the update-flow action, with a 5,000 ms
	 * start value and a 30,000 ms (30 s) interval.
	 */
	private void initFlowCountReceiver() {

    	long updateFlowCountStart = 5 * 1000;
    	long updateFlowCountInterval = 30 * 1000;
    	AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
    	String msg_updateService = "com.welvitor.app.updateFlowCount";
    	
		Intent intentService = new Intent(msg_updateService);
		
		PendingIntent foregroundPending = PendingIntent.getBroadcast(this, 0, intentService, PendingIntent.FLAG_NO_CREATE);
		if(foregroundPending !=null){
			alarmManager.cancel(foregroundPending);
		}
		foregroundPending = PendingIntent.getBroadcast(this, 0, intentService, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, updateFlowCountStart, foregroundPending);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateFlowCountStart, updateFlowCountInterval, foregroundPending);
	}

	private void initControls()
	{
		Log.d(TAG, "Call initControls() method");

		// Must run before any tab is added: adding the first tab makes TabHost select it, and
		// onTabChanged then writes to tvTitle and the buttons bound here.
		showSupportActionBar();

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// The constructor registers the change listener, so the addTab calls below already trigger
		// onTabChanged.
		mTabManager = new TabManager(this, mTabHost, android.R.id.tabcontent);

		
		LayoutInflater inflater = getLayoutInflater();
		
		View mainTabHomeView = inflater.inflate(R.layout.main_tab_home_item,null);		
		mTabManager.addTab(mTabHost.newTabSpec(HOME_TAG).setIndicator(mainTabHomeView), HomeFragment.class, null);
		
		View mainTabShortcutView = inflater.inflate(R.layout.main_tab_authent_item,null);		
		mTabManager.addTab(mTabHost.newTabSpec(SHORTCUT_TAG).setIndicator(mainTabShortcutView),  AuthenFragment.class, null);
		
		View mainTabMoreView = inflater.inflate(R.layout.main_tab_set_item,null);		
		mTabManager.addTab(mTabHost.newTabSpec(MORE_TAG).setIndicator(mainTabMoreView), MoreFragment.class, null);

		// Index 0 is home, 1 authentication, 2 settings in the order added. TabHost ignores an
		// index outside 0..2, leaving home selected.
		int currentTab = getPrefSelectedTab();
		mTabHost.setCurrentTab(currentTab);
	}

	@Deprecated
	private void initData(){
		
		Log.d(TAG, "Call initData() method");
		mPgDialog = createPgDialog();
		mPgDialog.show();
		
		// On reply the callback dismisses the progress dialog, stores the menus and then rebuilds
		// the tabs with initControls.
		menuCallback = new JsonAjaxCallback<JSONObject>() {
		    @Override
		    public void callback(String url, JSONObject json, AjaxStatus status) {		    	
	    		mPgDialog.dismiss();
		    	parseResult(url, json, status);
		    	initControls();
             }
		};
		
        Long staffId = session.getStaffInfo().getStaffId();
        Long jobId = session.getCurrentJob().getJobId();
        Long defaultJobId = session.getDefaultJob().getJobId();
		// The server receives the OS type, the staff id, the current job id and the default job id
		// taken from the session.
		Map<String, Object> params = new HashMap();
		params.put("osType", BaseConstants.AppOsType.ANDROID);
		params.put("staffId", staffId);
		params.put("jobId", jobId);
		params.put("defaultJobId", defaultJobId);
        Map param = Collections.EMPTY_MAP;
		try {
			param = ParamHelper.buildJSONParam(BaseURLs.MENU_API, params);
		} catch (JSONException e) {
			e.printStackTrace();
			// If the request parameters cannot be built, the method returns without sending the
			// request.
			return;
		}
		
		aQuery.ajax(BaseURLs.MENU_API, param, JSONObject.class, menuCallback); 		
		
	}
	
	private Dialog createPgDialog() {

		Dialog pgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));				
		// Cancelling the dialog (e.g. with the back key) also aborts the pending aQuery requests,
		// so the menu callback does not run.
		pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		

		return pgDialog;
	}

	/**
	 * JsonCallbackHandler examines the reply and calls the parser's onSuccess only when it accepts
	 * the result.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		Log.d(TAG, "Menu的Callback返回的JSON字符串是："+json);
		
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray jMenuCatalog =json.optJSONArray("menuCatalog");
				JSONArray jMenu =json.optJSONArray("menu");
				JSONArray jMenuConfig =json.optJSONArray("menuConfig");
				Log.e("menu:", String.valueOf(jMenu));
		        Long staffId = session.getStaffInfo().getStaffId();
		        Long jobId = session.getCurrentJob().getJobId();
		        
		        // An absent array leaves its table untouched. A present array, even an empty one,
		        // first clears the table and then inserts each element. If an element fails to
		        // deserialize, the exception leaves the table cleared and only partly refilled.
		        if(null != jMenuCatalog){
					AppContext.ebizDB.deleteAllMenuCatalog();
		        	for(int i=0;i<jMenuCatalog.length();i++){
		        		String itemJson = jMenuCatalog.optString(i);
		        		AppMenuCatalog item = MainActivity.objectMapper.readValue(itemJson, AppMenuCatalog.class);
		        		// Catalogs and menus are stamped with the current staff and job ids; menu
		        		// configs below are stored without them.
		        		item.setStaffId(staffId);
		        		item.setJobId(jobId);
		        		AppContext.ebizDB.addMenuCatalog(item);
		        	}
		        }
		        if(null != jMenu){
					AppContext.ebizDB.deleteAllMenu();
		        	for(int j=0;j<jMenu.length();j++){
		        		String itemJson = jMenu.optString(j);
		        		AppMenu item = MainActivity.objectMapper.readValue(itemJson, AppMenu.class);
		        		item.setStaffId(staffId);
		        		item.setJobId(jobId);
		        		AppContext.ebizDB.addMenu(item);
		        	}
		        }
		        if(null != jMenuConfig){
					AppContext.ebizDB.deleteAllMenuConfig();
		        	for(int k=0;k<jMenuConfig.length();k++){
		        		String itemJson = jMenuConfig.optString(k);
		        		AppMenuConfig item = MainActivity.objectMapper.readValue(itemJson, AppMenuConfig.class);
		        		AppContext.ebizDB.addMenuConfig(item);
		        	}
		        }
			}					
		} ;
		
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
		boolean result = false;
		// Back is consumed and handed to UIHelper.exit. Search returns false without reaching the
		// superclass. Every other key goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			UIHelper.exit(this);
			result = true;
		} else if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			// 暂不实现
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Maps each tab tag to a TabInfo and keeps at most one tab fragment attached; mLastTab is the
	 * tab whose fragment is currently shown, or null.
	 */
	class TabManager implements TabHost.OnTabChangeListener
	{
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		TabInfo mLastTab;

		/**
		 * Holds what is needed to build a tab's fragment; fragment stays null until the tab is
		 * first selected or a restored fragment is found in addTab.
		 */
		final class TabInfo
		{
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String tabTag, Class<?> tabClass, Bundle tabArgs)
			{
				tag = tabTag;
				clss = tabClass;
				args = tabArgs;
			}
		}

		/**
		 * TabHost requires content for each tab, so it gets an empty zero-size view; the visible
		 * content is the fragment placed in the container.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory
		{
			private final Context mContext;

			public DummyTabFactory(Context context)
			{
				mContext = context;
			}

			@Override
			public View createTabContent(String tag)
			{
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost, int containerId)
		{
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		/**
		 * Registers one tab; each tab's content is its fragment, added to the container on first
		 * selection.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args)
		{
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);

			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
			// A fragment restored under this tag is detached, so that onTabChanged is the only
			// place that attaches fragments.
			if (info.fragment != null && !info.fragment.isDetached())
			{
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}

			// The map entry must exist before mTabHost.addTab, because adding the first tab fires
			// onTabChanged, which looks the tag up here.
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId)
		{
			// An unregistered tag gives null; then the title bar is left as it was, the previous
			// fragment is detached and nothing is shown.
			TabInfo newTab = mTabs.get(tabId);
			
			// The home branch runs on every selection of home and replaces both click listeners
			// each time; the back button gets a listener even though it is hidden here.
			if (HOME_TAG.equals(tabId))
			{
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.VISIBLE);
				
				
				String titleName=getString(R.string.main_tab_home);
				tvTitle.setText(titleName);
				ibtnBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();

					}
				});
				
				// On confirm, LoginActivity is started on top of this one; this activity is not
				// finished.
				backLoginBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CustomDialog.Builder  dialog= new CustomDialog.Builder(MainActivity.this);
						dialog.setMessage(res.getString(R.string.confirm_to_back_login));
						dialog.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
					                	Intent intent = new Intent(MainActivity.this,LoginActivity.class);	
										startActivity(intent);
					                }
					            }
							);
						
						dialog.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
					                }
					            }
							);
						
						
						dialog.create().show();
					}
				});
				
				
			}
			else if (APPLIST_TAG.equals(tabId))
			{
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				
				String titleName=getString(R.string.main_tab_applist);
				tvTitle.setText(titleName);

			}
			else if (MORE_TAG.equals(tabId))
			{
				

				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				String titleName=getString(R.string.main_tab_more);
				tvTitle.setText(titleName);
				

			}
			else if (SHORTCUT_TAG.equals(tabId))
			{
				

				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				String titleName=getString(R.string.renzheng1);
				tvTitle.setText(titleName);

			}
			
			// Re-selecting the current tab does nothing. Otherwise the detach of the old fragment
			// and the add or attach of the new one go into one transaction.
			if (mLastTab != newTab)
			{
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				if (mLastTab != null)
				{
					if (mLastTab.fragment != null)
					{
						ft.detach(mLastTab.fragment);
					}
				}
				if (newTab != null)
				{
					if (newTab.fragment == null)
					{
						// Built by class name with the tab's args and added under the tab tag,
						// which lets addTab find it by that tag after the activity is recreated.
						newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					}
					else 
					{
						ft.attach(newTab.fragment);
					}
				}

				mLastTab = newTab;
				ft.commit();
				// Applies the commit at once, so the new fragment is in place when this listener
				// returns.
				mActivity.getSupportFragmentManager().executePendingTransactions();
			}
			
		}
	}

	private int getPrefSelectedTab()
	{
		// The saved tab index is read from a private preferences file; when no value is stored, 0
		// selects home.
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);

		return settings.getInt(res.getString(R.string.preferences_current_tab), 0);
	}
	
	/**
	 * Replaces the standard action bar content with the action_bar_title layout and binds tvTitle
	 * and the three buttons, which onTabChanged requires to be non-null.
	 */
	public void showSupportActionBar(){
		
		getSupportActionBar().show();
		actionBar = getSupportActionBar();
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,//width
				ActionBar.LayoutParams.MATCH_PARENT,//height
				Gravity.CENTER);
		
		//get the inflater of layout
		LayoutInflater inflater = getLayoutInflater();
		View viewTitleBar = inflater.inflate(R.layout.action_bar_title, null);	
		actionBar.setCustomView(viewTitleBar, lp);		
		actionBar.setDisplayShowHomeEnabled(false);
		
		actionBar.setDisplayShowTitleEnabled(false);			
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);	
		actionBar.setBackgroundDrawable( getResources().getDrawable(R.drawable.action_bar_bg));
		
		// Hands the configured bar to SaveActionBar.
		SaveActionBar.setActionBar(actionBar);
		
		//title 
		tvTitle=(TextView) actionBar.getCustomView().findViewById(android.R.id.title);
		//homepage
		ibtnBack=(ImageButton) actionBar.getCustomView().findViewById(R.id.left_btn);
		backLoginBtn=(ImageButton) actionBar.getCustomView().findViewById(R.id.back_login_btn);
		ibtnRefresh=(ImageButton) actionBar.getCustomView().findViewById(R.id.right_btn);
		
		
	}

}
