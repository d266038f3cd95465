/*
 * Shows the systems the session allows as a grid and drives a sliding left panel beside it.
 * Tapping a system stores it as the session's current system and asks the server for its menu;
 * parseSysMenu then replaces the locally stored menu catalogs, menus and menu configs with the
 * reply. Horizontal drags from LayoutRelative or the GestureDetector go through onScroll, which
 * clamps the distance and shifts mainLayout and leftLayout together via rollLayout. On release or
 * tap, a SlideMenu AsyncTask animates the remaining distance in SPEED-pixel steps, calling
 * rollLayout on the UI thread.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.BaseURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.base.AppListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.ListUtil;
import com.welvitor.app.util.SaveActionBar;
import com.welvitor.app.widget.LayoutRelative;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页在Grid Fragment上显示。
 *
 */
public class AppListGridFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener,
AdapterView.OnItemClickListener{

	/**
	 * Captured in onCreate and used as the context for the adapter, toasts, dialogs and result
	 * parsers, so it must be set before onCreateView runs.
	 */
	private Activity mActivity;
	private Resources res;

	/**
	 * Read once at construction, read again in onCreate, and overwritten in onCreateView when a
	 * saved bundle exists.
	 */
	private Long staffId = SessionManager.getInstance().getStaffId();
	private Long jobId = SessionManager.getInstance().getJobId();
	private Long defaultJobId = SessionManager.getInstance().getDefaultJobId();

	private static final String TAG = "AppListGridFragment";

	private GridView mMenuGrid;
	private View loadingView;
	private JsonAjaxCallback<JSONObject> menuCallback;
	private AppListItemAdapter mAdapter;
	private AjaxCallback<JSONObject> numCallback;
	private GestureDetector mGestureDetector;
	/**
	 * Set by onScroll and cleared by onDown; onTouch only snaps the panel on ACTION_UP when this
	 * is true, so a plain tap never triggers onRelease.
	 */
	private boolean bIsScrolling = false;

	private RelativeLayout mainLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private LayoutRelative layoutSlideMenu;
	/**
	 * mScroll holds the last drag distance after clamping. iLimited records the side the main
	 * layout was on at touch-down (1 when leftMargin > 0, -1 when < 0, 0 at rest), so one drag
	 * cannot carry it through zero to the other side.
	 */
	private int mScroll = 0;
	private int iLimited = 0;

	/**
	 * Pixels moved per SlideMenu step; the sign passed with it sets the direction, positive
	 * opening the panel.
	 */
	private static final int SPEED = 30;

	private List<SysInfo> menuList = new ArrayList<SysInfo>();
	private View mClickedView = null;
	private int currentIndex = 0;
	private String menuCatalogId;
	private Session session;
	List<SysInfo> menuNumList = new ArrayList<SysInfo>();
	private RelativeLayout.LayoutParams lp;
	private   Map<Long, List<SysInfo>> map=new HashMap<Long, List<SysInfo>>();
	private   List<Long> keyList=new ArrayList<Long>();

	/**
	 * 获取当前Fragment实例。
	 */
	public static AppListGridFragment newInstance(String SysId) {
		// The id is stored only in the field, not in an arguments bundle, so a fragment the
		// framework recreates with the no-argument constructor has it null.
		AppListGridFragment fragment = new AppListGridFragment();
		fragment.menuCatalogId = SysId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");
		super.onCreate(savedInstanceState);

		mActivity = this.getActivity();
		res = mActivity.getResources();

		// Refreshes the ids so they reflect the session when the fragment is created rather than
		// when it was constructed.
		this.staffId = SessionManager.getInstance().getStaffId();
		this.jobId = SessionManager.getInstance().getJobId();
		this.defaultJobId = SessionManager.getInstance().getDefaultJobId();

		// Cached session object; the grid click handler and loadSysMenu dereference it, so it must
		// be non-null before any tap.
		this.session = SessionManager.getInstance().getSession();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");

		// Bundle.getLong returns 0 for a missing key, so an absent saved value becomes 0 rather
		// than null.
		if (savedInstanceState != null) {
			this.staffId = savedInstanceState.getLong("staffId");
			this.jobId = savedInstanceState.getLong("jobId");
			this.defaultJobId = savedInstanceState.getLong("defaultJobId");
			Log.d(TAG, "从状态恢复中获取STAFF_ID: "
					+ this.staffId + ", JOB_ID: " + this.jobId
					+ ", DEFAULT_JOB_ID: " + this.defaultJobId+", MENU_CATALOG_ID: " + menuCatalogId);

		} else {
			Log.d(TAG, "savedInstanceState的值为" + "null");
		}
		View view = inflater.inflate(R.layout.app_list_grid_fragment,
				container, false);
		// initControls needs mActivity and session from onCreate; the callback is created
		// afterwards and is only used once a request is sent.
		this.initControls(view);
		initAjaxCallback();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Call onDestroy method.");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "Call onPause method.");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "Call onResume method.");

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "Call onStart method.");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "Call onAttach method.");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "Call onDetach method.");
	}

	private void reLoad(boolean isLoad) {

	}



	private void initControls(View view) {
		this.loadingView = view.findViewById(R.id.app_list_loading_layout);

		// The grid shows the session's pass system list, and menuNumList is made to point at that
		// same list object.
		List<SysInfo> menuList = SessionManager.getInstance().getSession()
				.getPassSysInfo().getPassSysList();
		menuNumList = menuList;
		this.mAdapter = new AppListItemAdapter(mActivity, menuList, AppContext.mCache);
		mMenuGrid = (GridView) view.findViewById(R.id.app_list_grid_view);
		// This anonymous listener is the one the grid uses, so a grid tap goes straight to
		// loadSysMenu rather than through the fragment's own onItemClick.
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CharSequence text = mAdapter.getMenuList().get(position).getSysName();
				Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
				session.setCurrentSys(mAdapter.getMenuList().get(position));
				loadSysMenu();

			}
		});
		mMenuGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		mMenuGrid.setAdapter(mAdapter);
		// Hides the action bar's left_btn; the local named rightBtn holds that left button.
		ActionBar actionBar = SaveActionBar.getActionBar();
		ImageButton rightBtn = (ImageButton) actionBar.getCustomView()
				.findViewById(R.id.left_btn);
		rightBtn.setVisibility(View.GONE);

		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		leftLayout = (RelativeLayout) view.findViewById(R.id.leftLayout);
		rightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);

		layoutSlideMenu = (LayoutRelative) view.findViewById(R.id.layoutSlideMenu);
		// LayoutRelative forwards its drag distances and release to the same onScroll and
		// onRelease that the gesture detector path uses.
		layoutSlideMenu.setOnScrollListener(new LayoutRelative.OnScrollListener() {

			public void doOnScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				onScroll(distanceX);
			}

			public void doOnRelease() {
				onRelease();
			}
		});

		// Long press is disabled, so a held finger keeps producing scroll events instead of ending
		// in onLongPress.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		// Must run after the three layouts are looked up; it sets the screen width and hides the
		// left panel.
		resizeLayout();

	}
	private void initAjaxCallback() {

		this.numCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
			}

		};
	}



	//获取服务器的数据
	private void loadSysMenu() {

		Log.d(TAG, "Call initData() method");

		// A fresh callback is made per request and routes each reply to parseSysMenu.
		menuCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseSysMenu(url, json, status);
			}

		};

		// The ids come from the session's current system, not the fields. getJobId is parsed as a
		// long, so a non-numeric job id throws NumberFormatException before any request is sent.
		Long staffId=session.getStaffInfo().getStaffId();//人员id
		Long jobId= Long.parseLong(session.getCurrentSys().getJobId());//岗位id
		Long defaultJobId=session.getDefaultJob().getJobId();//默认的岗位id
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("osType", BaseConstants.AppOsType.ANDROID);
		params.put("staffId", staffId);
		params.put("jobId", jobId);
		params.put("defaultJobId",defaultJobId);
		params.put("serviceCode","2");
		params.put("sysid", session.getCurrentSys().getSysId());

		// Falls back to an empty map; if building the JSON fails, the method returns without
		// sending a request.
		Map<String, Object> reqParamMap = Collections.emptyMap();
		try {
			reqParamMap = ParamHelper.buildJSONParam(BaseURLs.APP_MENU_API,
					params);
		} catch (JSONException e1) {
			e1.printStackTrace();

			return;
		}

		aQuery.ajax(BaseURLs.APP_MENU_API, reqParamMap, JSONObject.class, this.menuCallback);
	}

	//获取服务器的数据
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		Map<String, Object> paramMap = new HashMap<String, Object>();

		// Builds the order-count query from the session user and the fragment's own staffId and
		// jobId fields.
		paramMap.put("userName", SessionManager.getInstance().getUsername());
		paramMap.put("staffId", this.staffId);
		paramMap.put("orgId", SessionManager.getInstance().getOrgId());
		paramMap.put("jobId", this.jobId);

		Map<String, Object> reqParamMap = Collections.emptyMap();
		try {
			reqParamMap = ParamHelper.buildJSONParam(
					BusiURLs.QUERY_ORDER_NUM_API, paramMap);
		} catch (JSONException e) {
			// On a JSON build failure the user sees an alert and no request is sent.
			e.printStackTrace();
			DialogFactory dialogFact = new DialogFactory();
			dialogFact.createAlertDialog(mActivity, "提示",
					this.getResources().getString(R.string.json_parser_failed), "确定").show();
			return;
		}

		aQuery.ajax(BusiURLs.QUERY_ORDER_NUM_API, reqParamMap, JSONObject.class,
				this.numCallback);
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Adds nothing to the default success handling; JsonCallbackHandler decides between
		// success and failure from the url, json and status.
		JsonResultParser parser = new JsonResultParser(mActivity) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				super.onSuccess(json);
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(mActivity);
		handler.handle(url, json, status, parser);
	}

	/**
	 * menu正确后返回
	 *
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseSysMenu(String url, JSONObject json, AjaxStatus status) {
		Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json);

		//将json中的menuCatalog，menu，menuConfig转为对象
		JsonResultParser parser = new JsonResultParser(mActivity) {


			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// Result code 2003 moves the current authentication system from the pass list to
				// the no-pass list before the default failure handling runs.
				if(resultCode==2003){
					ListUtil.removeObjectBysysId(SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList(),SessionManager.getInstance().getSession().getCurrentAutenSys());
					SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList().add(SessionManager.getInstance().getSession().getCurrentAutenSys());
				}
				super.onFailure(resultCode, resultMsg);
			}


			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// optJSONArray yields null when a key is missing or not an array, so each table is
				// only replaced when its section is present in the reply.
				JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
				JSONArray jMenu = json.optJSONArray("menu");
				JSONArray jMenuConfig = json.optJSONArray("menuConfig");

				Log.e("menu:",String.valueOf(jMenu));

				Long staffId=session.getStaffInfo().getStaffId();//人员id
				// Unlike loadSysMenu, this jobId is parsed from the current system's sysId, so
				// stored catalogs and menus are stamped with the system id.
				Long jobId= Long.parseLong(session.getCurrentSys().getSysId());//选择   设置里面的添加

				if (jMenuCatalog != null) {
					// The whole table is cleared before inserting. If readValue throws partway,
					// the table keeps only the rows added so far.
					AppContext.ebizDB.deleteAllMenuCatalog();
					for(int i = 0; i < jMenuCatalog.length(); i++) {
						String itemJson = jMenuCatalog.optString(i);
						AppMenuCatalog item = objectMapper.readValue(itemJson, AppMenuCatalog.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
						AppContext.ebizDB.addMenuCatalog(item);
					}

				}

				if (jMenu != null) {
					AppContext.ebizDB.deleteAllMenu();

					for(int i = 0; i < jMenu.length(); i++) {


						String itemJson = jMenu.optString(i);

						AppMenu item = objectMapper.readValue(itemJson, AppMenu.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
		                AppContext.ebizDB.addMenu(item);
					}


				}

				if (jMenuConfig != null) {
					AppContext.ebizDB.deleteAllMenuConfig();

					for(int i = 0; i < jMenuConfig.length(); i++) {
						String itemJson = jMenuConfig.optString(i);
						AppMenuConfig item = objectMapper.readValue(itemJson, AppMenuConfig.class);
						// Configs are stored as parsed, without staff or job stamping.
						AppContext.ebizDB.addMenuConfig(item);
					}

				}

			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(mActivity);
		handler.handle(url, json, status, parser);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();



	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		boolean isLoad = false;
		// Acts only when a different position is chosen. If the panel is open (leftMargin > 0), it
		// is slid shut by the full panel width; with a width of 200 and SPEED 30 that takes 7
		// steps.
		if (arg2 != currentIndex) {
			currentIndex = arg2;
			isLoad = true;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();
			if (lp.leftMargin > 0) {
				SlideMenu slidemenu = new SlideMenu();
				slidemenu.execute(leftLayout.getLayoutParams().width, -SPEED);
			}
		}
		Log.e("AppListGridFragment","==================>currentIndex:"+currentIndex);
		Log.e("AppListGridFragment","==================>arg2:"+arg2);
		Log.e("AppListGridFragment","==================>isLoad:"+isLoad);
		reLoad(isLoad);

	}

	/**
	 * Clamps a drag so the main layout stays between 0 and the panel width. A positive distance
	 * closes the panel: at leftMargin 120 a distance of 50 gives margin 70, and 150 is clamped to
	 * 120, giving 0. At rest, with iLimited 0, a positive distance clamps to 0 and nothing moves.
	 * A negative distance opens it: with width 200 and margin 70, -200 is clamped to -130, giving
	 * 200.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;

		mScroll = (int) distanceX;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();

		int iMostDistance = 0;
		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					// 从右侧向左滚动要进入左侧区域，停止滚动
					return;
				}
			} else if (lp.leftMargin > 0) {
				iMostDistance = lp.leftMargin;
			}

			if (mScroll >= iMostDistance) {
				mScroll = iMostDistance;
			}
		} else if (mScroll < 0) {
			if (lp.leftMargin >= 0) {
				if (iLimited < 0) {
					// 从左侧向右滚动要进入右侧区域，停止滚动
					return;
				}
				iMostDistance = lpLeft.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin < 0) {
				iMostDistance = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -iMostDistance) {
				mScroll = -iMostDistance;
			}
		}

		if (mScroll != 0) {
			this.rollLayout(-mScroll);

		}
	}

	/**
	 * Snaps the panel after a drag. More than half open finishes opening; otherwise it closes.
	 * With width 200, margin 120 runs SlideMenu(80, 30) and ends at 200; margin 60 runs
	 * SlideMenu(60, -30) and ends at 0. Negative margins are left as they are.
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin > 0) {
			if (Math.abs(lp.leftMargin) > leftLayout.getLayoutParams().width / 2) {

				SlideMenu slidemenu = new SlideMenu();
				slidemenu.execute(leftLayout.getLayoutParams().width
						- Math.abs(lp.leftMargin), SPEED);

			} else {

				SlideMenu slidemenu = new SlideMenu();
				slidemenu.execute(Math.abs(lp.leftMargin), -SPEED);

			}
		}
	}

	/**
	 * Moving rightMargin opposite to leftMargin keeps the main layout's width. Because leftLayout
	 * starts at -width, it reaches 0 exactly when the main layout's margin reaches the panel
	 * width.
	 */
	private void rollLayout(int offset) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.leftMargin += offset;
		lp.rightMargin -= offset;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();
		lpLeft.leftMargin += offset;
		leftLayout.setLayoutParams(lpLeft);
	}

	/**
	 * Fixes the main layout to the screen width and parks the left panel off-screen by its own
	 * width, which is the closed state the margin checks assume.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();
		lpLeft.leftMargin = -lpLeft.width;
		leftLayout.setLayoutParams(lpLeft);
	}

	/**
	 * Records the touched view so onSingleTapUp can toggle. An ACTION_UP that ends a drag snaps
	 * the panel open or shut.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		mClickedView = v;
		if (event.getAction() == MotionEvent.ACTION_UP && bIsScrolling) {
			onRelease();
		}

		return this.mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning true keeps the detector delivering the rest of the gesture; the side recorded here
	 * limits the drag that follows.
	 */
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		mScroll = 0;

		iLimited = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			iLimited = -1;
		}

		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Delegates to the clamping onScroll(float) and reports the event as unconsumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		onScroll(distanceX);

		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * 点击时切换菜单栏的展开与收起。
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// The distance is always the full panel width, not the remaining margin. Closing from
		// leftMargin 120 with width 200 and SPEED 30 moves 180 plus a final 20, ending at -80.
		if (mClickedView != null) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();
			if (lp.leftMargin == 0) {

				SlideMenu slidemenu = new SlideMenu();
				slidemenu.execute(leftLayout.getLayoutParams().width, SPEED);
			} else {

				SlideMenu slidemenu = new SlideMenu();
				slidemenu.execute(leftLayout.getLayoutParams().width, -SPEED);
			}
		}
		return true;
	}

	/**
	 * Refills the adapter from the session's pass list regardless of the arguments passed.
	 */
	private void initMenusData(List list, boolean isRefresh) {
		menuList = SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList();
		mAdapter.clearAll(true);
		mAdapter.addMenu(menuList);
	}

	/**
	 * 模拟菜单在左面滚动。
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Params are the total distance and a signed step. The step count rounds up: 80 with step
		 * 30 gives 3 steps, and a step of 0 throws ArithmeticException. Each step publishes
		 * (distance, step, step number), then sleeps 10 ms.
		 */
		@Override
		protected Void doInBackground(Integer... params) {
			int times;
			if (params[0] % Math.abs(params[1]) == 0) {
				times = params[0] / Math.abs(params[1]);
			} else {
				times = params[0] / Math.abs(params[1]) + 1;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
				SystemClock.sleep(10);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// left is what remains after this step. A full step is taken while it is positive; the
			// last step is shortened by the overshoot. For 80 and 30, step 3 gives left -10 and
			// rolls 20. An exact multiple gives left 0 and a full step.
			int left = progress[0] - Math.abs(progress[1]) * progress[2];
			if (progress[1] < 0) {
				if (left > 0) {
					rollLayout(progress[1]);
				} else {
					rollLayout(-(Math.abs(progress[1]) - Math.abs(left)));
				}
			} else {
				if (left > 0) {
					rollLayout(progress[1]);
				} else {
					rollLayout((Math.abs(progress[1]) - Math.abs(left)));
				}
			}
		}
	}
}
