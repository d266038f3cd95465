/*
 * Shows one network fault work order: the report fields come from a serialized string map passed
 * in the intent, and the processing history and postil lists are fetched from the server by
 * order_code. Both responses are converted into lists of maps and bound to their ListViews through
 * adapters. The header of each of the three sections toggles it open or closed. The action-bar
 * button opens a bottom dialog with reply, transfer and postil actions, each starting a child
 * activity for a result. A REFRESH result is passed back to this activity's caller, and then this
 * activity finishes.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.workform.revision.eoms.EomsDealInfoListAdapter;
import com.welvitor.app.adapter.workform.revision.eoms.EomsPostilInfoListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络故障工单详情
*/
public class WorkOrderNetFaultDetailActivity extends BaseActivity implements View.OnTouchListener {
	 
	/**
	 * Tag for every Log call in this activity.
	 */
	private static  String TAG=WorkOrderNetFaultDetailActivity.class.getName();
	
	private final static String mTitleName = "故障详情";
	private LinearLayout mainLayout;

	/**
	 * Request codes for the child activities. onActivityResult checks only the result code, so all
	 * three lead to the same handling.
	 */
	public static final int OPEN_REPLY_ORDER_REQUEST  =232;	// 打开回复工单
	public static final int OPEN_SEND_ORDER_REQUEST =233;	// 打开转派

	public static final int OPEN_ORDER_PZ_REQUEST =241;	// 打开批注
	private RelativeLayout linearLayoutReply=null;  //回单操作
	private RelativeLayout linearLayoutSend=null;  //转派
	private RelativeLayout linearLayoutWorkOrderPz=null;  //评注
	private ListView listViewDealInfo,listViewPostilInfo;
	private TextView  send_tv,send_depart_tv,send_time_tv,busitype_tv,faultkind_tv,faultgrade_tv,
		fault_desc_tv,faultsource_tv,happentime_tv,fault_alarm_tv,fault_limit_tv,ordergrade_tv,
			isimportant_tv,sitecode_tv,area_tv,fault_arrive_time_tv,
		detailInfo_product,no_dealInfo;
	private TextView detailInfo_workorder;
	private AjaxCallback<JSONObject> workOrderDetailCallback,workOrderPostilCallback,workOrderCallback;
	private Drawable backDrawable;
	/**
	 * Set in initMenus to the same map object as map_.
	 */
	private Map<String,String> dataMap;
	private Map<String,String> map_;
	private String workOrderId; 
	private ImageButton ibtnRefresh;
	private EomsDealInfoListAdapter adapter;
	private EomsPostilInfoListAdapter postilAdapter;
	private GestureDetector mGestureDetector;
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	private int iLimited = 0;
    private boolean bIsLeft = true;
	private Context context;
	private int curSelectedPos;
	private String bookState ;
	private Dialog mPgDialog;
	private Resources res;
	private Dialog pnetDialog;
	private String flag;
	TabHost tabHost;
	//故障报告，工单处理信息，批注的效果
	private LinearLayout report_layout,report_detail_layout,deal_layout,deal_detail_layout,postil_layout,postil_detail_layout;
	private TextView report_tv,deal_tv,postil_tv;
	/**
	 * Each flag records whether its section is currently expanded, and it must match the layout's
	 * initial visibility. setEffectForTitle reads the flag before it is flipped, so a mismatch
	 * makes the first tap set the state the section already has.
	 */
	private Boolean showReport=true,showDeal=false,showPostil=false;
	/**
	 * Filled only by the parse callbacks, which append rows; the shown code never clears them.
	 */
	List<Map<String,Object>> Deallist=new ArrayList<Map<String,Object>>(); //工单处理
	List<Map<String,Object>> postilList=new ArrayList<Map<String,Object>>(); //批注
	/**
	 * Hold the current display state for the request type and the active tab.
	 */
	private Boolean loadWorkorder=true,loadProduct=false;
	private String OperType="WORKORDER";
	private int currentTabID = 0;
	private String fromFlag;
	
	private static final int FLEEP_DISTANCE=120;//定义手指滑动的有效距离
	private static final int SPEED=30;  //速度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载布局文件
		setContentView(R.layout.xj_workorder_fault_detail_pnet);
		this.context=this;
		showSupportActionBar(mTitleName,  true, true);
		
		// ActionBar 右侧按钮
		ibtnRefresh = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		
		// 备份原始按钮背景图片
		backDrawable = ibtnRefresh.getDrawable();	
		
		ibtnRefresh.setImageResource(R.drawable.oper_ico); 

		// 操作按钮事件，弹出操作菜单
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOperationDialog(context); //设置弹框
				
			}
		});
		res = getResources();
		
		
		initControls();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Unchecked cast. The caller must put a Serializable Map<String,String> under "map";
			// map_.get on the next line needs it to be present.
			map_=(Map<String, String>) bundle.getSerializable("map");
			fromFlag=map_.get("flag");
			Log.e(TAG, "map_="+map_);
			// Forwarded to every child activity as "position".
			curSelectedPos = bundle.getInt("curSelectedPos");
			fillOrderInfo();
		}
		
		
		// Both requests read map_.get("order_code") and go out in parallel. The detail request
		// creates the progress dialog that both callbacks dismiss.
		initAjaxCallback();
		loadOrderData();
		loadPostilData();
	}
	
	

	/**
	 * Finds all the views and wires the three collapsible section headers. It must run before
	 * fillOrderInfo and before any callback touches the list views.
	 */
	private void initControls(){
		
		listViewDealInfo = (ListView)this.findViewById(R.id.listViewDealInfo);
		listViewPostilInfo = (ListView)this.findViewById(R.id.listViewPostilInfo);
		send_tv = (TextView)this.findViewById(R.id.send_tv);
		send_depart_tv=(TextView)this.findViewById(R.id.send_depart_tv);
		send_time_tv=(TextView)this.findViewById(R.id.send_time_tv);
		busitype_tv=(TextView)this.findViewById(R.id.busitype_tv);
		faultkind_tv=(TextView)this.findViewById(R.id.faultkind_tv);
		faultgrade_tv=(TextView)this.findViewById(R.id.faultgrade_tv);
		fault_desc_tv=(TextView)this.findViewById(R.id.fault_desc_tv);
		faultsource_tv=(TextView)this.findViewById(R.id.faultsource_tv);
		happentime_tv=(TextView)this.findViewById(R.id.happentime_tv);
		fault_alarm_tv=(TextView)this.findViewById(R.id.fault_alarm_tv);
		fault_limit_tv=(TextView)this.findViewById(R.id.fault_limit_tv);
		ordergrade_tv=(TextView)this.findViewById(R.id.ordergrade_tv);
		isimportant_tv=(TextView)this.findViewById(R.id.isimportant_tv);
		sitecode_tv=(TextView)this.findViewById(R.id.sitecode_tv);
		area_tv=(TextView)this.findViewById(R.id.area_tv);
		fault_arrive_time_tv=(TextView)this.findViewById(R.id.fault_arrive_time_tv);
		
		
		detailInfo_product = (TextView)this.findViewById(R.id.detailInfo_product);
		no_dealInfo=(TextView)this.findViewById(R.id.no_dealInfo);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnTouchListener(this);
		// The listener is a plain SimpleOnGestureListener, so onTouch simply passes every touch
		// through its default handling.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
		
		
        //故障报告，工单处理，批注的效果
		report_layout=(LinearLayout)findViewById(R.id.report_layout);
		report_detail_layout=(LinearLayout)findViewById(R.id.report_detail_layout);
		report_tv=(TextView)findViewById(R.id.report_tv);
		
		deal_layout=(LinearLayout)findViewById(R.id.order_deal_layout);
		deal_detail_layout=(LinearLayout)findViewById(R.id.deal_detail_layout);
		deal_tv=(TextView)findViewById(R.id.deal_tv);
		
		postil_layout=(LinearLayout)findViewById(R.id.postil_layout);
		postil_detail_layout=(LinearLayout)findViewById(R.id.postil_detail_layout);
		postil_tv=(TextView)findViewById(R.id.postil_tv);
		
		
		
		// Each header listener passes the current flag to setEffectForTitle and then inverts it.
		// For example, with showReport true, the first tap hides the report and stores false, and
		// the next tap shows it again.
		report_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setEffectForTitle(showReport, report_detail_layout, report_tv);
				
		         if(showReport){  //如果为true，设置为不显示的效果
		        	showReport=false;
		         }else{
		        	showReport=true;
		         }
			}
		});
		
		
		deal_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setEffectForTitle(showDeal, deal_detail_layout, deal_tv);
		        if(showDeal){  //如果为true，设置为不显示的效果
		        	showDeal=false;
		         }else{
		        	showDeal=true;
		         }
			}
		});
		postil_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setEffectForTitle(showPostil, postil_detail_layout, postil_tv);
		        if(showPostil){  //如果为true，设置为不显示的效果
		        	showPostil=false;
		         }else{
		        	showPostil=true;
		         }
			}
		});
	}
	
	
	//填充处理信息listview选项
	private void initDealList(){
			// A new adapter is created on each call and wraps the shared Deallist, so it shows
			// every row appended so far.
			adapter=new EomsDealInfoListAdapter(this, Deallist);
			listViewDealInfo.setAdapter(adapter);  //绑定者
			listViewDealInfo.setDividerHeight(20);
	}
	//填充批注信息listview选项
	private void initPostilList(){
		postilAdapter=new EomsPostilInfoListAdapter(this, postilList);
		listViewPostilInfo.setAdapter(postilAdapter);  //绑定者
		listViewPostilInfo.setDividerHeight(20);
	}

	
	
  //回单/转派/批注的菜单设置
	private void showOperationDialog(Context context) {
		// A new dialog is built on every tap, and the three RelativeLayout fields are repointed to
		// the views of that dialog. initMenus and optListener rely on those fields.
		pnetDialog = new Dialog(context, R.style.MyDialog);				
		pnetDialog.setContentView(R.layout.pnet_operation_dialog);
		Window window = pnetDialog.getWindow();
		//窗口动画效果
		window.setWindowAnimations(R.style.main_menu_animstyle);
		//设置窗口显示效果，置于底部
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the window to the bottom edge; x = 0 keeps
		// it horizontally at the origin.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		//设置显示位子
		pnetDialog.onWindowAttributesChanged(wl);
		
		//设置外部可点击
		pnetDialog.setCanceledOnTouchOutside(true);
		
		linearLayoutWorkOrderPz = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutWorkOrderPz);
		linearLayoutReply = (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutReply);
		linearLayoutSend= (RelativeLayout) pnetDialog.findViewById(R.id.linearLayoutSend);
		
		
		// initMenus assigns the same listener again but sets visibility, so calling it after this
		// wiring decides which actions appear.
		linearLayoutWorkOrderPz.setOnClickListener(optListener);
		linearLayoutReply.setOnClickListener(optListener);
		linearLayoutSend.setOnClickListener(optListener);
		initMenus();
		
		pnetDialog.show();
		
	}
	
	//填充设置信息
	private void fillOrderInfo(){
		// A null or empty map leaves every field with its layout default text.
		if (map_ != null && map_.size() > 0) {
		
			// A missing key shows as an empty string instead of the text "null".
			send_tv.setText( (map_.get("port_person_id") == null ? "" :map_.get("port_person_id").toString()));// 发送人
			send_depart_tv.setText( (map_.get("port_depart_id") == null ? "" :map_.get("port_depart_id").toString()));// 发送部门
			send_time_tv.setText( (map_.get("port_time") == null ? "" :map_.get("port_time").toString()));//发送时间
			busitype_tv.setText( (map_.get("business_type") == null ? "" : map_.get("business_type").toString()));// 业务类型
			faultkind_tv.setText((map_.get("fault_type") == null ? "" : map_.get("fault_type").toString()));// 故障类型
			faultgrade_tv.setText( (map_.get("fault_level") == null ? "" : map_.get("fault_level").toString()));// 故障级别
			// Two passes strip markup: first named entities of up to nine letters, then anything
			// between angle brackets. For example, "a&nbsp;<b>x</b>" becomes "a<b>x</b>" and then
			// "ax". Numeric entities such as "&#39;" do not match the first pattern and stay in
			// the text.
			fault_desc_tv.setText( (map_.get("fault_describe") == null ? "" : map_.get("fault_describe").toString().replaceAll("\\&[a-zA-Z]{0,9};", "").replaceAll("<[^>]*>", "")));// 故障描述
			faultsource_tv.setText((map_.get("fault_origin") == null ? "" : map_.get("fault_origin").toString()));// 故障来源
			happentime_tv.setText( (map_.get("fault_time") == null ? "" : map_.get("fault_time").toString()));// 故障发生时间
			fault_alarm_tv.setText( (map_.get("alarm_type") == null ? "" : map_.get("alarm_type").toString()));// 告警类型
			fault_limit_tv.setText((map_.get("order_limit") == null ? "" : map_.get("order_limit").toString()));// 工单时限
			ordergrade_tv.setText( (map_.get("order_level") == null ? "" : map_.get("order_level").toString()));// 工单等级		
			isimportant_tv.setText((map_.get("is_important") == null ? "" : map_.get("is_important").toString()));// 是否重要故障
			sitecode_tv.setText((map_.get("site_code") == null ? "" : map_.get("site_code").toString()));// 告警站址编码
			area_tv.setText( (map_.get("area_id") == null ? "" : map_.get("area_id").toString()));// 区县
			fault_arrive_time_tv.setText( (map_.get("arrive_time") == null ? "" : map_.get("arrive_time").toString()));// 下单时间																
		}
		
		
		
	}
	
	/**
	 * 菜单设置
	 * */
	protected void  initMenus(){
		// The visibility rules below depend on map_ holding order_status and on fromFlag, which
		// onCreate set from the same map.
		dataMap = map_;
		
		// Only an order_status of exactly "0000" shows all three actions; any other value,
		// including a missing one, hides them all.
		if ("0000".equals(map_.get("order_status"))) {   //只有待回复的工单才显示回复操作
			  linearLayoutReply.setOnClickListener(optListener);
			  linearLayoutReply.setVisibility(View.VISIBLE);
			  linearLayoutSend.setOnClickListener(optListener);
			  linearLayoutSend.setVisibility(View.VISIBLE);	
			  linearLayoutWorkOrderPz.setVisibility(View.VISIBLE);	
			  linearLayoutWorkOrderPz.setOnClickListener(optListener);

		}else{
			 linearLayoutReply.setVisibility(View.GONE);
			 linearLayoutSend.setVisibility(View.GONE);
			 linearLayoutWorkOrderPz.setVisibility(View.GONE);
		}
		// This check runs after the status check, so flag "1" hides reply and transfer even for
		// status "0000" and leaves postil as the status decided.
		if("1".equals(fromFlag)){//未接收列表不显示回复和转派
			linearLayoutReply.setVisibility(View.GONE);
			 linearLayoutSend.setVisibility(View.GONE);
		}
		
		
	}
	
	
	//回单/转派/批注的单击事件
	 private View.OnClickListener optListener = new View.OnClickListener() {  
		    @Override
		    public void onClick(View v) {  
		    	// All three targets receive the same identifiers from map_ plus the list position.
		    	// Only reply and postil add a title.
		    	Bundle data = new Bundle();
				data.putSerializable("OrderCode", map_.get("order_code"));
				data.putSerializable("eoms_user_id", map_.get("eoms_user_id"));
				data.putSerializable("eoms_flow_id", map_.get("eoms_flow_id"));
				data.putInt("position", curSelectedPos);
				Intent intent;
		        // The switch dispatches on the id of the tapped row inside the operation dialog.
		        switch (v.getId()) {   
			         case R.id.linearLayoutReply:   
			        	    intent = new Intent(WorkOrderNetFaultDetailActivity.this, ReplyOrderNetFaultActivity.class);
			        	    data.putString("title","回单");
							intent.putExtras(data);
							startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
		                break;   
		                    
		            case R.id.linearLayoutWorkOrderPz:
		            	    intent = new Intent(WorkOrderNetFaultDetailActivity.this, PostNetFaultActivity.class);
		            	    data.putString("title","批注");
		            	    data.putString("ActivityType","OrderPz");
							intent.putExtras(data);
							startActivityForResult(intent, OPEN_ORDER_PZ_REQUEST);  //跳转到批注
		            	break;
		            case R.id.linearLayoutSend:
		            	    intent = new Intent(WorkOrderNetFaultDetailActivity.this, ToSendActivity.class);
							intent.putExtras(data);
							startActivityForResult(intent, OPEN_SEND_ORDER_REQUEST);  //跳转到转派
		            	break;
		            default:   
		                break;   
		        }   
		    }   
		};
	
	/*
	 * 请求工单详情数据
	 */
	private void loadOrderData(){	
		
		// The body carries the order code and the session user name. The progress dialog is shown
		// before the asynchronous call and dismissed in workOrderDetailCallback or in the catch
		// block.
		JSONObject json = new JSONObject();		
		try {
			json.put("order_code", map_.get("order_code"));
			json.put("userId", SessionManager.getInstance().getUsername());

			
			Map<String, Object> params = ParamHelper.buildJSONParam(BusiURLs.EOMS_WORK_ORDER_DETAIL_API, json);
			
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e(TAG, "请求参数json:"+json.toString());
			// Asynchronous; the result arrives in workOrderDetailCallback, which initAjaxCallback
			// must already have created.
			aQuery.ajax(BusiURLs.EOMS_WORK_ORDER_DETAIL_API, params, JSONObject.class, workOrderDetailCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}
	
	/**
	 * 请求批注数据
	 */
	private void loadPostilData(){	
		
		JSONObject json = new JSONObject();		
		try {
		
			// This API takes the key "orderCode" rather than "order_code", and it also needs the
			// device phone number.
			json.put("orderCode", map_.get("order_code"));
			json.put("userId", SessionManager.getInstance().getUsername());
			json.put("phone",this.getPhoneNumber());
			
			Map<String, Object> params = ParamHelper.buildJSONParam(BusiURLs.EOMS_WORK_ORDER_POSTIL_API, json);
			Log.e(TAG, "请求参数json:"+json.toString());
			// No progress dialog is created here. The callback dismisses the one created by
			// loadOrderData, so that method has to run first.
			aQuery.ajax(BusiURLs.EOMS_WORK_ORDER_POSTIL_API, params, JSONObject.class, workOrderPostilCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}
	
	/**
	 * 初始化工单请求回调函数
	 */
	private void initAjaxCallback(){
		// The progress dialog is dismissed before parsing, so it closes whatever the response
		// holds.
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseDetailResult(url, json, status);
			}	
		};
		
		workOrderPostilCallback = new JsonAjaxCallback<JSONObject>() {   //批注信息的回调函数
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parsePostilResult(url, json, status);
			}	
		};
		
	}
	
	 /*解析工单处理信息*/
	private void parseDetailResult(String url, JSONObject json, AjaxStatus status){
		
		// The parser is handed to JsonCallbackHandler along with the raw url, json and status.
		JsonResultParser parser = new JsonResultParser(this){			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray orderArr = json.optJSONArray("workorderDetail");
				// A missing array and an empty array both give len 0, so both show the placeholder
				// text.
				int len = orderArr == null ? 0 : orderArr.length();
				Log.e(TAG, orderArr + "");
				
				
				//判断是否为空
				if(orderArr==null||len==0){
					no_dealInfo.setVisibility(View.VISIBLE);
					no_dealInfo.setText("暂无工单处理信息");
				}else {
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = (JSONObject)orderArr.get(i);

							// Server fields, named in Chinese, are mapped to the keys the adapter
							// reads. optString returns "" for a missing field, so no row value is
							// null.
							Map<String,Object> dealMap=new HashMap<String,Object>();
							dealMap.put("sendUser",itemObj.optString("发送人"));
							dealMap.put("sendDep",itemObj.optString("发送部门"));
							dealMap.put("dispose",itemObj.optString("处理动作"));
							dealMap.put("sendTime",itemObj.optString("发送时间"));
							dealMap.put("reciveUser",itemObj.optString("接收人"));
							dealMap.put("reciveDep",itemObj.optString("接收部门"));
							dealMap.put("reviceTime",itemObj.optString("接收时间"));
							dealMap.put("returnTime",itemObj.optString("处理时间"));
							dealMap.put("executeState",itemObj.optString("处理标识"));
							dealMap.put("area",itemObj.optString("地区"));
							
							Deallist.add(dealMap);
						
						
						
					}	
				}
				// Runs after the loop, and also on the empty path, so the adapter is bound once
				// every row of this response is in the list.
				initDealList();
			}
		};
		
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}
	
	/*解析批注信息*/
	private void parsePostilResult(String url, JSONObject json, AjaxStatus status){
		
		JsonResultParser parser = new JsonResultParser(this){			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Same flow as the detail parser, but it reads the "postilInfo" array and shows
				// "暂无批注信息" when there are no rows.
				JSONArray orderArr = json.optJSONArray("postilInfo");
				int len = orderArr == null ? 0 : orderArr.length();
				Log.e(TAG, orderArr + "");
				
				//判断是否为空
				if(orderArr==null||len==0){
					detailInfo_product.setVisibility(View.VISIBLE);
					detailInfo_product.setText("暂无批注信息");
				}else {
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = (JSONObject)orderArr.get(i);

							Map<String,Object> postilMap=new HashMap<String,Object>();
							// The key "usesr_id" is read exactly as the server names it.
							postilMap.put("postilUser",itemObj.optString("usesr_id"));//批注人
							postilMap.put("postilDep",itemObj.optString("postil_dept"));//批注部门
							postilMap.put("postilTime",itemObj.optString("postil_time"));//批注时间
							postilMap.put("reviceDept",itemObj.optString("recive_dept"));//接收部门
							postilMap.put("readUser",itemObj.optString("read_user"));//已读人
							postilMap.put("readTime",itemObj.optString("read_time"));//已读时间
							postilMap.put("postilContent",itemObj.optString("postil_content"));//批注内容
							
							postilList.add(postilMap);
						
					}	
				}
				initPostilList();
			}
		};
		
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}
	
	/**
	 * 创建进度条对话框
	 */
	private Dialog createPgDialog(){	

		// The progress dialog comes from DialogFactory with the loading message from resources.
		DialogFactory factory = new DialogFactory();
		
		Dialog mPgDialog = factory.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling aborts only the detail request; the postil request keeps running.
				workOrderDetailCallback.abort();
				dialog.dismiss();
			}			
		});
		return mPgDialog;
	}
	
	
	

	private void acceptWorkOrder(){
		JSONObject json = new JSONObject();		
		 // Defaults to an empty map, so the request is still sent if building the body throws.
		 Map<String, Object> params = Collections.emptyMap();
			try {
				json.put("StaffId", SessionManager.getInstance().getStaffInfo().getStaffId());
				json.put("JobId", SessionManager.getInstance().getJobId());
				json.put("WorkOrderID", this.workOrderId);
				json.put("AcceptComment", "手机接单");

			params = ParamHelper.buildJSONParam(BusiURLs.XJ_ACCEPT_FAULT_ORDER_BZ_API, json);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:"+json.toString());
		// Delivered to workOrderCallback with the body built above.
		aQuery.ajax(BusiURLs.XJ_ACCEPT_FAULT_ORDER_BZ_API, params, JSONObject.class, workOrderCallback);
	
		
	}
	@Override
	protected void onDestroy() {
		// Restores the image saved in onCreate before the activity is torn down.
		ibtnRefresh.setImageDrawable(backDrawable);  //重新设置回原始图片背景
		super.onDestroy();
	}
	
	  //回调函数，当从回复工单界面回退或者转派界面回退
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any child that returns REFRESH makes this screen pass REFRESH on to its own caller and
    	// close. pnetDialog is set here because every child is started from that dialog. Other
    	// result codes leave the screen as it is.
    	if(resultCode==BaseConstants.ActivityCallbackOpt.REFRESH.intValue()){
    		setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
    		pnetDialog.dismiss();
    		this.finish();
    	}	
   }  
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on mainLayout goes to the gesture detector, and its return value tells the
		// view whether the event was consumed.
		return mGestureDetector.onTouchEvent(event);
	}
	
	//设置单机效果
		private void setEffectForTitle(Boolean fg,LinearLayout ly,TextView tv){
			// fg is the state before the tap. true collapses the section, switches to the no_arrow
			// icon and the open_color background; false expands it with more_arrow and
			// close_color. setBounds is required because setCompoundDrawables draws a drawable
			// only with explicit bounds.
			if(fg){  //如果为true，设置为不显示的效果
				ly.setVisibility(View.GONE);
				Drawable add=getResources().getDrawable(R.drawable.no_arrow);
				add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
		        tv.setCompoundDrawables(null, null, add, null);
		        tv.setBackgroundDrawable(getResources().getDrawable(R.color.open_color));
			}else{
				ly.setVisibility(View.VISIBLE);
				Drawable add=getResources().getDrawable(R.drawable.more_arrow);
				add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
		        tv.setCompoundDrawables(null, null, add, null);
		        tv.setBackgroundDrawable(getResources().getDrawable(R.color.close_color));
			}
		}
}
