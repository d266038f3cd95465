/*
 * Shows a paged, searchable list of network fault work orders fetched from the EOMS entrance API,
 * with a side panel that slides over the list by dragging or tapping. onCreate wires the callback
 * and controls, and onResume resets the accumulated rows and calls refreshList, which builds an
 * empty adapter and calls loadRemoteData. The response comes back through workOrderCallback into
 * parseResult, which appends rows, advances pageIndex and updates the footer counter. Touches on
 * the two layouts feed a GestureDetector whose scroll and tap handlers shift both layouts'
 * margins, either directly through rollLayout or step by step through the SlideMenu task.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.eoms.WorkOrderNetFaultListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonEomsParser;
import com.welvitor.app.service.workform.eoms.OrderReviceService;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络障碍 查询列表 界面
 */
public class WorkOrderNetFaultQuery extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		SearchView.OnQueryTextListener {

	private static String TAG = WorkOrderNetFaultQuery.class.getSimpleName();

	private static final int ROOT_ID = 0;
	public static final int OPEN_REPLY_ORDER_REQUEST = 232;
	public static final int OPEN_ORDER_PZ_REQUEST = 241;

	private static final String mTitleName = "网络障碍";

	private static final int REFRESH_ITEM_ID = ROOT_ID;

	/**
	 * Sent as "pagesize" with every request; parseResult advances pageIndex by one for each
	 * non-empty page it receives.
	 */
	private static final int PAGE_SIZE = 10; // 默认每页大小

	/**
	 * Pixels moved per SlideMenu step, with a 10 ms pause between steps, so a 300 px panel slides
	 * in 10 steps. The sign picks the direction: positive raises leftMargin and moves the layouts
	 * right, closing the panel.
	 */
	private static final int SPEED = 30;// 移动速度

	private String KeyWord;

	private LinearLayout linearLayoutReply;

	private LinearLayout linearLayoutWorkOrderPz;

	private LinearLayout listFooter;

	private GestureDetector mGestureDetector;

	View.OnClickListener onButtonClickListener = null;

	View.OnClickListener onOrderClickListener = null;

	private ListView listView;

	private RelativeLayout mainLayout;

	private LinearLayout rightLayout;

	private WorkOrderNetFaultListAdapter adapter;

	private LinearLayout loading;

	private AjaxCallback<JSONObject> workOrderCallback;

	private Session session;

	private Context mContext;

	private String directButton = "";

	private int searchButtonId = -1;

	/**
	 * Together with totalCount this gates the footer click, which loads more only while currCount
	 * < totalCount and totalCount is not 0; both are updated in parseResult's onSuccess.
	 */
	private long currCount = 0;

	private long totalCount = 0; // 总记录数

	private int curSelectedPos = 0;

	/**
	 * Guard for loadRemoteData: set true before a request and cleared in parseResult after any
	 * response, so a second call during a request is ignored.
	 */
	private boolean isLoading = false;

	/**
	 * One-based page number sent as "currentnum"; refreshList, the search button and query submit
	 * reset it to 1.
	 */
	private int pageIndex = 1;

	private boolean resetIndex = false;

	/**
	 * Set by the footer click and cleared at the end of every parseResult.
	 */
	private boolean loadMore = false;

	/**
	 * Every row received since the last refresh, each tagged with flag "0"; recreated in onResume
	 * and cleared in refreshList.
	 */
	private List<Map<String, String>> mAlllist;

	private EditText searchView;

	private int count;

	private TextView tvMsg;

	private Resources res;

	private PopupWindow popuWin;

	/**
	 * Drag state that onDown resets. iLimited records where the main layout was at touch down: 1
	 * when shifted right, -1 when shifted left, 0 at rest; onScroll ignores a leftward drag when
	 * it is 1.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	private int iLimited = 0;

	/**
	 * When false, the next rollLayout resets the arrow icon and sets it back to true; onKeyDown
	 * sets it false.
	 */
	private boolean bIsLeft = true;

	private Dialog mPgDialog;

	private Button image = null;

	private Button prevImage = null;

	private Button curImage = null;

	/**
	 * rollLayout resets prevImage's arrow only when this is above 1.
	 */
	private int clickCount = 0;

	private int prevSelectedPos = -1;

	private String staffId;
	private String operId = "";
	private String operName = "";

	/**
	 * Search mode sent as "searchType": "1" all orders, "2" open date, "3" order code, "4" fault
	 * description; initSearchView overwrites it from the array resource and the radio group
	 * changes it.
	 */
	private String searchType = "1";
	/**
	 * Sent as-is as "searchValue"; taken from the search box when the search button is pressed, or
	 * from onQueryTextChange.
	 */
	private String searchValue = "";

	private Button btn_start_date = null;
	private Button btn_end_date = null;

	private EditText ext_start_date = null;
	private EditText ext_end_date = null;

	private Button btn_select = null;
	private Button btn_cancel = null;
	private ImageView search_btn;
	private ImageView searchby_img_btn;
	private PopupWindow sPopWindow;
	private RadioGroup rg_search = null;

	/**
	 * Prefix for operId, so staff id 1024 gives "EBIZ-1024"; operName is this prefix alone.
	 */
	private static final String OPER_NAME = "EBIZ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_border_contorl_query_pnet);
		this.showSupportActionBar(mTitleName, true, true);
		ImageButton ibtnRefresh = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkOrderNetFaultQuery.this.refreshList();
			}
		});
		if (AppContext.eomFrist) {// 若EOM工单尚未获取过派单
			// 启动异步服务，获取派单
			Intent intent = new Intent(this, OrderReviceService.class);
			startService(intent);
		}

		res = getResources();
		session = mAppContext.getSession();
		this.getIntent().getExtras();
		showSupportActionBar();
		// Concatenating "" turns the staff id into a String, so a numeric id 1024 becomes "1024".
		staffId = mAppContext.getSession().getStaffInfo()
				.getStaffId()
				+ "";
		operId = OPER_NAME + "-" + staffId;
		operName = OPER_NAME;
		// The callback must exist before any request, and initControls must run before onResume's
		// refreshList, because initDataList hands listView and mGestureDetector to the adapter.
		this.initAjaxCallback();
		initControls();
		initSearchPopupWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list on every resume, so refreshList's clear always works on a non-null list and
		// rows from a previous visit are dropped.
		mAlllist = new ArrayList<Map<String, String>>();
		refreshList();
	}

	/**
	 * Replaces the adapter with an empty one each time, so old rows vanish before the first page
	 * is requested; the progress dialog is created once and reused here.
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderNetFaultListAdapter(this,
				mAppContext, tmpList, null, mGestureDetector);
		listView.setAdapter(adapter);

		if (mPgDialog == null) {
			mPgDialog = createPgDialog();
		}
		mPgDialog.show();
		this.loadRemoteData();
	}

	private void initControls() {

		/* 添加 列表底部滚动条 */
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer and the search header are added here, before initDataList calls setAdapter,
		// which older ListView versions require.
		listView.addFooterView(listFooter);
		initSearchView();
		// Creates a new progress dialog on each click and requests the next page only while rows
		// remain; for example with currCount 10 and totalCount 25 it requests the page held in
		// pageIndex, 2 after the first load. Otherwise the click does nothing.
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();

				if ((currCount < totalCount) && (totalCount != 0)) {
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
			}
		});
		/* 初始化左右布局指针 */
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		image = (Button) findViewById(R.id.slide_btn);

		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		// The activity itself is the listener; long press is disabled so holding a finger still
		// does not fire onLongPress and a drag that follows keeps producing onScroll.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);

		/* 设置左布局宽度为手机屏幕宽度 */
		resizeLayout();
	}

	private void initSearchView() {
		LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.searchview, null);// searchView
		// As a header view the search bar becomes the first list row and scrolls with the list.
		listView.addHeaderView(searchLayout);
		searchView = (EditText) searchLayout.findViewById(R.id.srv1);

		/* 初始化 popupwindow, 弹出 日期选择器 */
		View view = getLayoutInflater().inflate(R.layout.date_select_layout,
				null);
		// Measured with no constraints so the popup below can take the content's natural width and
		// height.
		view.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		ext_start_date = (EditText) view.findViewById(R.id.ext_start_date);
		ext_end_date = (EditText) view.findViewById(R.id.ext_end_date);

		btn_start_date = (Button) view.findViewById(R.id.btn_start_date);
		btn_start_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 开始时间
				Calendar cd = Calendar.getInstance();
				new DatePickerDialog(WorkOrderNetFaultQuery.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String month;
								// monthOfYear is zero-based, so one is added and single digits are
								// zero-padded; month index 2 and day 5 become "03" and "05",
								// giving an eight-digit yyyyMMdd string.
								if ((monthOfYear + 1) < 10) {
									month = "0" + (monthOfYear + 1);
								} else {
									month = (monthOfYear + 1) + "";
								}
								String day;
								if (dayOfMonth < 10) {
									day = "0" + dayOfMonth;

								} else {
									day = dayOfMonth + "";
								}

								WorkOrderNetFaultQuery.this.ext_start_date
										.setText(year + month + day);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		btn_end_date = (Button) view.findViewById(R.id.btn_end_date);
		btn_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 结束时间
				Calendar cd = Calendar.getInstance();
				new DatePickerDialog(WorkOrderNetFaultQuery.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String month;
								// Same yyyyMMdd formatting as the start date, written into the end
								// date field.
								if ((monthOfYear + 1) < 10) {
									month = "0" + (monthOfYear + 1);
								} else {
									month = (monthOfYear + 1) + "";
								}
								String day;
								if (dayOfMonth < 10) {
									day = "0" + dayOfMonth;

								} else {
									day = dayOfMonth + "";
								}

								WorkOrderNetFaultQuery.this.ext_end_date
										.setText(year + month + day);
							}
						}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		btn_select = (Button) view.findViewById(R.id.btn_select);
		btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Joins start and end as "start-end" in the search box; this does not search, the
				// user still presses the search button.
				WorkOrderNetFaultQuery.this.searchView.setText(new StringBuilder(
						ext_start_date.getText().toString())
						.append("-")
						.append(ext_end_date.getText().toString()).toString());
				if (popuWin.isShowing()) {
					popuWin.dismiss();
				}

			}
		});
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWin.isShowing()) {
					popuWin.dismiss();
				}
			}
		});
		popuWin = new PopupWindow();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		popuWin.setWidth(view.getMeasuredWidth());
		popuWin.setHeight(view.getMeasuredHeight());
		popuWin.setContentView(view);
		popuWin.setFocusable(true);
		popuWin.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg_left));
		popuWin.setOutsideTouchable(true);

		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In date mode TYPE_NULL keeps the soft keyboard away and the date popup drops
				// down under the box instead.
				if (searchType.equals("2")) {// 若为查询日期方式
					searchView.setInputType(InputType.TYPE_NULL);
					if (sPopWindow != null && sPopWindow.isShowing()) {
						Log.i(TAG, "sPopWindow is about to dismiss.");
						popuWin.dismiss();
					} else {
						popuWin.showAsDropDown(v);
					}

				} else {
					// 其他三种方式输入键盘
					searchView.setEnabled(true);
					// For the other modes the box takes plain text and the keyboard is shown
					// explicitly.
					searchView.setInputType(InputType.TYPE_CLASS_TEXT);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchView, 0);
				}
			}
		});

		search_btn = (ImageView) searchLayout.findViewById(R.id.search_btn);
		searchby_img_btn = (ImageView) searchLayout
				.findViewById(R.id.searchby_img_btn);
		listView.setTextFilterEnabled(false);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the box text as the query, drops the shown rows and restarts from page 1
				// before requesting.
				searchValue = searchView.getText().toString();
				adapter.removeAllItems();
				pageIndex = 1;
				loadRemoteData();
			}
		});
		// 默认情况下的 搜索方式为： 所有工单：1 ， 开单日期：2， 定单编号：3 ,障碍描述：4 ，
		searchType = getResources().getStringArray(R.array.searchTypeValue_Net)[0];
		Log.e(TAG, "默认的搜索：" + searchType);
		// Toggles the search-type popup built in initSearchPopupWindow.
		searchby_img_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sPopWindow != null && sPopWindow.isShowing()) {
					Log.i(TAG, "sPopWindow is about to dismiss.");
					sPopWindow.dismiss();
				} else {
					sPopWindow.showAsDropDown(v);
				}
			}
		});
	}

	private void initAjaxCallback() {
		// Every response dismisses the progress dialog, then parseResult handles the body and
		// clears the loading state.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private void loadRemoteData() {
		Log.e(TAG, "调用loadRemoteData, 获取服务器的数据");
		// Ignored while a request is in flight; isLoading is only cleared in parseResult.
		if (!isLoading) {
			setLodingStatus(true);
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				// Request body: user name, paging values, the search mode and value, and the
				// OperType that selects the net fault order query.
				json.put("userId", session.getCurrentSys().getUserName());
				json.put("order_state", 0);
				json.put("pagetotal", 0);
				json.put("searchType", searchType);
				json.put("searchValue", searchValue);
				json.put("currentnum", pageIndex);
				json.put("pagesize", PAGE_SIZE);
				json.put("OperType", "queryNetFaultOrderForEbiz");

				// Wraps the JSON body into the parameter map posted to the API.
				params = ParamHelper.buildJSONParam(
						BusiURLs.EOMS_ENTRANCE_API, json);
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A JSONException here hides the footer spinner and the progress dialog.
				loading(false);
			}
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(BusiURLs.EOMS_ENTRANCE_API, params,
					JSONObject.class, workOrderCallback);// 接口 查询工单列表
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// The handler checks the transport status and hands the body to the parser, whose
		// onSuccess or onFailure then updates the list.
		JsonCallbackHandler handler = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				Log.e(TAG, "5555");

				super.onFailure(url, json, status);
			}
		};

		JsonEomsParser parser = new JsonEomsParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(String resultCode, String resultMsg) {
				// A business failure empties the list and resets the footer text to "更多".
				super.onFailure(resultCode, resultMsg);
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据2", json.toString());

				JSONArray workOrderArr = json.optJSONArray("list");

				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// Only a non-empty page advances pageIndex, so after an empty page the next
				// request asks for the same page again.
				if (workOrderArr != null && len != 0) {
					pageIndex++;
					// Read before the new rows are added, so this text shows the previous count;
					// the lines after the loop recompute it. A first page of 10 rows with
					// pagetotal 25 shows 0/25 here and 10/25 below.
					currCount = adapter.getCount();
					totalCount = json.optLong("pagetotal", 0);
					tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("order_code", itemObj.optString("order_code", ""));//单号
						map_.put("eoms_flow_id", itemObj.optString("eoms_flow_id", ""));//全网Id
						map_.put("business_type", itemObj.optString("business_type", ""));//所属业务类型
						map_.put("fault_type", itemObj.optString("fault_type", ""));//故障类型
						map_.put("fault_level", itemObj.optString("fault_level", ""));//故障级别
						map_.put("fault_describe", itemObj.optString("fault_describe", ""));//故障描述
						map_.put("fault_origin", itemObj.optString("fault_origin", ""));//故障来源
						map_.put("fault_time", itemObj.optString("fault_time", ""));//故障时间
						map_.put("alarm_type", itemObj.optString("alarm_type", ""));//告警级别
						map_.put("order_limit", itemObj.optString("order_limit", ""));//定单时限
						map_.put("order_status", itemObj.optString("order_status", ""));//定单状态
						map_.put("order_level", itemObj.optString("order_level", ""));//处理级别
						map_.put("arrive_time", itemObj.optString("arrive_time", ""));//远程稽核时间
						map_.put("is_important", itemObj.optString("is_important", ""));//是否重要业务
						map_.put("port_person_id", itemObj.optString("port_person_id", ""));//自动拆分操作人
						map_.put("port_depart_id", itemObj.optString("port_depart_id", ""));//自动拆分部门
						map_.put("port_time", itemObj.optString("port_time", ""));//自动拆分时间
						map_.put("outtime", itemObj.optString("outtime"));//超时时间
						map_.put("area_id", itemObj.optString("area_id", ""));//所属地州
						map_.put("revice_time", itemObj.optString("revice_time", ""));//网管接单时间
						map_.put("sheet_revice_time", itemObj.optString("sheet_revice_time", ""));//工单接单时间
						
						list.add(map_);
					}
					inputListData(list);
				}
				// Recounted after inputListData so the footer reflects the rows now in the
				// adapter, also when the page was empty.
				currCount = adapter.getCount();
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

				resetIndex = false;
			}
		};

		handler.handle(url, json, status, parser);
		// Cleared after every response, success or failure, so the footer or search can request
		// again.
		this.setLodingStatus(false);
		loading(false);
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}

	}

	/**
	 * The rows go to the adapter first, then each is tagged flag "0" and appended to mAlllist; the
	 * temporary list is emptied afterwards.
	 */
	private void inputListData(List<Map<String, String>> list) {
		adapter.addFromFooter(list);
		Map<String, String> listEle;
		for (int i = 0; i < list.size(); i++) {
			listEle = list.get(i);
			listEle.put("flag", "0"); // 二维表格的标识，区别 父节点与子节点， 父节点，点击后进行显示 或 隐藏 子节点
			mAlllist.add(listEle);
		}
		list.clear();
	}

	/**
	 * true shows the footer spinner and the progress dialog, creating it when needed; false hides
	 * both.
	 */
	private void loading(boolean flag) {
		if (flag == true) {
			showLoadingBar();
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}

	}

	private Dialog createPgDialog() {

		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the progress dialog aborts the pending AQuery requests.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	/**
	 * Synchronized so the flag is written under the activity's lock.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;

	}

	/**
	 * The footer shows either the spinner or the counter text, never both.
	 */
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE)
		;
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private void refreshList() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// If the panel is open (negative leftMargin) it slides closed by the panel's width before
		// reloading.
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width,
						SPEED);
			}
		}
		// Restarts paging and rebuilds the adapter, which requests the first page.
		pageIndex = 1;
		mAlllist.clear();
		initDataList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity returning REFRESH reloads the list, whatever the request code.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On finger lift after a drag, onRelease snaps the panel open or closed; the event still
		// goes to the detector, whose result is returned.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (bIsScrolling) {
				onRelease();
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	private void onRelease() {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// A partly open panel snaps to the nearer side. With a 300 px panel, leftMargin -200
		// exceeds 150, so it slides the remaining 100 px left with -SPEED; at -100 it slides 100
		// px back right.
		if (lp.leftMargin < 0) {
			image.setBackgroundResource(R.drawable.leftarrow);
			if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2)) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width
						- Math.abs(lp.leftMargin), -SPEED);
			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		// Records which side the main layout was on at touch down, used by onScroll to limit the
		// drag.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			image.setBackgroundResource(R.drawable.leftarrow);
			iLimited = -1;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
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

	/**
	 * GestureDetector gives distanceX as old minus new position, so a positive value means the
	 * finger moved left.
	 */
	private void onScroll(float distanceX) {

		bIsScrolling = true;

		mScroll = (int) distanceX;
		int distance = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();

		// Leftward drags are clamped to the panel width still hidden; rightward drags to the
		// current offset, so the main layout never passes 0. With width 300, leftMargin -250 and
		// distanceX 80, distance is 50, mScroll becomes 50 and rollLayout(-50) brings leftMargin
		// to -300.
		if (mScroll > 0) {// 向左滑动
			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					return;
				}
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				distance = lp.leftMargin;
			}
			if (mScroll >= distance) {
				mScroll = distance;
			}
		} else if (mScroll < 0) {// 向右滑动
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}
			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}// end if mScroll>0
		if (mScroll != 0) {
			// Negated because a positive distanceX must lower leftMargin to move the layouts left.
			rollLayout(-mScroll);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();

		// A tap toggles the panel: when open it slides closed by its full width, otherwise it
		// slides open with -SPEED.
		if (lp.leftMargin < 0) {
			image.setBackgroundResource(R.drawable.leftarrow);
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		} else {
			if (image != null) {
				image.setBackgroundResource(R.drawable.rightarrow);
			}
			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
		}
		return true;
	}

	/**
	 * 卷动
	 * 
	 * @param margin
	 */
	private void rollLayout(int margin) {

		if (!bIsLeft) {
			image.setBackgroundResource(R.drawable.leftarrow);
			bIsLeft = true;
		} // end if

		/* 还原上一次选中的按钮 */
		if (clickCount > 1) {
			prevImage.setBackgroundResource(R.drawable.leftarrow);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Both layouts shift by the same amount, left margin up and right margin down, so their
		// widths stay fixed and the panel stays beside the main layout's right edge.
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		rightLayout.setLayoutParams(lp1);
	}

	/**
	 * params[0] is the total pixels to move and params[1] the signed step; the background thread
	 * only times the steps, and each publishProgress moves the layouts on the UI thread.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}
			int i;
			// Number of steps is the ceiling of total over step size: 300/30 gives 10, 310/30
			// gives 11.
			int times = params[0] / (Math.abs(params[1]));
			if ((params[0]) % (Math.abs(params[1])) != 0) {
				times++;
			}
			for (i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
				SystemClock.sleep(10);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}
			int margin;
			// values[2] is the step number; the last step is shortened to the remainder. For 310
			// px at 30 per step, step 11 has distance 330 and delta -20, so margin is 30-20 = 10,
			// and 10*30+10 totals 310; with a negative step the same case gives -10.
			int distance = Math.abs(values[1]) * values[2];
			int delta = values[0] - distance;
			if (values[1] < 0) {
				if (delta > 0) {
					margin = values[1];
				} else {
					margin = -(Math.abs(values[1]) - Math.abs(delta));
				}
			} else {
				if (delta > 0) {
					margin = values[1];
				} else {
					margin = Math.abs(values[1]) - Math.abs(delta);
				}
			}
			rollLayout(margin);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with the panel open slides it closed and clears bIsLeft; the key still goes to the
		// superclass, so default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();
			if (lp.leftMargin != 0) {
				if (lp.leftMargin < 0) {
					image.setBackgroundResource(R.drawable.leftarrow);
					new SlideMenu().execute(
							rightLayout.getLayoutParams().width, SPEED);
					bIsLeft = false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void resizeLayout() {

		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// The main layout takes the full screen width and the panel is placed just past the right
		// edge, its right margin the negative of its width, so it starts hidden.
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);

		Log.d(TAG, "right l.margin = " + lp1.leftMargin);

	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Closes the panel, restarts at page 1 and reloads with the searchValue kept by
		// onQueryTextChange.
		closeRightLayout();

		pageIndex = 1;
		Log.e(TAG, searchValue);
		initDataList();
		searchView.requestFocus();
		return true;
	}


	@Override
	public boolean onQueryTextChange(String newText) {
		// Only records the text; nothing is requested until submit or the search button.
		searchValue = newText;
		Log.d(TAG, searchValue);
		return true;
	}

	/**
	 * Installs a fresh empty adapter, then fills it from the given list, or clears it when the
	 * list is null or empty.
	 */
	public void updateLayout(List<Map<String, String>> list) {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderNetFaultListAdapter(this,
				mAppContext, tmpList, null, mGestureDetector);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (list != null && list.size() > 0) {
			adapter.addFromFooter(list);
		} else {
			adapter.removeAllItems();
		}

	}

	/**
	 * Slides an open panel closed by its full width without reloading.
	 */
	private void closeRightLayout() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				image.setBackgroundResource(R.drawable.leftarrow);
				new SlideMenu().execute(rightLayout.getLayoutParams().width,
						SPEED);
			}
		}

	}

	private void initSearchPopupWindow() {
		// The radio listener is attached before the popup is built; the layout is measured
		// unconstrained to size the popup, and the focusable, outside-touchable window with a
		// background drawable closes on outside taps.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(
				R.layout.search_list_popupwindow_netfault, null);
		initSearchByOpt(layout);
		sPopWindow = new PopupWindow(layout);
		sPopWindow.setFocusable(true);
		layout.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());
		sPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blank));
		sPopWindow.setOutsideTouchable(true);
	}

	private void initSearchByOpt(View parent) {
		RadioGroup rg_search = (RadioGroup) parent.findViewById(R.id.rg_search);
		final RadioButton rb_all = (RadioButton) parent
				.findViewById(R.id.rb_all);
		final RadioButton rb_startDate = (RadioButton) parent
				.findViewById(R.id.rb_startDate);
		final RadioButton rb_orderCode = (RadioButton) parent
				.findViewById(R.id.rb_orderCode);
		final RadioButton rb_faultContext = (RadioButton) parent
				.findViewById(R.id.rb_faultContext);

		// Each choice sets searchType and clears the box, so text typed for one mode is not sent
		// under another; any id other than the first three maps to "4". The popup closes after a
		// choice without reloading.
		rg_search.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_all.getId() == checkedId) {

					searchType = "1";
					searchView.setText("");
				} else if (rb_startDate.getId() == checkedId) {
					searchType = "2";
					searchView.setText("");
				} else if (rb_orderCode.getId() == checkedId) {
					searchType = "3";
					searchView.setText("");
				} else {
					searchType = "4";
					searchView.setText("");
				}
				sPopWindow.dismiss();
			}
		});

	}
}
