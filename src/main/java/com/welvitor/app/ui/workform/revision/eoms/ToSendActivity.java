/*
 * Lets a user forward a work order to chosen users and departments by posting a request to the
 * EOMS entrance endpoint. onCreate reads the order code, flow ID and next-handler ID from the
 * launching intent, then initControls wires the buttons and shows a location note built from
 * cached coordinates. The picker started with request code 1 returns its selection through
 * onActivityResult, which rebuilds userIDList and depIDList. doSubmit requires a remark and at
 * least one entry in either array before it posts. Each request shows a progress dialog held in
 * mPgDialog, and the matching callback dismisses it before a JsonEomsParser handles the reply.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.android.util.StringUtils;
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

public class ToSendActivity extends BaseActivity {

	private final static String mTitleName = "转派处理";

	private final static String TAG = ToSendActivity.class.getSimpleName();

	private Intent intent ;

	private TextView mWorkorderCode;
	private EditText mRemark;
	private Button mUserSelectBtn;
	TextView texDep,texUser,loc_et;


	/**
	 * All three come from the launching intent's extras and are sent unchanged in the forward
	 * request; order_code is also shown in mWorkorderCode.
	 */
	private String eoms_flow_id,eoms_user_id,order_code;

	private Button mConfirmBtn, mCancelBtn;


	private WebView webView;

	/**
	 * Holds the progress dialog of the latest request; each request replaces it, and a callback
	 * dismisses whatever this field holds when its reply arrives.
	 */
	private Dialog mPgDialog;


	private Session session;
	private Resources res;



	private Spinner receive_dept;//接收部门
	private ArrayAdapter<String> receive_deptAdapter;//下拉列表数据适配器
	private List<Map<String, String>> receive_deptList = new ArrayList<Map<String,String>>();//用于存放接收部门
	protected String[] receive_deptArr; //接收部门列表
	/**
	 * Set to the first entry's RETURN_CODE when the list loads and updated on each spinner
	 * selection; keeps its previous value when the list comes back empty.
	 */
	private String DeptId = "";//接收部门ID


	private AjaxCallback<JSONObject> replyOrderCallback;
	private AjaxCallback<JSONObject> workOrderViewDataCallback;

	/**
	 * Display text returned by the picker, shown as-is in texUser and texDep.
	 */
	private String userList="";  //转发用户
	private String depList="";   //转发部门

	/**
	 * Rebuilt by onActivityResult from '#'-separated IDs; doSubmit sends nothing while both arrays
	 * are empty.
	 */
	private JSONArray userIDList=new JSONArray(); //转发用户userid
	private JSONArray depIDList=new JSONArray(); //转发部门ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workorder_fault_tosend_bz);

		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		// The launching intent must carry these extras; the getString calls below read from the
		// bundle directly.
		Bundle data = getIntent().getExtras();
		order_code=data.getString("OrderCode");
		eoms_flow_id=data.getString("eoms_flow_id");
		eoms_user_id=data.getString("eoms_user_id");
		initControls();
	}



	public void initControls() {
		mWorkorderCode = (TextView) findViewById(R.id.workorder_code_tv);
		mWorkorderCode.setText(order_code);//显示工单编码
		mRemark = (EditText) findViewById(R.id.remark_et);
		loc_et = (TextView) findViewById(R.id.loc_et);
		texDep=(TextView) findViewById(R.id.tex_zfbmdel);//获取显示部门TextView
		texUser=(TextView) findViewById(R.id.tex_zfyhdel);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		// Submission goes through a confirmation dialog, and only its positive button calls
		// doSubmit.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(ToSendActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_send_order));
				builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});
				builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}

		});






		mCancelBtn = (Button) findViewById(R.id.cancel);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		mUserSelectBtn = (Button) findViewById(R.id.userSelect);

		// Request code 1 is the value onActivityResult checks to recognise the picker's reply.
		mUserSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ToSendActivity.this, userSelectActivity.class);
				startActivityForResult(intent, 1);

			}
		});
		Log.d(TAG, "百度定位服务是否启动: " + (mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted() ?  "是" : "否"));
		// The note built below does not wait for this request; it reads whatever coordinates are
		// already stored in the "uploadlocation" preferences.
		if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
			Log.d(TAG, "发起百度定位请求");
			mAppContext.mLocationClient.requestLocation();

		}
		SharedPreferences usersetting= getApplicationContext().getSharedPreferences("uploadlocation", MODE_PRIVATE);
		// Pattern "#.0" keeps one decimal and drops a leading zero: 39.9087 becomes "39.9", while
		// the default "0" becomes ".0".
		DecimalFormat df = new DecimalFormat("#.0");
		// Missing keys default to "0", so a device with no stored fix shows zero coordinates; a
		// non-numeric stored value would make parseDouble throw here.
		Double longitude= Double.parseDouble(usersetting.getString("Location_longitude","0"));
		Double latitude= Double.parseDouble(usersetting.getString("Location_latitude","0"));
		String address=usersetting.getString("Location_address","");
		String remark="时间:"+DateUtils.getDateStr(new Date())+"\n参考位置:\n纬度:"+df.format(latitude)+"\n经度:"+df.format(longitude)+"\n参考地址:"+address;
		loc_et.setText(remark);

	}

	/**
	 * Each callback dismisses the progress dialog first and then routes the reply to its parser;
	 * doSubmit and initDatas build equivalent callbacks right before each request.
	 */
	private void initAjaxCallback() {

		workOrderViewDataCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseDeptResult(url, json, status);
			}
		};

		replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseSubmitResult(url, json, status);
			}
		};
	}



	/**
	 * 初始化远程数据
	 */
	private void initDatas() {

		// Asks the server for the forward-target list (ServiceName "doForwardUsers", OperType
		// "transNetFaultDeptForEbiz"); the reply goes to parseDeptResult, which fills the
		// receive_dept spinner.
		JSONObject json = new JSONObject();
		try {

			json.put("uerID", SessionManager.getInstance().getUsername());
			json.put("orderCode", order_code);
			json.put("phone", getPhoneNumber());
			json.put("ServiceName", "doForwardUsers");//资源接口标识
			json.put("OperType", "transNetFaultDeptForEbiz");//业务操作类型

			String url = BusiURLs.EOMS_ENTRANCE_API;

			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);

			// The dialog is shown before the call so that cancelling it also cancels the request
			// through the listener set in createPgDialog.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			workOrderViewDataCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseDeptResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:"+json.toString());
			aQuery.ajax(url, params, JSONObject.class, workOrderViewDataCallback);


		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
		}
	}



	/**
	 * Builds a progress dialog showing the given string; cancelling it calls aQuery.ajaxCancel so
	 * the pending request is dropped along with the dialog.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(resId));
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
	 * Turns the reply's "list" array into two structures in the same order: receive_deptList holds
	 * maps of RETURN_CODE (user_id) and RETURN_NAME (user_name), and receive_deptArr holds the
	 * names for the spinner. For example [{"user_id":"D1","user_name":"Ops"}] gives DeptId "D1"
	 * and one spinner item "Ops".
	 */
	private void parseDeptResult(String url, JSONObject json, AjaxStatus status){
		JsonEomsParser parser = new JsonEomsParser(mAppContext){
			@Override
			protected void onSuccess(JSONObject json)
					throws Exception {
				Log.e( "返回数据2", json.toString());
				JSONArray workOrderArr = json.optJSONArray("list");
				if (workOrderArr != null && workOrderArr.length() > 0) {
					receive_deptArr = new String[workOrderArr.length()];
					for(int i = 0; i < workOrderArr.length(); i++){

						// A missing user_id or user_name makes getString throw out of onSuccess,
						// so the remaining entries are not read.
						JSONObject cancelReason = workOrderArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_CODE", cancelReason.getString("user_id"));
						map.put("RETURN_NAME", cancelReason.getString("user_name"));
						receive_deptList.add(map);
						receive_deptArr[i] = cancelReason.getString("user_name");
					}
	//				接收部门ID
					DeptId = receive_deptList.get(0).get("RETURN_CODE");
				}
				else{
					// With no entries the spinner gets a single placeholder item and DeptId is
					// left unchanged.
					receive_deptArr = new String[1];
					receive_deptArr[0] = "无接收部门数据";
				}

				//初始化接收部门下拉列表
				receive_deptAdapter = new ArrayAdapter<String>(ToSendActivity.this,
						android.R.layout.simple_spinner_item, receive_deptArr);
				//绑定 Adapter到控件
				receive_deptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				receive_dept.setAdapter(receive_deptAdapter);

				receive_dept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						// The size check stops a selection of the placeholder item (index 0 with
						// an empty list) from indexing past receive_deptList.
						if (arg2 < receive_deptList.size()) {
							DeptId = (receive_deptList.get(arg2).get("RETURN_CODE")).toString();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);

			}

		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}



	/**
	 * Checks run in order, blank remark first and then an empty selection; each shows an alert and
	 * sends nothing. A valid form is posted with OperType "transNetFaultOrderForEbiz", and the
	 * reply goes to parseSubmitResult.
	 */
	private void doSubmit() {

		JSONObject json = new JSONObject();


		if(StringUtils.isBlank(mRemark.getText()))
		{
			new DialogFactory().createAlertDialog(this, "提示", "请填写转发信息!", "确定").show();
		}

		else {
			try {

				Log.d(TAG, "百度定位服务是否启动: " + (mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted() ?  "是" : "否"));
				// As in initControls, the coordinates read below are whatever is stored at this
				// moment, not the result of this request.
				if(mAppContext.mLocationClient != null && mAppContext.mLocationClient.isStarted()){
					Log.d(TAG, "发起百度定位请求");
					mAppContext.mLocationClient.requestLocation();

				}

				// One chosen user or one chosen department is enough to pass.
				if(userIDList.length()==0 && depIDList.length()==0 )
				{
					new DialogFactory().createAlertDialog(this, "提示", "请最少选择一个转发用户或部门", "确定").show();
					return;
				}

				SharedPreferences prefs= getApplicationContext().getSharedPreferences("uploadlocation", MODE_PRIVATE);
				double longitude= Double.parseDouble(prefs.getString("Location_longitude","0"));
				double latitude= Double.parseDouble(prefs.getString("Location_latitude","0"));
				String address=prefs.getString("Location_address","");
				// Uses the raw doubles, not the one-decimal format of the on-screen note: latitude
				// 39.9087, longitude 116.4039 and address "X" give "纬度:39.9087,经度:116.4039(X)".
				String loc_address="纬度:"+latitude+",经度:"+longitude+"("+address+")";

				json.put("userId", SessionManager.getInstance().getUsername());
				json.put("order_code", order_code);
				json.put("eoms_flow_id", eoms_flow_id);//流程ID
				json.put("eoms_user_id", eoms_user_id);//下一步处理人
				json.put("forward_content", mRemark.getText());//转发内容
				json.put("return_time", DateUtils.getDateStr(new Date()));
				// The arrays hold objects such as {"User_ID1":"u1"} and {"dept_id":"d1"}, built in
				// onActivityResult.
				json.put("forward_user", userIDList);		//转发用户

				json.put("forward_dept", depIDList);		//转发部门
				json.put("forward_noteinfo",loc_address); //转发位置信息

				json.put("phone", getPhoneNumber());//客户端手机号码
				json.put("OperType", "transNetFaultOrderForEbiz");//业务操作类型

				String url = BusiURLs.EOMS_ENTRANCE_API;
				Map<String, Object> params = ParamHelper.buildJSONParam(url, json);

				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseSubmitResult(url, json, status);
					}
				};
				Log.e(TAG, "请求参数json:"+json.toString());
				aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);

			} catch (JSONException e) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * On success shows the opt_success message, and its confirm button closes the activity; the
	 * reply's URL and status go to JsonCallbackHandler together with this parser.
	 */
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		JsonEomsParser parser = new JsonEomsParser(mAppContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(ToSendActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}

		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1)
		{
			if(resultCode==RESULT_CANCELED)
			{
				if(data!=null)
				{
					// Removes the literal text backslash-n followed by three backslash-t pairs
					// (escape letters, not real whitespace) before parsing.
					String userJson = data.getStringExtra("userJson").replace("\\n\\t\\t\\t", "").trim();
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(userJson);

						userList = jsonObj.getString("userList");
						depList = jsonObj.getString("depList");
						// All four keys are read before anything changes, so a missing key throws
						// before the labels or arrays are touched and the previous selection
						// stays.
						String strUserList=jsonObj.getString("userIDList");
						String strDepList=jsonObj.getString("depIDList");

						texUser.setText(userList);
						texDep.setText(depList);
						// Fresh arrays make each pick replace the previous selection instead of
						// extending it.
						userIDList = new JSONArray();
						depIDList = new JSONArray();


						// Pieces are trimmed and blank ones skipped, so "u1#u2#" yields
						// [{"User_ID1":"u1"},{"User_ID1":"u2"}] and an empty string yields an
						// empty array.
						String[] strUserids=strUserList.split("#");
						for (String _userid : strUserids) {
							if (!_userid.trim().equals(""))
							{
								JSONObject userIdObj= new JSONObject();
								userIdObj.put("User_ID1", _userid.trim());
								userIDList.put(userIdObj);
							}
						}

						String[] strDepids=strDepList.split("#");
						for (String _depid : strDepids) {
							if (!_depid.trim().equals(""))
							{
								JSONObject DepiddObj= new JSONObject();
								DepiddObj.put("dept_id", _depid.trim());
								depIDList.put(DepiddObj);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
