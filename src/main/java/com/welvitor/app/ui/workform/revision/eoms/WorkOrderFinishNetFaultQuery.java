/*
 * Shows a paged list of processed network-fault work orders fetched from the EOMS entrance API,
 * with a search header above the rows and a right-hand panel that slides over the screen. onResume
 * calls refreshList, which builds an empty adapter, shows a progress dialog and calls
 * loadRemoteData; the shared workOrderCallback hands each reply to parseResult, which appends
 * rows, advances pageIndex and updates the footer count. The footer, the search button and the
 * refresh button all reuse that same request path, and the isLoading flag lets only one request
 * run at a time. Touches on mainLayout and rightLayout go through a GestureDetector whose
 * callbacks shift both layouts' margins, and SlideMenu animates the panel open or closed in fixed
 * steps.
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

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.eoms.WorkOrderNetFaultListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonEomsParser;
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
 * 已处理的网络故障工单查询
 */
public class WorkOrderFinishNetFaultQuery extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private static String TAG = WorkOrderFinishNetFaultQuery.class.getSimpleName();
	
	/**
	 * Prefix for operId and operName: with staffId 42, operId becomes "EBIZ-42", while operName is
	 * the prefix alone.
	 */
	private static final String OPER_NAME = "EBIZ";
	
	// 每页显示数目
	private static final int PAGE_SIZE = 10;
	private static final int REFRESH_ITEM_ID = 0;
	
	private Context mContext;
	
	View.OnClickListener onButtonClickListener = null;
	View.OnClickListener onOrderClickListener = null;
	
	private String directButton = "";
	private int searchButtonId = -1;
	private int count;
	
    private long currCount = 0;		// 当前ListView中Item的数量
    /**
     * Read from the reply's "pagetotal" and compared with currCount when the footer is tapped;
     * while it is 0 the footer requests nothing.
     */
    private long totalCount = 0;	// 如果可以取得总的列表项的数量
    private int curSelectedPos = 0;
    
	private WorkOrderNetFaultListAdapter adapter;
	private ListView listView;
	private EditText searchView;
    private ImageView search_btn ;
    private ImageView searchby_img_btn;
    private LinearLayout listFooter;
    private TextView tvMsg;			// 显示“更多”文本信息
    private LinearLayout loading;	// loading调用http请求过程中显示的内容
    private boolean isLoading = false;	// 控制调用http请求时的同步状态
    
    /**
     * Sent as "currentnum". It starts at 1, refreshList and the search button reset it to 1, and
     * it goes up only when a reply carries a non-empty "list".
     */
    private int pageIndex = 1;		// 访问的数据页
    private boolean resetIndex = false;	// 是否需要重新获取init数据
    private boolean loadMore = false;		// 控制下拉列表时刷新列表
    
	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;
	private GestureDetector mGestureDetector;
	
	/**
	 * Set by onScroll and cleared by onDown; onTouch checks it on ACTION_UP to decide whether
	 * onRelease must snap the panel.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	// 按下时主布局的偏移方向：1、-1或0
	private int iLimited = 0;
	/**
	 * Cleared when the back key closes the panel; rollLayout then restores the left arrow and sets
	 * it back to true on the next move.
	 */
	private boolean bIsLeft = true;
	private Button prevImage = null;
	private Button curImage = null;
	private int clickCount = 0;
	private int prevSelectedPos = -1;
	
	/**
	 * Search-type chooser built by initSearchPopupWindow and toggled by searchby_img_btn.
	 */
	private PopupWindow sPopWindow;
	
	// 加载条
	private Dialog mPgDialog;
	private static final int ROOT_ID = 0;
	/**
	 * Pixels moved per SlideMenu step. The sign passed with it picks the direction: negative moves
	 * the layouts left and opens the panel.
	 */
	private static final int SPEED = 30;
	private Resources res;
	private String staffId;
	private String operId = "";
	private String operName = "";
	private Session session;
	/**
	 * Every row received since the last refresh, each tagged with flag "1". onResume recreates it
	 * and refreshList clears it, so it must exist before refreshList runs.
	 */
	private List<Map<String, String>> mAlllist;
	/**
	 * Sent as "searchType". The radio group sets "1" to "4", and "2" switches the search box into
	 * date-range mode.
	 */
	private String searchType = "1";//搜索的类型
	private String searchValue = "";
    /**
     * Date-range picker popup, opened from searchView when searchType is "2".
     */
    private PopupWindow popuWin;    
    private Button btn_start_date = null;//开始日期
    private Button btn_end_date = null;//结束日
    private EditText ext_start_date = null;//开始日期
    private EditText ext_end_date = null;//结束日
    private Button btn_select = null;//搜索
    private Button btn_cancel = null;//取消
    private RadioGroup rg_search = null;
    private Button image;
    private AjaxCallback<JSONObject> workOrderCallback;
    
    private static final String mTitleName = "已处理工单";
    public static final int OPEN_ORDER_PZ_REQUEST = 241;
    /*回单的RequestCode*/
    public static final int OPEN_REPLY_ORDER_REQUEST = 232;
    private LinearLayout linearLayoutWorkOrderPz;//派单
    private LinearLayout linearLayoutReply;//回单
    private String  KeyWord;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_border_contorl_query_pnet);
		
		showSupportActionBar(mTitleName, true, true);
		ImageButton ibRefresh = (ImageButton) this.getSupportActionBar()
		.getCustomView().findViewById(R.id.right_btn);
		// 设置View的显示
		ibRefresh
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refreshList();
			}
		});
		
		res = this.getResources();
		session = mAppContext.getSession();
		getIntent().getExtras();
		
		showSupportActionBar();
		staffId = mAppContext.getSession().getStaffInfo().getStaffId()+"";
		operId = OPER_NAME + "-" + staffId;
		operName = OPER_NAME;
		// The order matters. The callback must exist before any request, initControls creates
		// listView and mGestureDetector, which the adapters need, and sPopWindow is built before
		// any click can reach searchby_img_btn.
		initAjaxCallback();
		initControls();
		initSearchPopupWindow();
	}

	/**
	 * 每次页面显示出来都会执行此方法，额可以在此方法中控制各种信息的显示和更新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list is made each time the activity comes to the foreground; refreshList then
		// reloads page one.
		mAlllist = new ArrayList<Map<String, String>>();
		refreshList();
	}

	
	/**
	 * 初始化数据，包括请求数据
	 */
	private void initDataList() {
		// A new empty adapter replaces any previous one, so the list is always rebuilt from page
		// one; the adapter is handed mGestureDetector.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderNetFaultListAdapter(this, mAppContext,  // 都应该在此方法中传入参数，根据参数的不同来进行相应的显示
				tmpList,null,mGestureDetector);
		listView.setAdapter(adapter);
		
		if (mPgDialog == null) {
			mPgDialog = createPgDialog();
		}
		// The callback dismisses this dialog, so it must exist before loadRemoteData is first
		// called.
		mPgDialog.show();
		
		loadRemoteData();
	}
	
	private void initControls() {
		// 将列表底部的状态显示栏也作为一个Item添加到ListView中
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		//加载文字
		tvMsg = (TextView)listFooter.findViewById(R.id.tv_msg);
		//进度条
		loading = (LinearLayout)listFooter.findViewById(R.id.loading);
		
		listView = (ListView) findViewById(R.id.listViewWorkOrder); // List的容器控件
		// The header from initSearchView and this footer are both added before initDataList sets
		// the adapter.
		listView.addFooterView(listFooter);
		
		initSearchView();
		
		// 设置Listener
		listFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every footer tap and replaces mPgDialog, so the
				// callback dismisses this one.
				mPgDialog = createPgDialog();
				// The next page loads only while fewer rows are shown than the server's total.
				// With totalCount 25 and 20 rows shown, pageIndex 3 is requested; at 25 rows a tap
				// does nothing.
				if(currCount < totalCount && totalCount != 0) {
					mPgDialog.show();
					loadMore = true; 			// 装载更多的数据标志
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
			}
		});
		rightLayout = (LinearLayout)findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		image = (Button)findViewById(R.id.slide_btn);
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		
		// define GestureDetector
		mGestureDetector = new GestureDetector(this);
		
		// With long-press off, a held finger keeps producing scroll callbacks instead of ending in
		// onLongPress.
		mGestureDetector.setIsLongpressEnabled(false);
		// Must run after mainLayout and rightLayout are looked up, because it places the panel
		// just past the right edge.
		resizeLayout();
	}
	
	private void initSearchView(){//搜索框以及以地域搜索
		LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.searchview, null);
		listView.addHeaderView(searchLayout);  // 将搜索和类型选择框放置在ListView的起始位置
		searchView = (EditText) searchLayout.findViewById(R.id.srv1);

        View view = getLayoutInflater().inflate(R.layout.date_select_layout, null);  
        // Measured with unspecified size so that the popup below can take the layout's natural
        // width and height.
        view.measure(0, 0);
        ext_start_date = (EditText)view.findViewById(R.id.ext_start_date);//开始日期
        ext_end_date = (EditText)view.findViewById(R.id.ext_end_date);//结束日期
        btn_start_date = (Button)view.findViewById(R.id.btn_start_date);//开始日期
        btn_start_date.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   Calendar cd = Calendar.getInstance();
			   // The picker opens on today's date; onDateSet writes the chosen date into
			   // ext_start_date as yyyyMMdd.
			   DatePickerDialog dpd = new DatePickerDialog(WorkOrderFinishNetFaultQuery.this, new DatePickerDialog.OnDateSetListener() {
				  @Override
				  public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					 String monthStr = "";
					 // monthOfYear is zero-based, so 1 is added before padding: month index 2 and
					 // day 5 become "03" and "05".
					 if((monthOfYear+1)<10){
						 monthStr = "0"+(monthOfYear+1);
					 }else{
						 monthStr = (monthOfYear+1)+"";
					 }
					 
					 String dayStr = "";
					  if(dayOfMonth<10){
						  dayStr = "0"+dayOfMonth;
					  }else{
						  dayStr = dayOfMonth+"";
					  }
					 ext_start_date.setText(year+monthStr+dayStr);
				  }
			   } ,cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),cd.get(Calendar.DAY_OF_MONTH)
			   );
			   dpd.show();
			}
        });
        
        btn_end_date = (Button)view.findViewById(R.id.btn_end_date);//结束日期
        btn_end_date.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   Calendar cd = Calendar.getInstance();
			   // Same padding and yyyyMMdd format as the start date, written into ext_end_date.
			   DatePickerDialog dpd = new DatePickerDialog(WorkOrderFinishNetFaultQuery.this, new DatePickerDialog.OnDateSetListener() {
				  @Override
				  public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					 String monthStr = "";
					 if((monthOfYear+1)<10){
						 monthStr = "0"+(monthOfYear+1);
					 }else{
						 monthStr = (monthOfYear+1)+"";
					 }
					 
					 String dayStr = "";
					  if(dayOfMonth<10){
						  dayStr = "0"+dayOfMonth;
					  }else{
						  dayStr = dayOfMonth+"";
					  }
					 ext_end_date.setText(year+monthStr+dayStr);
				  }
			   } ,cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),cd.get(Calendar.DAY_OF_MONTH)
			   );
			   dpd.show();
			}
       });
        
        // 将所选的日期范围填入搜索框
        btn_select = (Button)view.findViewById(R.id.btn_select);//搜索 
        btn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two dates are joined with a hyphen, as yyyyMMdd-yyyyMMdd. Nothing is fetched
				// until search_btn copies the text into searchValue.
				searchView.setText(ext_start_date.getText().toString()+"-"+ext_end_date.getText().toString());
				if(popuWin.isShowing()){
		  			popuWin.dismiss();
				}
			}
		});
        
        
        
        btn_cancel = (Button)view.findViewById(R.id.btn_cancel);//取消 
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popuWin.isShowing()){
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
        // Focusable so that its date fields can take input, and outside-touchable so that a tap
        // elsewhere closes it.
        popuWin.setFocusable(true);  
        popuWin.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg_left));  
        popuWin.setOutsideTouchable(true); 
        
       
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In date-range mode the box takes no typed input and opens the date popup below
				// it instead; other modes restore text input and raise the soft keyboard.
				if(searchType.equals("2")){
					searchView.setInputType(InputType.TYPE_NULL);
					if(sPopWindow != null && sPopWindow.isShowing()){
						Log.i(TAG, "sPopWindow is about to dismiss.");
						popuWin.dismiss();

					}else{
						// 该点击事件是产生popupWindow的唯一点
						 popuWin.showAsDropDown(v);
					}
				}else{
			  		  searchView.setEnabled(true);
			  		  searchView.setInputType(InputType.TYPE_CLASS_TEXT);
			  		  // 启动搜索输入框
			  		  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			  		  imm.showSoftInput(searchView, 0);
				}
			}
		});


		search_btn = (ImageView) searchLayout
				.findViewById(R.id.search_btn);
		searchby_img_btn = (ImageView) searchLayout
				.findViewById(R.id.searchby_img_btn);
		
		listView.setTextFilterEnabled(false);

		
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search drops the shown rows and restarts at page one. Unlike refreshList,
				// it keeps the current adapter and mAlllist and shows no dialog.
				searchValue = searchView.getText().toString();
				adapter.removeAllItems();
				pageIndex = 1;
				loadRemoteData();
			}
		});

		// The default is the first entry of the searchTypeValue_Net array, until the radio group
		// picks another type.
		searchType = this.getResources().getStringArray(R.array.searchTypeValue_Net)[0];
		Log.e(TAG, "默认的搜索："+ searchType);

		searchby_img_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sPopWindow != null && sPopWindow.isShowing()){
					Log.i(TAG, "sPopWindow is about to dismiss.");
					sPopWindow.dismiss();
				}else{
					sPopWindow.showAsDropDown(v);
				}
			} 
		});
		
	}
	
	private void initAjaxCallback() {
		// Built once and reused by every request; whatever the status, the reply goes to
		// parseResult.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dismiss is unconditional, so mPgDialog must already be non-null when any
				// reply arrives.
				mPgDialog.dismiss();
				parseResult(url, json, status);
				
				if(mPgDialog.isShowing()){
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 从后台获取数据
	 */
	private void loadRemoteData() {
		Log.e(TAG, "调用loadRemoteData, 获取服务器的数据");
		
		// The call is dropped while a request is in flight. Only parseResult clears the flag, so a
		// reply must arrive before later calls can go ahead.
		if(isLoading) {
			return;
		}
		setLodingStatus(true);		// 设置调用http请求时的同步状态
		
		// 构造请求参数
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
        try{	
          // For paging, currentnum carries pageIndex and pagesize carries PAGE_SIZE. pagetotal is
          // always sent as 0; the real total comes back in the reply.
          json.put("userId", session.getCurrentSys().getUserName());
          json.put("order_state",1);
          json.put("pagetotal", 0);
          json.put("searchType", searchType);
          json.put("searchValue", searchValue);
          json.put("currentnum", pageIndex);
          json.put("pagesize",PAGE_SIZE);	
          json.put("OperType", "queryNetFaultOrderForEbiz");
          // ParamHelper wraps the JSON for the entrance API, and aQuery then posts to the same
          // URL.
          params = ParamHelper.buildJSONParam(BusiURLs.EOMS_ENTRANCE_API, json);
        } catch(JSONException e1) {
			e1.printStackTrace();
			loading(false);
		}
 
        Log.e(TAG, "请求参数json:"+json.toString());
        //基于jsonobject的请求
		aQuery.ajax(BusiURLs.EOMS_ENTRANCE_API,params, JSONObject.class, workOrderCallback);
		
	}
	
	/**
	 * 访问EOMS后返回的参数的内容进行解析
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		//请求成功的回调
		JsonEomsParser parser = new JsonEomsParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}
			@Override
			protected void onFailure(String resultCode, String resultMsg) {
				// After the base handling, the list is emptied and the footer drops back to the
				// plain "更多" text with no count.
				super.onFailure(resultCode, resultMsg);
				// 将adapter中的数据全部清空
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				//返回数据
				Log.e("返回数据2", json.toString());
				// A missing or empty "list" leaves pageIndex unchanged, so the next load asks for
				// the same page again.
				JSONArray workOrderArr = json.optJSONArray("list");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if(workOrderArr != null && len != 0) {
					pageIndex++;
					JSONObject itemObj;
					currCount = adapter.getCount();
					// totalCount is updated only from a non-empty reply. An absent "pagetotal"
					// gives 0, which turns off load-more on the footer.
					totalCount = json.optLong("pagetotal", 0);
					
					tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for(int i = 0; i < len; i++){
						itemObj = workOrderArr.getJSONObject(i);
						// Each row becomes a flat map of strings; absent keys become empty
						// strings, so these keys are never null.
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("order_code",itemObj.optString("order_code",""));
						map_.put("eoms_flow_id", itemObj.optString("eoms_flow_id",""));
					    map_.put("business_type",itemObj.optString("business_type",""));
					    map_.put("fault_type",itemObj.optString("fault_type",""));
					    map_.put("fault_level",itemObj.optString("fault_level",""));
					    map_.put("fault_describe",itemObj.optString("fault_describe",""));
					    map_.put("fault_origin",itemObj.optString("fault_origin",""));
					    map_.put("fault_time",itemObj.optString("fault_time",""));
					    map_.put("alarm_type",itemObj.optString("alarm_type",""));
					    map_.put("order_limit",itemObj.optString("order_limit",""));
					    map_.put("order_status",itemObj.optString("order_status",""));
					    map_.put("order_level",itemObj.optString("order_level",""));
					    map_.put("arrive_time",itemObj.optString("arrive_time",""));
					    map_.put("is_important",itemObj.optString("is_important",""));
					    map_.put("port_person_id",itemObj.optString("port_person_id",""));
					    map_.put("port_depart_id",itemObj.optString("port_depart_id",""));
					    map_.put("port_time",itemObj.optString("port_time",""));
					    map_.put("area_id",itemObj.optString("area_id",""));
						list.add(map_);
					}
					inputListData(list);
				}
				// Recounted after inputListData so the footer text includes the rows just
				// appended; the text set above held the count from before them.
				currCount = adapter.getCount();
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
				resetIndex = false;
			}
		};
		
		//请求失败时的调用
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				Log.e(TAG, "5555");
				
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
		
		// Runs after handling, whatever the outcome. It frees the isLoading guard, hides the
		// footer spinner, dismisses mPgDialog and clears loadMore and resetIndex.
		setLodingStatus(false);	// 复位
		loading(false);
		if(loadMore){
			loadMore = false;
		}
		if(resetIndex){
			resetIndex = false;
		}

	}
	
	/**
	 * 将从后台返回的数据装进列表中
	 * @param list
	 */
	private void inputListData(List<Map<String, String>> list) {
		// Rows go to the adapter first. Each map is then tagged with "flag" = "1" and kept in
		// mAlllist, and the list is emptied afterwards while mAlllist still holds the maps.
		adapter.addFromFooter(list);
		for(int i = 0; i < list.size(); i++) {
			Map<String, String> listEle = list.get(i);
			listEle.put("flag", "1");
			mAlllist.add(listEle);
		}
		list.clear();
	}
	
	/**
	 * 显示或关闭加载条
	 * @param flag
	 */
	private void loading(boolean flag) {
		// true shows the footer spinner and the dialog, creating the dialog on first use; false
		// hides both and assumes mPgDialog already exists.
		if(flag) {
			showLoadingBar();	// 开始loading条的显示
			
			if(mPgDialog == null){
				mPgDialog	= createPgDialog();
			}
			
			mPgDialog.show();
		} else {
			// 关闭loading条
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	/**
	 * 做个加载的进度条
	 * @return
	 */
	private Dialog createPgDialog() {
		//创建dialog对象
		DialogFactory factory = new DialogFactory();
		// This local shadows the field; callers assign the returned dialog to mPgDialog
		// themselves.
		Dialog mPgDialog = factory.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		//设置监听
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also aborts aQuery's pending requests.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/** 
	 * http请求时的调用与复位的同步状态的控制
	 * @param isLoading
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * function description：显示加载数据背景
	 */
	private void showLoadingBar() {
		// The spinner and the "more" text share the footer, so one is hidden whenever the other
		// shows.
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	/**
	 * function description：隐藏加载数据背景
	 */
	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击“刷新”按钮的动作 
	 */
	private void refreshList(){
		// 将菜单滑出
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();			
		// A negative leftMargin means the panel is at least partly open. It slides back by the
		// full panel width in SPEED steps before the list reloads.
		if(lp.leftMargin != 0 && lp.leftMargin < 0){
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}
		// pageIndex must be 1 before initDataList, whose request sends it as currentnum.
		pageIndex = 1;
		mAlllist.clear();
		//调用initdatalist方法将第一页的数据量赋值
		initDataList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result equal to REFRESH reloads from page one, whatever the request code.
		if(resultCode ==  BaseConstants.ActivityCallbackOpt.REFRESH){//刷新
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 手指抬起时复位菜单，并交给手势识别处理
	public boolean onTouch(View v, MotionEvent event) {
		// On finger up after a drag, onRelease snaps the panel fully open or closed. Every event
		// then goes to the GestureDetector, and it counts as handled when the detector consumes
		// it.
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
			if(bIsScrolling == true) {
				// 手指抬起的时候，触发此事件
				onRelease();
			}
			break;
		default:
			break;
		}
		
		// 识别滑屏的操作
		if(mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		
		return false;
	}
	
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		
		// Acts only while the panel shows: past half the panel width it finishes opening,
		// otherwise it closes.
		if(lp.leftMargin < 0) {
			// 手指抬起时，将菜单收回去
			image.setBackgroundResource(R.drawable.leftarrow);
			// With width 300 and leftMargin -200, 200 > 150, so SlideMenu moves 100 more pixels
			// left in -SPEED steps to open fully.
			if(Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2){
				new SlideMenu().execute(rightLayout.getLayoutParams().width - Math.abs(lp.leftMargin), -SPEED);
			} else {
	    		// 手指抬起时将菜单关闭
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		}
	}


	@Override
	public boolean onDown(MotionEvent e) {
		// 首先置标志位
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		
		// 如果按下的时候，mainLayout向在位置，就需要将LeftLayout滚动出现的宽度
		// 到底保护起来。以便影响以后的操作
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		// iLimited 1 blocks leftward opening in onScroll; -1 marks the panel as open at the press.
		if(lp.leftMargin > 0) {
			// 表示向左拉动
			iLimited = 1;
		} else if(lp.leftMargin < 0) {
			// 表示向在滚动
			image.setBackgroundResource(R.drawable.leftarrow);
			iLimited = -1;
		}
		
		// Returning true makes the detector deliver the rest of this gesture, including onScroll
		// and onSingleTapUp.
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
	
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		// distanceX is the previous x minus the current x, so a positive value means the finger
		// moved left, which opens the panel.
		mScroll = (int) distanceX;
		
		// 移动mainLayout和rightLayout
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
		
		int distance = 0;
		if(mScroll > 0) {
			// 向左拉不超过满屏
			if(lp.leftMargin <= 0) {
				if(iLimited > 0) {
					// 向左拉
					return;
				}
				
				// A left drag is capped at the hidden part of the panel. With width 300,
				// leftMargin -100 and distanceX 250, mScroll is capped at 200, and
				// rollLayout(-200) leaves leftMargin at -300, fully open.
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if(lp.leftMargin > 0) {
				// 刚好还是显示全屏
				distance = lp.leftMargin;
			}
			
			if(mScroll >= distance) {
				mScroll = distance;
			}
			
		} else if(mScroll < 0) {
			if(lp.leftMargin < 0) {
				// A right drag is capped at the current offset: leftMargin -50 and distanceX -80
				// give mScroll -50, which brings leftMargin back to 0. At leftMargin 0 the
				// distance is 0, so mScroll becomes 0 and nothing moves.
				distance = Math.abs(lp.leftMargin);
			}
			
			if(mScroll <= -distance) {
				mScroll = -distance;
			}
		}
		
		if(mScroll != 0) {
			// The sign is flipped because a positive scroll must lower leftMargin.
			rollLayout(-mScroll);
		}	
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
		// A tap toggles the panel. If it is open, it slides the full panel width right; if closed,
		// it slides the full width left, and the arrow image changes to match.
		if(lp.leftMargin < 0) {
			// 表明右侧菜单已经显示出来。需要将此菜单撤回去
			image.setBackgroundResource(R.drawable.leftarrow);
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}
		else {
			// 显示出右侧菜单
			if(image != null) {
				image.setBackgroundResource(R.drawable.rightarrow);
			}

			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
		}
		return true;
	}
	
	private void rollLayout(int margin) {
		// bIsLeft is false only after the back key has closed the panel; the next move restores
		// the left arrow.
		if(!bIsLeft)
		{
			image.setBackgroundResource(R.drawable.leftarrow);
			bIsLeft = true;
		}
		if (clickCount > 1)
			prevImage.setBackgroundResource(R.drawable.leftarrow);
		
		// 移动mainLayout
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		// Both margins change by the same amount in opposite directions, so each layout keeps its
		// width while it moves. Moving both layouts keeps the panel against mainLayout's right
		// edge.
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);
		
		
		//移动rightLayout
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		rightLayout.setLayoutParams(lp1);
	}
	// 监听back键的事件变化
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back-key event, not a repeat, slides an open panel closed; the event
			// then always goes on to super.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
				if(lp.leftMargin != 0 && lp.leftMargin < 0){
					//将menu菜单隐藏
					image.setBackgroundResource(R.drawable.leftarrow);
					new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
					bIsLeft = false;
				}
			}
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// 设置mainLayout的宽度为屏幕宽度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		
		// 将rightLayout放在屏幕右侧之外
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
		// mainLayout is fixed at screen width and the panel starts at x = screen width, just past
		// the right edge, until the layouts shift left.
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}

	public void updateLayout(List<Map<String, String>> list) {
		// 重新显示时更新
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		// The adapter is replaced with a new empty one, then filled from list, or cleared when
		// list is null or empty.
		adapter = new WorkOrderNetFaultListAdapter(this, mAppContext,  // 都应该在此方法中传入参数，根据参数的不同来进行相应的显示
				tmpList,null,mGestureDetector);
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
		if(list != null && list.size() > 0) {
			adapter.addFromFooter(list);	
		} else {
			adapter.removeAllItems();
		}
		
	}
	
	private void closeRightLayout() {
		// 关闭显示出来的menu
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();			
		// Same close step as in refreshList, taken only when leftMargin is negative.
		if(lp.leftMargin != 0 && lp.leftMargin < 0){
			image.setBackgroundResource(R.drawable.leftarrow);
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}
		
	}

	/**
	 * Slides params[0] pixels in steps of params[1] pixels, whose sign gives the direction. The
	 * background thread sleeps 10 ms between steps, and onProgressUpdate applies each step on the
	 * UI thread.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void>
	{

		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2)
			{
				Log.e(TAG, "error, params must have 2!");
			}
			
			// The step count rounds up: 100 pixels at speed 30 gives 3 full steps plus one, so 4.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0)
				times++;
			
			for (int i = 0; i < times; i++) {
				// Each progress update carries the total, the signed speed and the 1-based step
				// number.
				publishProgress(params[0], params[1], i+1);
				SystemClock.sleep(10);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		
			if (values.length != 3)
			{
				Log.e(TAG, "error, values must have 3!");
			}

			// distance is how far the steps so far reach and delta is what remains. Full steps
			// move by the speed, and the last step moves only the remainder: for total 100 and
			// speed -30, steps 1 to 3 move -30 and step 4 has delta -20, so it moves -10, for -100
			// in all.
			int distance = Math.abs(values[1]) * values[2];
			int delta = values[0] - distance;
			int leftMargin = 0;
			if (values[1] < 0)
			{
				if (delta > 0)
					leftMargin = values[1];
				else
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
			} else
			{
				if (delta > 0)
					leftMargin = values[1];
				else
					leftMargin = Math.abs(values[1]) - Math.abs(delta);
			}
			
			rollLayout(leftMargin);
			
		}
		
	}
	
	
	private void initSearchPopupWindow() {
		
		//基本的布局
		View layout = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_list_popupwindow_netfault, null);
		
		// The listeners are wired before the PopupWindow exists; they only use sPopWindow once a
		// radio button is checked.
		initSearchByOpt(layout);
		
		sPopWindow = new PopupWindow(layout);
		
		// 设置PopupWindow
		sPopWindow.setFocusable(true);
		// Measured unconstrained so that the popup takes the layout's natural size.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

		sPopWindow.setWidth(layout.getMeasuredWidth());
		sPopWindow.setHeight(layout.getMeasuredHeight());
		// A background drawable is set together with setOutsideTouchable so that taps outside
		// dismiss the popup.
		sPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blank));
		sPopWindow.setOutsideTouchable(true);
	}
	
	/**
	 * 根据搜索条件查询
	 * @param parent
	 */
	private void initSearchByOpt(View parent){
		RadioGroup rg_search = (RadioGroup)parent.findViewById(R.id.rg_search);
		
		final RadioButton rb_orderCode = (RadioButton)parent.findViewById(R.id.rb_orderCode);
		final RadioButton rb_all = (RadioButton)parent.findViewById(R.id.rb_all);
		final RadioButton rb_startDate = (RadioButton)parent.findViewById(R.id.rb_startDate);
		final RadioButton rb_faultContext = (RadioButton)parent.findViewById(R.id.rb_faultContext);
		
		rg_search.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
             @Override
             public void onCheckedChanged(RadioGroup group, int checkedId) {
                   // Each choice clears the search box and closes the chooser: all gives "1",
                   // start date "2", order code "3", and anything else, rb_faultContext included,
                   // "4". The new type is sent only on the next request.
                   if(rb_all.getId() == checkedId){
                	   searchType = "1";
                	   searchView.setText("");
                   }else if (rb_startDate.getId() == checkedId){
                	   searchType = "2";
                	   searchView.setText("");
                   }else if(rb_orderCode.getId() == checkedId){
                	   searchType = "3";
                	   searchView.setText("");
                   }else{
                	   searchType = "4";
                	   searchView.setText("");
                   }
                   sPopWindow.dismiss();
             }  
        });   
        
	}
}
