/*
 * Shows a paged list of notification work orders fetched from a JSON service. The screen has a
 * keyword search header, a tap-to-load-more footer, and a right-hand menu that the main layout
 * slides over. onResume calls refreshList, which resets to page 1, builds an empty adapter, shows
 * a progress dialog and calls loadRemoteData. The shared workOrderCallback passes the answer to
 * parseResult, which appends rows to the adapter and advances pageIndex, and the isLoading flag,
 * pageIndex, currCount and totalCount are shared with the footer and search buttons. Touch on the
 * two layouts goes through a GestureDetector: drags shift both layouts' margins in rollLayout, and
 * release, tap, back or refresh start a SlideMenu task that finishes the move in steps.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.eoms.WorkOrderNotifyListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知单展示
 */
public class WorkOrderNotifyListActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{
	private static String TAG =WorkOrderNotifyListActivity.class.getSimpleName();
	private  static  final  String  mTitleName="通知单";
	private static final String OPER_NAME = "EBIZ";
	public static final int OPEN_ORDER_PZ_REQUEST = 241;
	public static final int OPEN_REPLY_ORDER_REQUEST = 232;
	private static final int REFRESH_ITEM_ID = 0;
	private static final int ROOT_ID = 0;

	View.OnClickListener onButtonClickListener = null;
	View.OnClickListener onOrderClickListener = null;
	/**
	 * Every row handed to the adapter since the last refresh, each tagged with flag "1"; it is
	 * replaced in onResume and cleared by refreshList.
	 */
	private List<Map<String,String>> mAlllist;

	private WorkOrderNotifyListAdapter adapter;

	private ListView listView;

	private LinearLayout listFooter;
	private TextView tvMsg;
	private LinearLayout loading;
	private Dialog mPgDialog;

	private String directButton = "";
	/**
	 * Id of the search option button shown as selected in the popup; it stays -1 until
	 * initSearchByOpt sets it.
	 */
	private int searchButtonId = -1;

	private Resources res;

	/**
	 * 分页记录，数据库当前记录数
	 */
	private long currCount = 0;

	/**
	 * 分页记录，总数
	 */
	private long totalCount = 0;
	/**
	 * 当前选定的记录位置
	 */
	private int curSelectedPos = 0;

	/**
	 * 正在加载数据..
	 */
	private boolean isLoading = false;

	/**
	 * 分页记录，每页记录数
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 当前页码
	 */
	private int pageIndex = 1;

	/**
	 * 重置记录数到0, 缺省为false
	 */
	private boolean resetIndex = false;

	/**
	 * 点击加载更多, 缺省为false
	 */
	private boolean loadMore = false;
	// callbacks
	private AjaxCallback<JSONObject> workOrderCallback;

	private Context mContext;
	private String staffId;
	private String KeyWord;
	private Session session;

	/**
	 * Pixels moved per SlideMenu step; its sign picks the direction, and a negative value slides
	 * the main layout left to open the menu.
	 */
	private static final int SPEED = 30;

	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;

	private Button image;

	private GestureDetector mGestureDetector;

	/**
	 * Set by any scroll since the last onDown, so that ACTION_UP in onTouch knows it must snap the
	 * layout open or shut.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	/**
	 * Set by onDown from the main layout's leftMargin at touch start: 1 if positive, -1 if
	 * negative, else 0; onScroll refuses left drags while it is 1.
	 */
	private int iLimited = 0;
	
	private PopupWindow sPopWindow;
	private EditText searchView;
	private ImageView search_btn;
	private ImageView searchby_img_btn;

	/**
	 * Cleared when back closes the menu, so the next rollLayout restores the left arrow once.
	 */
	private boolean bIsLeft = true;
	private Button prevImage = null;
	private Button curImage = null;
	private int clickCount = 0;
    private int prevSelectedPos = -1;

	private int count ;
	private LinearLayout linearLayoutWorkOrderPz;
	private LinearLayout linearLayoutReply;

	private String operId = "";
	private String  operName = "";
	/**
	 * Sent as searchType; initSearchView replaces this default with the first searchTypeValue_Net
	 * entry.
	 */
	private String searchType = "accNbr";
	private String searchValue= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_border_contorl_query_pnet);
		showSupportActionBar(mTitleName,true,true);
		//  添加刷新按钮
        View v =this.getSupportActionBar().getCustomView();  //获取自定义View
        // The refresh button in the action bar's custom view reloads the list from page 1.
        ImageButton ibtnRefresh =(ImageButton)v.findViewById(R.id.right_btn);  //从自定义view中获取刷新按钮
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        // 获取资源
		res = this.getResources();
		session = mAppContext.getSession();
		getIntent().getExtras();
       
		showSupportActionBar();
		staffId = "" + mAppContext.getSession().getStaffInfo().getStaffId();
		// With a staffId of 42, operId becomes "EBIZ-42".
		operId = OPER_NAME + "-" + staffId;
		operName = OPER_NAME;
		
            
		// The callback and controls are built here, before onResume, because refreshList needs
		// mainLayout, listView and the gesture detector.
		initAjaxCallback();
		initControls();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list on each resume; refreshList then clears it and reloads page 1, so coming
		// back to this screen always refetches.
		mAlllist = new ArrayList<>();
		refreshList();

	}
	private void initDataList() {
		List<Map<String,String>> tmpList = new ArrayList<>();
		// A new empty adapter replaces the old one, which drops rows from earlier pages;
		// mGestureDetector must already exist, and initControls ensures that.
		adapter = new WorkOrderNotifyListAdapter(this, mAppContext, tmpList,null, mGestureDetector);
		listView.setAdapter(adapter);
		// The dialog is built once and reused; loading(false) and the callback dismiss it.
		if (mPgDialog == null) {
			mPgDialog = createPgDialog();
		}
		mPgDialog.show();
		loadRemoteData();
	}

	private void initControls() {
		// 设置ListView控件

		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);

		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		// The footer and, in initSearchView, the search header are added before any adapter is set
		// in onResume, which older Android ListView versions require for header views.
		listView = (ListView) this.findViewById(R.id.listViewWorkOrder);
		listView.addFooterView(listFooter);

		//添加模糊查询
		initSearchView();
		listFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 重新生成进度条
				mPgDialog = createPgDialog();

				// 若非最后一条记录，点击后继续加载下一页
				if (currCount < totalCount && totalCount != 0) {
					// Reached only while rows remain: with 10 of 25 shown the next page is
					// requested, while with 25 of 25, or a total of 0, the click only rebuilds the
					// dialog.
					mPgDialog.show();

					loadMore = true;

					Log.i(TAG, "list_footer clicked. loadRemoteData request.");

					loadRemoteData();
					// Swaps the footer text for its loading bar until loading(false) in onSuccess
					// swaps it back.
					showLoadingBar();
				}
			}

		});

		rightLayout = (LinearLayout)this.findViewById(R.id.rightLayout);//findViewById是从现有的布局中去找控件
		mainLayout = (RelativeLayout)this.findViewById(R.id.mainLayout);
		image = (Button)this.findViewById(R.id.slide_btn);
		
		// Both layouts feed onTouch, so a drag on either one moves them together.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		
		
		// Calls back into this activity's OnGestureListener methods; long press is turned off
		// below, so onLongPress is not used.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);//去掉长按 
		
	
		// Sizes the main layout to the screen and parks the menu just past its right edge.
		resizeLayout();
		
		
	}

	private void initSearchView() {
		LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.searchview, null);
		listView.addHeaderView(searchLayout);

		searchView = (EditText)searchLayout.findViewById(R.id.srv1);
		search_btn = (ImageView) searchLayout.findViewById(R.id.search_btn);
		searchby_img_btn = (ImageView) searchLayout.findViewById(R.id.searchby_img_btn);

		listView.setTextFilterEnabled(false);//关闭过滤功能
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search clears the shown rows and restarts at page 1; if a request is still
				// running, loadRemoteData returns at once and this search is not sent.
				searchValue = searchView.getText().toString();
				adapter.removeAllItems();
				pageIndex = 1;
				loadRemoteData();
			}
		});
		
	
		//初始化搜索按钮
		searchType = getResources().getStringArray(R.array.searchTypeValue_Net)[0];
    	Log.e(TAG, "默认的搜索："+searchType);

		searchby_img_btn
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The popup is built on first use and reused; each tap toggles it, opening
						// below the search-by icon.
						if (sPopWindow != null && sPopWindow.isShowing()) {
							Log.i(TAG, "sPopWindow is about to dismiss.");
							sPopWindow.dismiss();
						} else {
							if (sPopWindow == null) {
								initSearchPopupWindow();
							}
							// 设置PopupWindow显示在目标View的左下方
							sPopWindow.showAsDropDown(v);
						}
					}
				});
	}
	
	

	/**
	 * 初始化Ajax事件回调
	 */
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing and checked again afterwards, in case
				// parsing leaves it showing.
				mPgDialog.dismiss();
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}

			}

		};
	}

	/**
	 * 从服务器端获取数据
	 */
	private void loadRemoteData() {
		Log.e(TAG, "调用loadRemoteData, 获取服务器的数据");
		// Guards against overlapping page requests. The flag is set here and cleared once the
		// answer, or its failure, has been handled.
		if (isLoading)
			return;

		setLodingStatus(true);

		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("userId", session.getCurrentSys().getUserName());
			json.put("searchType", searchType);
			json.put("searchValue", searchValue);
			// currentnum is the 1-based page index that onSuccess advances; pagesize is fixed at
			// 10.
			json.put("currentnum", pageIndex);
			json.put("pagesize", PAGE_SIZE);

			params = ParamHelper.buildJSONParam(BusiURLs.SX_EOMS_WORKORDER_NOTIFYLIST_API, json);
		} catch (JSONException e1) {
			e1.printStackTrace();
			loading(false);

		}

		Log.e(TAG, "请求参数json:" + json.toString());
		// The request is asynchronous; the answer arrives in workOrderCallback, which calls
		// parseResult.
		aQuery.ajax(BusiURLs.SX_EOMS_WORKORDER_NOTIFYLIST_API, params, JSONObject.class,
				workOrderCallback);
	}

	/**
	 * 解析数据
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// onSuccess appends one page of rows; onFailure clears the list.
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed answer empties the list and resets the footer text to a plain "更多".
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据2", json.toString());
				// Clears the busy flag and hides the footer bar and dialog; this needs mPgDialog
				// to exist, which initDataList ensures.
				setLodingStatus(false);
				loading(false);

				// 解析数据
				JSONObject object = json.optJSONObject("resultData");

				// count must be a decimal string; otherwise Long.parseLong throws and the rows
				// below are not added.
				totalCount = Long.parseLong(object.optString("count"));
				JSONArray workOrderArr = object.optJSONArray("list");

				if (workOrderArr != null && workOrderArr.length() != 0) {
					// 页码加一
					pageIndex++;

					currCount = adapter.getCount();

					tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

					List<Map<String,String>> list = new ArrayList<>(workOrderArr.length());

					// 逐条录入数据
					for (int i = 0; i < workOrderArr.length(); i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);

						// Each row becomes a map of strings, and a missing field is stored as "",
						// so every map has the same thirteen keys.
						Map<String,String> map = new HashMap<>();

						//JSON项填入Map
						map.put("order_code",itemObj.optString("order_code",""));
						map.put("fault_type", itemObj.optString("fault_type","") );
						map.put("fault_description",itemObj.optString("fault_description",""));
						map.put("fault_happentime",itemObj.optString("fault_happentime",""));
						map.put("fault_level",itemObj.optString("fault_level",""));
						map.put("base_site_info",itemObj.optString("base_site_info",""));
						map.put("local_site_info",itemObj.optString("local_site_info",""));
						map.put("area",itemObj.optString("area",""));
						map.put("fault_status",itemObj.optString("fault_status",""));
						map.put("r_user",itemObj.optString("r_user",""));
						map.put("r_date",itemObj.optString("r_date",""));
						map.put("port_time",itemObj.optString("port_time",""));
						map.put("area_id",itemObj.optString("area_id",""));

						list.add(map);

					}

					// 将数据更新到ListView中去
					inputListData(list);
				}

				// Recounted after the rows are added: with 20 rows shown of 25, the footer reads
				// "当前(20/25) 更多".
				currCount = adapter.getCount();

				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

				// reset mark
				resetIndex = false;

			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
									 AjaxStatus status) {
				Log.e(TAG, "5555");
				super.onFailure(url, json, status);
			}
		};
		handler.handle(url, json, status, parser);
		// Whether the answer succeeded or failed, the busy flag is cleared here so the next page
		// or search can be requested.
		setLodingStatus(false);

		// reset flag
		if (loadMore) {
			// loadMore is reset whatever the outcome, so each footer click counts once.
			loadMore = false;
		}

		if (resetIndex) {
			resetIndex = false;
		}

	}

	// 从后台返回数据后使用
	private void inputListData(List<Map<String,String>> list){
		// 将数据更新到ListView中去
		adapter.addFromFooter(list);

		// Each new row is tagged with flag "1" and kept in mAlllist; the caller's list is emptied
		// afterwards.
		for (int i = 0; i < list.size(); i++) {
			Map<String,String> listEle = list.get(i);
			listEle.put("flag", "1");
			mAlllist.add(listEle);
		}
		list.clear();
	}

	// 显示或隐藏FOOTER
	private  void loading(boolean flag){
		// true shows the footer bar and the dialog, creating the dialog if needed; false hides
		// both and needs mPgDialog to be non-null.
		if (flag) {
			showLoadingBar();
			if(mPgDialog == null){
				mPgDialog= createPgDialog();
			}
			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	/**
	 * 创建遮罩对话框
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,res.getString(R.string.loading_and_wait));

		// Cancelling the dialog, for example with back, calls aQuery.ajaxCancel() to stop pending
		// requests before closing it.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}

		});

		return mPgDialog;
	}

	/**
	 * 设置当前数据加载状态
	 * 
	 * @param isLoading
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * The footer shows either its loading bar or its text, and these two methods switch between
	 * them.
	 */
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private void refreshList(){
		//刷新前如果页面处于显示状态，就先隐藏

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		// If the menu is open (a negative leftMargin), it is slid shut by its full width at +SPEED
		// before the reload.
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});//获取右菜单布局的宽度，以像素为单位
			}
		}

		pageIndex = 1;
		mAlllist.clear();
		initDataList();//刷新数据
	}

	// 返回列表页，需要刷新时，使用这个方法
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result coming back with REFRESH reloads the list from page 1, whatever the request
		// code.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH){

			refreshList();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (1 == event.getAction()) {//ACTION_UP
			
			if ( bIsScrolling ) {
				// The end of a drag snaps the menu fully open or fully shut.
				onRelease();
			}
			
			
		} 
	
		
		// Because onDown returns true, the detector takes the rest of the gesture on these
		// layouts.
		return mGestureDetector.onTouchEvent(event);
	}


	
    private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		
		if (lp.leftMargin < 0) {  //mainLayout 向左边的负向移动，即出现右边隐藏的菜单
			image.setBackgroundResource(R.drawable.leftarrow);
			
			// Past half the menu width the slide finishes opening, otherwise it closes: with a 200
			// px menu, leftMargin -120 moves the remaining 80 px at -SPEED, while -60 moves 60 px
			// back at +SPEED.
			if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
					//rightLayout的宽度减去已经移动的距离，也就是还需要移动的距离
					new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width
							- Math.abs(lp.leftMargin), -SPEED});
			} else {
					new SlideMenu().execute(new Integer[] {Math.abs(lp.leftMargin), SPEED});
			}
		
		} 
		
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch resets the drag state and records which side the main layout starts on.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} 
		else if (lp.leftMargin < 0) {
			image.setBackgroundResource(R.drawable.leftarrow);
			iLimited = -1;
		}
		
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are ignored; only a drag and its release move the layouts.
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		onScroll(distanceX);
		
		return false;
	}
	private  void onScroll(float distanceX){
		bIsScrolling = true;
		// mScroll is this event's distanceX, the move since the last one; it is positive when the
		// finger moves left. Below, it is clamped so the main layout never opens past the menu
		// width and never closes past 0.
		mScroll = (int) distanceX;

		RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		int distance = 0;

		if (mScroll > 0) {//向左滑動
			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					return;
				}

				// This is the room left to open: with a 200 px menu and leftMargin -180, a 40 px
				// move left is cut to 20 and leaves leftMargin at -200.
				distance = lpRight.width
						- Math.abs(lp.leftMargin);
			}
			else if (lp.leftMargin > 0) {
				distance = lp.leftMargin;
			}

			if (mScroll >= distance) {
				mScroll = distance;
			}
		}
		else if (mScroll < 0) {
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}

			// With leftMargin 0 the distance stays 0, so a move to the right is cut to 0 and
			// nothing moves.
			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}

		if (mScroll != 0){
			// distanceX is positive for a left move, so it is negated to shift the layouts left.
			rollLayout(-mScroll);
		}
	
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		// A tap toggles the menu by a full menu width: shut at +SPEED when it is open, open at
		// -SPEED otherwise.
		if (lp.leftMargin < 0){//右侧菜单已显示，则收起
			image.setBackgroundResource(R.drawable.leftarrow);
			new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
		}
		else {
			if (image != null){
				image.setBackgroundResource(R.drawable.rightarrow);
			}
			new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, -SPEED});
		}
		
		return true;
	}

	//注意线程安全
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		/**
		 * params[0]:距离
		 * params[1]:速度，决定view每次滚动多少距离
		 */
		@Override
		protected Void doInBackground(Integer... params) {

			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}
			
			// The step count rounds up: a 200 px distance at speed 30 gives 200/30 = 6 with a
			// remainder of 20, so 7 steps.
			int times = params[0] / Math.abs(params[1]);//需要滚动的次数  速度方向可能与距离不同
			
			if ((params[0] % Math.abs(params[1]) != 0)) {
				times++;
			}
			
			for (int i = 0; i < times; i++) {//用于分段滑动，滑动一段距离执行 onProgressUpdate(Integer...)
				publishProgress(params[0], params[1], i + 1);
				// The loop runs off the UI thread; each step posts progress to onProgressUpdate on
				// the UI thread, about 10 ms apart.
				SystemClock.sleep(10);
			}
			return null;
		}

		/**
		 * 根据用户的操作，将移动操作分解，编写多个小的移动逻辑进行封装
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}
			int distance = Math.abs(values[1]) * values[2];//values[1] 是每次滑动的距离  values[2]是第几次滑动的动作值
			// Full steps move by the speed and the last step moves the rest: for 200 px at 30,
			// steps 1 to 6 have delta > 0 and move 30, and step 7 has distance 210, delta -10 and
			// moves 30 - 10 = 20, making 200 in total (negated for a negative speed).
			int delta = values[0] - distance;
			
			int leftMargin = 0;
			
			if (values[1] < 0) {//可能为负数 
				if (delta > 0) {
					leftMargin = values[1];
				}
				else {
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
				}
			}
			else {
				if (delta > 0) {
					leftMargin = values[1];
				}
				else {
					leftMargin = Math.abs(values[1]) - Math.abs(delta);
				}
			}
			
			rollLayout(leftMargin);
		}

	}
	
	
	private void rollLayout(int margin) {
		
		// Restores the left arrow once after back has closed the menu.
		if (!bIsLeft) {
			image.setBackgroundResource(R.drawable.leftarrow);
			bIsLeft = true;
		}
		
		if (clickCount > 1) {
			prevImage.setBackgroundResource(R.drawable.leftarrow);
		}
		
		//mainLayout
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// Both layouts get the same shift, and each leftMargin and rightMargin move in opposite
		// directions, so widths are kept and the menu stays against the main layout's right edge.
		lp.leftMargin  += margin;//进行左右移动 
		lp.rightMargin -= margin;
		
		mainLayout.setLayoutParams(lp);
		
		
		//rightLinearlayout
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		
		rightLayout.setLayoutParams(lp1);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {   //没有重复
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			// Back with the menu open slides it shut; the key event is still passed to super
			// below.
			if (lp.leftMargin != 0) {
				if (lp.leftMargin < 0) {
					image.setBackgroundResource(R.drawable.leftarrow);
					new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});
					bIsLeft = false;
				}
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;//dm.widthPixels是指屏幕的宽度（以像素为单位）						
		
		mainLayout.setLayoutParams(lp);
				
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		// The menu starts with its left edge at the screen width and a negative right margin of
		// its own width, so it sits just off screen, and a main leftMargin of minus that width
		// shows it fully.
		lp1.leftMargin = dm.widthPixels;//以像素为单位
		lp1.rightMargin = -lp1.width;

		rightLayout.setLayoutParams(lp1);
		
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}




	
	
	//提供一个方法，实现搜索结果的更新
    public void updateLayout(List<Map<String,String>> list){
    	// 将数据更新到ListView中去
    	List<Map<String,String>> tmpList = new ArrayList<>();
    	// Replaces the adapter with a new one holding only the given rows, or an empty one for
    	// null or empty input; mAlllist and the paging counters are left unchanged.
    	adapter = new WorkOrderNotifyListAdapter(this, mAppContext, tmpList, null, mGestureDetector);
    	listView.setAdapter(adapter);
    	adapter.notifyDataSetChanged();
    	if(list != null && list.size() > 0){
    		adapter.addFromFooter(list);
    	}else{
    		adapter.removeAllItems();
    	}
 

    	
    }
   
	/**如果右侧Layout已经展开则关闭*/

    private void closeRightLayout(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		
		// Same close as in refreshList: only a negative leftMargin counts as open.
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				image.setBackgroundResource(R.drawable.leftarrow);
			
				new SlideMenu().execute(new Integer[] {rightLayout.getLayoutParams().width, SPEED});//注意移动方向，看好距离，看好速度
			}
		}
    }

    private void initSearchPopupWindow() {
		// 获取自定义布局文件search_list_popupwindow_netfault.xml的视图
		View layout =((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_list_popupwindow_netfault, null);

		initSearchByOpt(layout);
		
		// 创建PopupWindow实例
		sPopWindow = new PopupWindow(layout);
		sPopWindow.setFocusable(true);

		// Measured with UNSPECIFIED specs so the popup can take its content's natural size, since
		// PopupWindow(View) starts at zero width and height.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); //计算布局view的大小

		// 获得屏幕的宽和高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		//设置窗口的宽，高
		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());
        //按下android回退物理键 PopWindow消失解决
		sPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.blank));
		// Together with the background set above, touches outside the popup dismiss it.
		sPopWindow.setOutsideTouchable(true);
	}
    
   private void initSearchByOpt(View parent) {
	   ImageButton workOrderCode_bt = (ImageButton)parent.findViewById(R.id.WorkOrderCode_rb);
	   // The work order code option starts as the selected one.
	   searchButtonId = workOrderCode_bt.getId();
		
		// 初始化点击事件
		onButtonClickListener = new View.OnClickListener() {
			public void onClick(View v) {
                searchView.setText("");
				closeRightLayout();//点击搜索之后，如果菜单布局显示，则关闭菜单布局
				// 设置背景状态
				if (-1 < searchButtonId) {
					ImageButton checked = (ImageButton)parent.findViewById(searchButtonId);
					checked.setBackgroundDrawable(getResources().getDrawable(R.drawable.singleselect));
				}
				searchButtonId = v.getId();
				
				// The work order code option is the only one given this listener here; it sets
				// searchType to the first searchTypeValue_Net entry.
				if (v.getId() == workOrderCode_bt.getId()) {
					searchType = getResources().getStringArray(R.array.searchTypeValue_Net)[0];
					workOrderCode_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.singleselected));
					hideIM(parent);
				}
				

				// The popup closes after every choice; the search text was cleared above, so the
				// next search starts empty.
				sPopWindow.dismiss();

			}
		};
		workOrderCode_bt.setOnClickListener(onButtonClickListener);

		
		

	}

 
}
