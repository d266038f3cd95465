/*
 * Hosts the main screen. onCreate loads the layout and the session, then initControls builds a
 * custom action bar and a TabHost with one appList tab that shows AppListFragment through the
 * inner TabManager. TabManager swaps fragments in the tab content container. On each tab change it
 * also sets the action bar title and which action bar buttons are visible, so the action bar views
 * must exist before any tab is added. initData requests menu data from the server, and parseResult
 * replaces the stored menu catalog, menu and config tables with the reply. onDestroy cancels
 * notification 0 and stops the push service and location.
 */
package com.welvitor.app.ui.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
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
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.ui.base.fragment.AppListFragment;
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

public class MenuActivity extends BaseFragmentActivity {
	public static final String HOME_TAG = "home";
	public static final String APPLIST_TAG = "appList";
	public static final String MORE_TAG = "more";
	public static final String SHORTCUT_TAG = "shortcut";
	public static final String TOOLBOX_TAG = "toolbox";
	public static final String SEARCH_TAG = "search";
	private static final String TAG = MenuActivity.class.getSimpleName();
	private TabHost mTabHost;
	private TabManager mTabManager;
	private Session session;
	private Resources res;
	private Dialog mPgDialog;
	private AppContext mAppContext;
	/**
	 * 获取Menu的数据
	 */
	private JsonAjaxCallback<JSONObject> menuCallback;
	private ImageView img_btn;
	ActionBar actionBar;
	/**
	 * 中间文本
	 */
	private TextView tvTitle;
	/**
	 * 左按钮
	 */
	private ImageButton ibtnBack;
	/**
	 * 返回登录按钮
	 */
	private ImageButton backLoginBtn;
	/**
	 * 右按钮
	 */
	private ImageButton ibtnRefresh;
	
	/**
	 * Held in a static field; onDestroy stops it only when it is non-null.
	 */
	public static ServiceManager servMgr;
	
	private ActivityManager mActivityManager;
	private List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfoList;
	private StringBuffer mCleanInfoStringBuffer;
	public NotificationManager nManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "Call themes：begin");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		res = this.getResources();
		mAppContext = (AppContext) this.getApplication();
		session = mAppContext.getSession();
		// 初始化控件
		initControls();
	}
	
	/**
	 * 获取当前可用内存，返回数据以MB为单位。
	 * 
	 */
	private long getAvailMemory() { 
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(memoryInfo);
		// Divides the available bytes by 1,048,576 with integer division, so 1,610,612,736 bytes
		// gives 1536 and any remainder under one MB is dropped.
		return memoryInfo.availMem / (1024 * 1024);
	}
	
	/**
	 * 启动定位
	 */
	private void initLocationService(){
		mAppContext.openLocationTask();
	}
	
	@Override 
	protected void onDestroy() { 
		// Cancels the notification posted with id 0 and stops the push service, then closes
		// location before the framework teardown in super.onDestroy.
		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (nManager != null) {
			nManager.cancel(0);
		}
		if (servMgr != null) {
			servMgr.stopService();
		}
		mAppContext.closeLocation();
		
		super.onDestroy(); 
	} 

	private void initControls() {
		Log.d(TAG, "Call initControls() method");
		// init action bar
		showSupportActionBar();
		// init tabhost
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// The TabManager constructor registers it as the tab change listener before addTab is
		// called, so it also handles any selection made while tabs are added.
		mTabManager = new TabManager(this, mTabHost, android.R.id.tabcontent);
		View mainTabApplistView = getLayoutInflater().inflate(R.layout.main_tab_applist_item, null);
		mTabManager.addTab(mTabHost.newTabSpec(MenuActivity.APPLIST_TAG).setIndicator(mainTabApplistView), AppListFragment.class, null);
		img_btn = (ImageView)mainTabApplistView.findViewById(R.id.main_tab_applist_item_icon);
		// Tapping the tab's icon closes this activity instead of switching content.
		img_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Uses the index saved in preferences, or 0 when none is stored, which is the first and
		// only tab added here.
		int currentTab = getPrefSelectedTab();
		mTabHost.setCurrentTab(currentTab);
	}
	
	/**
	 * 获取应用程序Menu数据
	 */
	@Deprecated
	private void initData() {
		Log.d(TAG, "Call initData() method");
		// The progress dialog stays up until the menu callback runs or the user cancels it.
		mPgDialog = createPgDialog();
		mPgDialog.show();
		// The callback dismisses the dialog, stores the parsed menu data, then runs initControls
		// again.
		menuCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
				initControls();
			}
		};
		// The session must hold staff info, a current job and a default job. Their ids plus the OS
		// type form the request parameters.
		Long staffId = session.getStaffInfo().getStaffId();
		Long jobId = session.getCurrentJob().getJobId();
		Long defaultJobId = session.getDefaultJob().getJobId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("osType", BaseConstants.AppOsType.ANDROID);
		params.put("staffId", staffId);
		params.put("jobId", jobId);
		params.put("defaultJobId", defaultJobId);
		Map<String, Object> jsonMap = Collections.emptyMap();
		// If building the JSON parameters throws, the method returns and no request is sent.
		try {
			jsonMap = ParamHelper.buildJSONParam(BaseURLs.MENU_API, params);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		aQuery.ajax(BaseURLs.MENU_API, jsonMap, JSONObject.class, menuCallback);
	}
	
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		// Cancelling the dialog, for example with the back key, also cancels aQuery's pending
		// request.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json);
		// onSuccess handles each of the three reply arrays on its own.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
				JSONArray jMenu = json.optJSONArray("menu");
				JSONArray jMenuConfig = json.optJSONArray("menuConfig");
				Log.e("menu:", String.valueOf(jMenu));
				AppMenuCatalog menuCatalog;
				AppMenu menu;
				AppMenuConfig menuConfig;
				Long staffId = session.getStaffInfo().getStaffId();
				Long jobId = session.getCurrentJob().getJobId();
				// An array that is present replaces its whole table: all rows are deleted, then
				// every element is inserted. A missing array leaves the table as it was, while an
				// empty array leaves it empty.
				if (jMenuCatalog != null) {
					AppContext.ebizDB.deleteAllMenuCatalog();
					for (int i = 0; i < jMenuCatalog.length(); i++) {
						String str = jMenuCatalog.optString(i);
						menuCatalog = MenuActivity.objectMapper.readValue(str, AppMenuCatalog.class);
						// Catalog and menu rows are stamped with the current staff and job ids;
						// config rows below are stored without them.
						menuCatalog.setStaffId(staffId);
						menuCatalog.setJobId(jobId);
						AppContext.ebizDB.addMenuCatalog(menuCatalog);
					}
				}
				if (jMenu != null) {
					AppContext.ebizDB.deleteAllMenu();
					for (int j = 0; j < jMenu.length(); j++) {
						String str = jMenu.optString(j);
						menu = MenuActivity.objectMapper.readValue(str, AppMenu.class);
						menu.setStaffId(staffId);
						menu.setJobId(jobId);
						AppContext.ebizDB.addMenu(menu);
					}
				}
				if (jMenuConfig != null) {
					AppContext.ebizDB.deleteAllMenuConfig();
					for (int k = 0; k < jMenuConfig.length(); k++) {
						String str = jMenuConfig.optString(k);
						menuConfig = MenuActivity.objectMapper.readValue(str, AppMenuConfig.class);
						AppContext.ebizDB.addMenuConfig(menuConfig);
					}
				}
			}
		};
		// Hands the url, reply and status to JsonCallbackHandler together with the parser defined
		// above.
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	private int getPrefSelectedTab() {
		// Reads the private preferences file named by preferences_key; getInt returns 0 when the
		// preferences_current_tab key is absent.
		SharedPreferences settings = this.getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		return settings.getInt(res.getString(R.string.preferences_current_tab), 0);
	}
	
	public void showSupportActionBar() {
		getSupportActionBar().show();
		// init action bar
		actionBar = getSupportActionBar();
		// The custom title view fills the bar and is centred; home icon and default title are
		// switched off below so only it shows.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View viewTitleBar = getLayoutInflater().inflate(R.layout.action_bar_title, null);
		actionBar.setCustomView(viewTitleBar, lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		SaveActionBar.setActionBar(actionBar);
		// 得到中间文本对象
		tvTitle = (TextView) actionBar.getCustomView().findViewById(android.R.id.title);
		// 得到左按钮对象
		ibtnBack = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_btn);
		// 得到返回登录按钮对象
		backLoginBtn = (ImageButton) actionBar.getCustomView().findViewById(R.id.back_login_btn);
		// 得到右按钮对象
		ibtnRefresh = (ImageButton) actionBar.getCustomView().findViewById(R.id.right_btn);
	}
	
	/**
	 * Shows one fragment per tab in the container mContainerId. Each tab keeps its fragment, and a
	 * deselected fragment is detached rather than removed.
	 */
	class TabManager implements TabHost.OnTabChangeListener {
		
		/**
		 * Keyed by tab tag; adding a tab with a tag already present replaces the earlier entry.
		 */
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		/**
		 * Tab whose fragment is currently attached; null until the first change.
		 */
		TabInfo mLastTab;

		final class TabInfo {
			private final String tag; // tab的标签值
			private final Class<?> clss; // tab对应的Fragment类
			private final Bundle args;
			private Fragment fragment; // tab对应的Fragment对象

			TabInfo(String tabTag, Class<?> tabClass, Bundle tabArgs) {
				tag = tabTag;
				clss = tabClass;
				args = tabArgs;
			}
		}

		/**
		 * TabHost needs content for every tab, so this supplies an empty zero-size view while the
		 * real content lives in the fragment container.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clss, args);
			// 当Activity重建的时候会排除Fragment
			info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Null for a tag never passed to addTab. In that case the previous fragment is
			// detached and nothing new is attached.
			TabInfo newTab = mTabs.get(tabId);
			// Sets the title and button visibility per tag; a tag with no branch here leaves the
			// action bar unchanged.
			if (MenuActivity.HOME_TAG.equals(tabId)) {
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.VISIBLE);
				// 设置标题
				String titleName = getString(R.string.main_tab_home);
				tvTitle.setText(titleName);
				ibtnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				backLoginBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Asks for confirmation. Confirming starts LoginActivity without finishing
						// this one; cancelling only closes the dialog.
						CustomDialog.Builder builder = new CustomDialog.Builder(
								MenuActivity.this);
						builder.setMessage(res
								.getString(R.string.confirm_to_back_login));
						builder.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent i = new Intent(MenuActivity.this, LoginActivity.class);
										startActivity(i);
									}
								});
						builder.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
			} else if (MenuActivity.APPLIST_TAG.equals(tabId)) {
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				// 设置标题
				String titleName = "菜单列表";
				tvTitle.setText(titleName);
			} else if (MenuActivity.MORE_TAG.equals(tabId)) {
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				// 设置标题
				String titleName = getString(R.string.main_tab_more);
				tvTitle.setText(titleName);
			} else if (MenuActivity.SHORTCUT_TAG.equals(tabId)) {
				ibtnBack.setVisibility(View.GONE);
				ibtnRefresh.setVisibility(View.GONE);
				backLoginBtn.setVisibility(View.GONE);
				// 设置标题
				String titleName = getString(R.string.renzheng1);
				tvTitle.setText(titleName);
			}
			// Reselecting the current tab skips the transaction.
			if (mLastTab != newTab) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				if (mLastTab != null && mLastTab.fragment != null) {
					ft.detach(mLastTab.fragment);
				}
				if (newTab != null) {
					if (newTab.fragment == null) {
						// The fragment is added under the tab's tag, which lets addTab find it
						// again by tag after recreation.
						newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
				mLastTab = newTab;
				ft.commit();
				// Runs the commit at once, so the new fragment is attached before onTabChanged
				// returns.
				mActivity.getSupportFragmentManager().executePendingTransactions();
			}
		}
	}
}
