/*
 * Lets the user reply to a network-fault work order. It reads the order code and flow id from the
 * launching intent, fills a fault-cause spinner from EomsSpinnerValue, and asks the server for the
 * departments that can receive the reply. The department reply fills a second spinner, and the
 * chosen department's id is kept in DeptId. Three five-star ratings live in AccurateVal, FullVal
 * and SupportVal; onClick changes them and the Draw methods repaint the stars. Confirm leads to
 * doSubmit, which checks the remark and the rating rule, posts one JSON request and, on success,
 * returns REFRESH and finishes.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonEomsParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app_yw.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyOrderNetFaultActivity extends BaseActivity implements OnClickListener{

	private Button mCancelBtn,mConfirmBtn;
	private EditText mRemark;
	private TextView mWorkorderCode;
	/**
	 * Both values come from the intent extras; each request sends order_code, and doSubmit also
	 * sends eoms_flow_id, unchanged.
	 */
	private String order_code,eoms_flow_id;
	/**
	 * onCreate replaces this default with the "title" extra.
	 */
	private String mTitleName = "回单";
	private TextView loc_et;
	private Resources res;
	/**
	 * Progress dialog for the running request. The department request and the submit request each
	 * create a new one and store it here, replacing the old reference.
	 */
	private Dialog mPgDialog;
	/**
	 * Reassigned by each request, so it always holds the callback of the most recent request.
	 */
	private AjaxCallback<JSONObject> replyOrderCallback;
	private Spinner fault_type,receive_dept;
	private ArrayAdapter<String> receive_deptAdapter;
	/**
	 * Labels for the department spinner, built in parseDeptResult. When departments are returned,
	 * index i here and in receive_deptList describe the same department.
	 */
	protected String[] receive_deptArr;
	private Session session;
	/**
	 * One map per returned department, with RETURN_CODE taken from deptID and RETURN_NAME from
	 * deptName.
	 */
	private List<Map<String, String>>  receive_deptList =new ArrayList<Map<String, String>>();

	private static final String TAG = "ReplyOrderNetFaultActivity";
	/**
	 * Starts empty. A submit made before the department reply arrives, or after an empty reply,
	 * sends an empty receive_dept.
	 */
	private	String DeptId ="";		//科室id
	/**
	 * Each rating starts at 5 and is changed only by onClick, always to a value from 1 to 5;
	 * doSubmit sends the values as they are.
	 */
	private int AccurateVal=5,	SupportVal=5,	FullVal=5;	//准确、支撑、完整
	/**
	 * The Draw methods treat the first five children of each layout as its star buttons, in order.
	 */
	private LinearLayout ly_Accurate=null,	ly_Support=null,ly_Full=null;	//准确、支撑、完整
	/**
	 * Only the accuracy buttons are kept in fields; the completeness and support buttons are wired
	 * by id alone.
	 */
	private ImageButton ImgBtn_Accurate1=null,	ImgBtn_Accurate2=null,	ImgBtn_Accurate3=null,	ImgBtn_Accurate4=null,	ImgBtn_Accurate5=null;
	private EditText Evaluate_et = null;			//评价
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_workorder_netfault_reply);
		res = getResources();
		session=mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		mTitleName = data.getString("title");
		order_code = data.getString("OrderCode");				//派单编码
		eoms_flow_id =data.getString("eoms_flow_id");			//eoms工单流水号
		showSupportActionBar(mTitleName,true,false);
		// Must run before initControls, which builds the fault-type adapter from
		// EomsSpinnerValue.faultKindUpper.
		EomsSpinnerValue.initFaultKind();
		initControls();
		// Runs after initControls because its reply fills the receive_dept spinner and its
		// progress dialog uses res.
		initReceiveDept();
	 	
	}
	private void initControls(){
		mWorkorderCode = (TextView)findViewById(R.id.workorder_code_tv);
		mWorkorderCode.setText(order_code);
		// Shown only for reference; the order code sent to the server comes from order_code, not
		// from this view.
		mWorkorderCode.setEnabled(false);
		fault_type=(Spinner)findViewById(R.id.fault_type);
		receive_dept=(Spinner)findViewById(R.id.receive_dept);
		ArrayAdapter<String> providerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,EomsSpinnerValue.faultKindUpper);
		providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fault_type.setAdapter(providerAdapter);
		
		mRemark = (EditText)findViewById(R.id.remark_et);
		loc_et= (TextView)findViewById(R.id.loc_et);
		mConfirmBtn=(Button)findViewById(R.id.confirm);
		// Confirm only opens a yes/no dialog. doSubmit runs only from its positive button.
		mConfirmBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderNetFaultActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_reply_order));
				builder.setPositiveButton(R.string.confirm,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});
				
				builder.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				
			}	
		});	
		mCancelBtn=(Button)findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReplyOrderNetFaultActivity.this.finish();
			}	
		});	
		//获取定位
		Log.d(TAG,"百度定位服务是否启动: "+(mAppContext.mLocationClient.isStarted()?"是":"否"));
		
		// The location text built below does not wait for this request; it reads whatever is
		// already stored in the "uploadlocation" preferences.
		if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
			Log.d(TAG,"发起百度定位请求");
			mAppContext.mLocationClient.requestLocation();
		}
		
		SharedPreferences usersetting=getApplicationContext().getSharedPreferences("uploadlocation", MODE_PRIVATE);
		// "#.0" keeps one decimal and drops a leading zero, e.g. 116.4049 becomes "116.4" and 0
		// becomes ".0".
		DecimalFormat   df   =   new  DecimalFormat( "#.0");
		// Missing keys default to "0", so absent coordinates show as 0. A stored value that is not
		// a number makes parseDouble throw here.
		Double longitude=Double.parseDouble(usersetting.getString("Location_longitude", "0"));
	    Double latitude=Double.parseDouble(usersetting.getString("Location_latitude", "0"));
	    String address=usersetting.getString("Location_address", "");
		// This text is later sent as return_noteInfo. Its time stamp is taken when the screen is
		// built, not when the reply is submitted.
		String remark="时间:"+DateUtils.getDateStr(new Date())+"\n参考位置:\n纬度:"+df.format(latitude)+ "\n经度:"+df.format(longitude) + "\n参考地址:"+address+"";
		loc_et.setText(remark);
		
		ly_Accurate	 = (LinearLayout)findViewById(R.id.ly_Accurate);			//准确
		ly_Support	 = (LinearLayout)findViewById(R.id.ly_Suppor);				//支撑
		ly_Full 	 = (LinearLayout)findViewById(R.id.ly_Full);				//完整
		// All fifteen star buttons share this activity's onClick, which tells them apart by view
		// id.
		ImgBtn_Accurate1= (ImageButton)findViewById(R.id.ImgBtn_Accurate1);
		ImgBtn_Accurate1.setOnClickListener(this);
		ImgBtn_Accurate2= (ImageButton)findViewById(R.id.ImgBtn_Accurate2);
		ImgBtn_Accurate2.setOnClickListener(this);
		ImgBtn_Accurate3= (ImageButton)findViewById(R.id.ImgBtn_Accurate3);
		ImgBtn_Accurate3.setOnClickListener(this);
		ImgBtn_Accurate4= (ImageButton)findViewById(R.id.ImgBtn_Accurate4);
		ImgBtn_Accurate4.setOnClickListener(this);
		ImgBtn_Accurate5= (ImageButton)findViewById(R.id.ImgBtn_Accurate5);
		ImgBtn_Accurate5.setOnClickListener(this);
		findViewById(R.id.ImgBtn_Full1).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Full2).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Full3).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Full4).setOnClickListener(this); 
		findViewById(R.id.ImgBtn_Full5).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Suppor1).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Suppor2).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Suppor3).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Suppor4).setOnClickListener(this);
		findViewById(R.id.ImgBtn_Suppor5).setOnClickListener(this);
		Evaluate_et			= (EditText)findViewById(R.id.Evaluate_et);					//评价
		
		
	}
	//初始化选择科室，请求服务器
	private void initReceiveDept(){
		// The key names, including "uerID", are sent exactly as written. ServiceName and OperType
		// separate this lookup from the submit, which posts to the same URL.
		JSONObject json = new JSONObject();
		try {
			json.put("uerID", SessionManager.getInstance().getUsername());
			json.put("orderCode", order_code);
			json.put("phone", getPhoneNumber());
			json.put("ServiceName", "doSheetToDept");
			json.put("OperType", "replyNetFaultDeptForEbiz");
			String url=BusiURLs.EOMS_ENTRANCE_API;
			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
			// The dialog opens before the request starts, and the callback closes it before
			// parsing the reply.
			mPgDialog = createPgDialog(R.string.submitting_and_wait); 
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseDeptResult(url,json,status);
				}
			};
			Log.e(TAG, "请求参数json:"+json.toString());
			// Asynchronous; the spinner stays empty until parseDeptResult runs.
			aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(ReplyOrderNetFaultActivity.this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		}catch(Exception e){
			AlertUtils.showAlert(ReplyOrderNetFaultActivity.this, R.string.opt_prompt,R.string.unknown_error);
			e.printStackTrace();
		}
	}
	//提交数据至服务端
	private void doSubmit(){
		JSONObject json = new JSONObject();
		
		// A blank remark shows an alert and sends nothing.
		if(StringUtils.isBlank(mRemark.getText())){
			DialogFactory df = new DialogFactory();
			df.createAlertDialog(this, "提示", "回单内容不能为空!", "确定").show();
		}else
		{
		
		try {
			json.put("userId", SessionManager.getInstance().getUsername());
			json.put("order_code", order_code);//派单编号
			// The spinner position indexes a parallel value array, so faultKindUpperValue must
			// have the same order and length as faultKindUpper.
			json.put("fault_cause",EomsSpinnerValue.faultKindUpperValue[fault_type.getSelectedItemPosition()]);//故障原因
			json.put("eoms_flow_id",eoms_flow_id);//eoms工单流水号
			json.put("return_noteInfo",loc_et.getText());//客户系统接单人操作时间，操作地点
			json.put("return_content",mRemark.getText().toString());//回复内容
			// Either the first department or the last one picked in the spinner; see
			// parseDeptResult.
			json.put("receive_dept",DeptId);//接收归属
			
			json.put("OperType", "replyNetFaultOrderForEbiz");
			json.put("ass_accuracy", AccurateVal);	//准确
			json.put("ass_integrity", FullVal);		//完整
			json.put("ass_satisf", SupportVal);		//支撑
			// && binds tighter than ||, so the request goes out when all three ratings are at
			// least 3 or the evaluation text is non-blank. For example, ratings 5, 2 and 5 with an
			// empty evaluation show the alert; the same ratings with any text are sent.
			if(AccurateVal >=3  && FullVal >= 3 && SupportVal >= 3 || !Evaluate_et.getText().toString().trim().equals("")){
				// Trimmed, and it may be empty when every rating is 3 or more.
				json.put("ass_opinion", Evaluate_et.getText().toString().trim());// 评价
				String url=BusiURLs.EOMS_ENTRANCE_API;
				Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
				mPgDialog = createPgDialog(R.string.submitting_and_wait); 
				mPgDialog.show();
				// Replaces the department callback with the submit callback.
				replyOrderCallback = new JsonAjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseSubmitResult(url,json,status);
					}
				};
				Log.e(TAG, "请求参数json:"+json.toString());
				aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
			}else{
				// The JSON built above is dropped, and the user stays on the form to add an
				// evaluation.
				DialogFactory df = new DialogFactory();
				df.createAlertDialog(this, "提示", "评分低于3，必须填写详细评价", "确定").show();
			}
		} catch (JSONException e) {
			AlertUtils.showAlert(ReplyOrderNetFaultActivity.this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		}catch(Exception e){
			AlertUtils.showAlert(ReplyOrderNetFaultActivity.this, R.string.opt_prompt,R.string.unknown_error);
			e.printStackTrace();
		}
		
			
			
		}
	}
	
	/**
	 * Shared by both requests. Cancelling the dialog calls aQuery.ajaxCancel() before closing it.
	 */
	private Dialog createPgDialog(int resid){
		DialogFactory df = new DialogFactory();
		Dialog d = df.createProgressDialog(this, res.getString(resid));
		d.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return d;
	}
	
	/**
	 * JsonCallbackHandler gets the raw reply together with this parser. The department list is
	 * built only in onSuccess.
	 */
	private void parseDeptResult(String url, JSONObject json, AjaxStatus status) {
		JsonEomsParser parser = new JsonEomsParser(mAppContext){

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据2",json.toString());
				// Each entry of "list" must have deptID and deptName. getString throws
				// JSONException otherwise, and the exception leaves onSuccess.
				JSONArray workOrderArr = json.optJSONArray("list");
				if(workOrderArr != null && workOrderArr.length()>0){
				receive_deptArr=new String[workOrderArr.length()];
				for(int i=0;i<workOrderArr.length();i++){
					JSONObject cancelReason = workOrderArr.getJSONObject(i);
					Map<String, String>  map =new HashMap<String, String>();
					map.put("RETURN_CODE",cancelReason.getString("deptID"));
					map.put("RETURN_NAME",cancelReason.getString("deptName"));
					receive_deptList.add(map);
					receive_deptArr[i]= cancelReason.getString("deptName");					
				}
				// The first department becomes the default, matching the spinner's first item.
				DeptId=receive_deptList.get(0).get("RETURN_CODE");
			}else
			{
				// A missing or empty list gives one placeholder label. receive_deptList and DeptId
				// are left as they were.
				receive_deptArr=new String[1];
				receive_deptArr[0]="无接收部门数据";
			}
				// This step runs in both branches, so the spinner always gets an adapter.
				receive_deptAdapter = new ArrayAdapter<String>(ReplyOrderNetFaultActivity.this, android.R.layout.simple_spinner_item,receive_deptArr);
				receive_deptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				receive_dept.setAdapter(receive_deptAdapter);
				//增加Item选中事件监听
				receive_dept.setOnItemSelectedListener(new OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						// 无部门数据时只显示占位项，没有对应的科室
						if(arg2 < receive_deptList.size()){
							DeptId=receive_deptList.get(arg2).get("RETURN_CODE").toString();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
					
				});
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		// Runs only through JsonCallbackHandler. A successful reply shows a success dialog.
		JsonEomsParser parser = new JsonEomsParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderNetFaultActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// REFRESH is set and the screen finishes only after the user confirms the
						// success dialog.
						ReplyOrderNetFaultActivity.this.setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
						dialog.dismiss();
						ReplyOrderNetFaultActivity.this.finish();							
					}
				});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	
	/*======自定义函数========*/
	private void DrawFllBtn() {
		// Children 1 to FullVal get the filled star and the rest get bstar_1. For example,
		// FullVal=3 fills children 0 to 2 and clears 3 and 4.
		for(int i=1;i<=FullVal;i++){
			ImageButton button = (ImageButton) ly_Full.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.star));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		for(int i=FullVal+1;i<=5;i++){
			ImageButton button = (ImageButton) ly_Full.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
	}
	private void DrawSupportBtn() {
		// Same scheme as DrawFllBtn, applied to ly_Support with SupportVal.
		for(int i=1;i<=SupportVal;i++){
			ImageButton button = (ImageButton) ly_Support.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.star));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		for(int i=SupportVal+1;i<=5;i++){
			ImageButton button = (ImageButton) ly_Support.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
	}
	private void DrawAccurateBtn() {
		// Same scheme as DrawFllBtn, applied to ly_Accurate with AccurateVal.
		for(int i=1;i<=AccurateVal;i++){
			ImageButton button = (ImageButton) ly_Accurate.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.star));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		for(int i=AccurateVal+1;i<=5;i++){
			ImageButton button = (ImageButton) ly_Accurate.getChildAt(i-1);
			button.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			button.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
	}
	public void onClick(View v) {
		// Each star button sets its own row's rating to the button's position, 1 to 5, and
		// repaints only that row. Ids not listed here are ignored.
		switch(v.getId()){
		/**
		 * 准确
		 */
		case R.id.ImgBtn_Accurate1:
			AccurateVal=1;
			DrawAccurateBtn();
			break;
		case R.id.ImgBtn_Accurate2:
			AccurateVal=2;
			DrawAccurateBtn();
			break;
		case R.id.ImgBtn_Accurate3:
			AccurateVal=3;
			DrawAccurateBtn();
			break;
		case R.id.ImgBtn_Accurate4:
			AccurateVal=4;
			DrawAccurateBtn();
			break;
		case R.id.ImgBtn_Accurate5:
			AccurateVal=5;
			DrawAccurateBtn();
			break;
			
		/**
		 * 完整
		 */
		case R.id.ImgBtn_Full1:
			FullVal=1;
			DrawFllBtn();

			break;
		case R.id.ImgBtn_Full2:
			FullVal=2;
			DrawFllBtn();
			break;
		case R.id.ImgBtn_Full3:
			FullVal=3;
			DrawFllBtn();
			break;
		case R.id.ImgBtn_Full4:
			FullVal=4;
			DrawFllBtn();
			break;
		case R.id.ImgBtn_Full5:
			FullVal=5;
			DrawFllBtn();
			break;
			
		/**
		 * 支撑
		 */
		case R.id.ImgBtn_Suppor1:
			SupportVal=1;
			DrawSupportBtn();
			break;
		case R.id.ImgBtn_Suppor2:
			SupportVal=2;
			DrawSupportBtn();
			
			break;
		case R.id.ImgBtn_Suppor3:
			SupportVal=3;
			DrawSupportBtn();
			break;
		case R.id.ImgBtn_Suppor4:
			SupportVal=4;
			DrawSupportBtn();
			break;
		case R.id.ImgBtn_Suppor5:
			SupportVal=5;
			DrawSupportBtn();
			break;
		}
	}
}
