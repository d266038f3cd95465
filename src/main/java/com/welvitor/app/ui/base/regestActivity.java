/*
 * Runs a registration screen that collects a user name, phone number, password and its
 * confirmation, an email, an SMS code and a local network chosen from a spinner. Each field is
 * checked when it loses focus, which writes a message into its paired error TextView, and the
 * message is cleared when the field gains focus again. The get-code button makes a 4-digit code on
 * the device, keeps it in noteCode and sends it with optType "1" to the registration endpoint,
 * then starts a 60-second countdown that keeps the button disabled. Submit passes only when every
 * error view is empty and the required fields are filled, and then posts optType "2" to the same
 * endpoint. Both requests share regestCallback, which closes the progress dialog and shows an
 * alert based on the response.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class regestActivity extends BaseActivity  implements View.OnClickListener,View.OnFocusChangeListener{
	private String TAG = "regestActivity";
	private String titleName = "注册";
	private Context mContext;
	private Resources res;
	private Spinner local_net;
	private EditText user_name;
	private EditText tel_no;//电话号码
	private EditText emal_addres;//邮箱地址
	private EditText pass_word;//密码
	private EditText tow_password;//再次输入密码
	private EditText smsCode;//手机收到的验证码
	private Button btn_commit;//提交按钮
	private Button btn_canel;//取消按钮
	private Button btn_getNote;//发送验证码到手机
	private TextView user_name_error;
	private TextView tel_no_error;//电话号码
	private TextView emal_addres_error;//邮箱地址
	private TextView pass_word_error;//密码
	private TextView tow_password_error;//再次输入密码
	private TextView smsCodeError;//手机收到的验证码
	private boolean iserror = false;
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> regestCallback;
	private LinearLayout loading;
	private boolean isLoading = false;
	/**
	 * Runs parallel to loaclName: the spinner shows the names, and its selected position indexes
	 * this array to get the id sent as localNet, so both arrays must keep the same order and
	 * length.
	 */
	private String[] loaclIds = {"2","912","913","915","917","919","290","910","911","914","916"};
	private String[] loaclName = {"省公司","榆林","渭南","安康","宝鸡","铜川","西安","咸阳","延安","商洛","汉中"};//本地网名称
	/**
	 * Holds the last code from createNoteCode; the SMS field is compared against it on blur, so
	 * before any code is requested every entry fails.
	 */
	private String noteCode = "";//生成的验证码
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar(titleName, true, false);
		setContentView(R.layout.user_regest);
		res = getResources();
		initControls();
		// res must already be set, because createPgDialog reads the loading text from it.
		mPgDialog = createPgDialog();
		initAjaxCallback();
	}

    private void initControls() {
    	
    	local_net = (Spinner) findViewById(R.id.local_net);
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,loaclName);
    	local_net.setAdapter(adapter);
    	user_name = (EditText) findViewById(R.id.user_name);
    	user_name.setOnFocusChangeListener(this);
    	user_name_error = (TextView) findViewById(R.id.user_name_error);
    	tel_no = (EditText) findViewById(R.id.tel_no);
    	tel_no.setOnFocusChangeListener(this);
    	tel_no_error = (TextView) findViewById(R.id.tel_no_error);
    	pass_word = (EditText) findViewById(R.id.pass_word);
    	pass_word.setOnFocusChangeListener(this);
    	pass_word_error = (TextView) findViewById(R.id.pass_word_error);
    	tow_password = (EditText) findViewById(R.id.tow_password);
    	tow_password.setOnFocusChangeListener(this);
    	tow_password_error = (TextView) findViewById(R.id.tow_password_error);
    	emal_addres = (EditText) findViewById(R.id.emal_address);
    	emal_addres.setOnFocusChangeListener(this);
    	emal_addres_error = (TextView) findViewById(R.id.emal_address_error);
    	smsCode = (EditText) findViewById(R.id.sms_code);
    	smsCode.setOnFocusChangeListener(this);
    	smsCodeError = (TextView) findViewById(R.id.sms_code_error);
    	btn_commit = (Button) findViewById(R.id.replyorder_confirm_btn);
    	btn_commit.setOnClickListener(this);
    	btn_canel = (Button) findViewById(R.id.replyorder_cancel_btn);
    	btn_canel.setOnClickListener(this);
    	btn_getNote = (Button) findViewById(R.id.btn_getNote);
    	btn_getNote.setOnClickListener(this);
    	timer = new Timer();
    }

    private void initAjaxCallback() {
        // One callback serves both the code request and the registration request, and each reply
        // is told apart only by the optType it carries.
        regestCallback = new JsonAjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Dismisses first so the progress dialog closes on every outcome; the isShowing
                // check below dismisses it again if it is still up.
                mPgDialog.dismiss();
                parseResult(url, json, status);
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
            }
        };
    }

    /**
     * Pairs an anonymous JsonResultParser with JsonCallbackHandler, which receives the raw url,
     * json and status; onFailure shows the resultMsg it is given.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				new DialogFactory().createAlertDialog(
						regestActivity.this, "提示", resultMsg, "确定").show();
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A reply without optType defaults to "2" and counts as registration success; any
				// other value, such as "1", shows the code-sent message.
				if(json.optString("optType", "2").equals("2")){
					//注册成功
					new DialogFactory().createAlertDialog(
							regestActivity.this, "提示", "注册成功", "确定").show();
				}else{
					new DialogFactory().createAlertDialog(
							regestActivity.this, "提示", "验证码发送成功", "确定").show();
				}
				
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.replyorder_cancel_btn:
			finish();
			break;
		case R.id.replyorder_confirm_btn:
			// isValid reads only the error views and the field texts, so the content checks come
			// from the earlier blur checks.
			if(isValid()){
				loading(true);
				if(!isLoading){
					String url = BusiURLs.STAFF_REGEST_API;
					Map<String, Object> params = null;
					JSONObject json = new JSONObject();
					try {
						json.put("username", user_name.getText());
						json.put("telNo", tel_no.getText());
						json.put("passWord", pass_word.getText());
						// The spinner starts at position 0, so an untouched spinner sends
						// loaclIds[0].
						json.put("localNet", loaclIds[local_net.getSelectedItemPosition()]);
						// Registration always sends an empty emalAddress, whatever the email field
						// holds.
						json.put("emalAddress", "");
						json.put("optType", "2");//1--验证码 2--注册
						params = ParamHelper.buildJSONParam(url, json);
					} catch (JSONException e) {
						e.printStackTrace();
						loading(false);
					}
					aQuery.ajax(url, params, JSONObject.class, regestCallback);
				}
				
			}else{
				new DialogFactory().createAlertDialog(
						regestActivity.this, "提示", "注册项没有填写或填写错误", "确定").show();
			}
			break;
		case R.id.btn_getNote:
			// Requires exactly 11 digits: "13800000000" passes, while a 10-digit entry shows the
			// alert and returns before the button is disabled.
			if(!tel_no.getText().toString().matches("^\\d{11}$")){
				new DialogFactory().createAlertDialog(
						regestActivity.this, "提示", "手机号码不符合规范", "确定").show();
				return;
			}
			// Only the countdown's onPostExecute makes the button clickable again, so it stays
			// disabled for the full 60 seconds whatever the response is.
			btn_getNote.setClickable(false);
			mPgDialog.show();
			if(!isLoading){
				loading(true);
				String url = BusiURLs.STAFF_REGEST_API;
				Map<String, Object> params = null;
				JSONObject json = new JSONObject();
				try {
					json.put("username", user_name.getText());
					json.put("telNo", tel_no.getText());
					json.put("passWord", pass_word.getText());
					json.put("localNet", loaclIds[local_net.getSelectedItemPosition()]);
					json.put("emalAddress", emal_addres.getText());
					// Makes a new code on every request, which replaces noteCode, so a code from
					// an earlier request no longer matches.
					json.put("noteCode", createNoteCode());
					json.put("optType", "1");//1--验证码 2--注册
					params = ParamHelper.buildJSONParam(url, json);
				} catch (JSONException e) {
					e.printStackTrace();
					loading(false);
				}
				aQuery.ajax(url, params, JSONObject.class, regestCallback);
			
				//启动重发倒计时
				new myAsyncTask().execute("");
			}

			
			break;

		default:
			break;
		}
    	
    }
    
    
    /**
     * Sleeps one second 60 times on a background thread and publishes the loop index after each
     * sleep; the UI-thread callbacks update the button. When a sleep is interrupted, that step
     * publishes nothing and the loop goes on.
     */
    class myAsyncTask extends AsyncTask<String, Integer, Object>{

    	@Override
    	protected Object doInBackground(String... params) {
    		for(int i = 0;i < 60;i++){
	    		try {
					Thread.currentThread().sleep(1000);
					publishProgress(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		super.onPostExecute(result);
    		btn_getNote.setClickable(true);
    		btn_getNote.setText("获取验证码");
    		btn_getNote.setTextColor(Color.parseColor("#000000"));
    	}

    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		super.onProgressUpdate(values);
    		// Shows 60 minus the index: index 0 after the first second gives 60 and index 59 gives
    		// 1, after which onPostExecute restores the label.
    		btn_getNote.setText(60 - values[0] + "秒可重发");
    		btn_getNote.setTextColor(Color.parseColor("#999999"));
    	}
    }

    /**
     * 生成随机验证码
     */
    private String createNoteCode() {
    	// Cleared first so the digits from a previous call are not appended to.
    	noteCode = "";
    	 SecureRandom r = new SecureRandom();
    	for(int i = 0;i < 4;i++){
    		// Each step adds one digit from 0 to 9, so the result is always four characters and
    		// keeps leading zeros, as in "0472".
    		noteCode += r.nextInt(10);
    	}
		return noteCode;//随机生成4位验证码
	}

	/**
	 * A field that was never focused has an empty error view and passes if it is non-empty; the
	 * email field and the spinner are not required.
	 */
	private boolean isValid() {
		if (user_name_error.getText().toString().equals("")
			&& tel_no_error.getText().toString().equals("")
			&& smsCodeError.getText().toString().equals("")
			&& pass_word_error.getText().toString().equals("")
			&& tow_password_error.getText().toString().equals("")
			&& emal_addres_error.getText().toString().equals("")
			&& !user_name.getText().toString().equals("")
			&& !tel_no.getText().toString().equals("")
			&& !smsCode.getText().toString().equals("")
			&& !pass_word.getText().toString().equals("")
			&& !tow_password.getText().toString().equals("")) {
			return true;
		}else{
			return false;
		}
		
	}

	@Override
    public void onFocusChange(View v, boolean hasFocus) {
    	// Losing focus only ever sets an error message, and the else branch clears it when the
    	// field is focused again, so a fixed value shows no error until the next blur check.
    	if(!hasFocus){
    		switch (v.getId()) {
			case R.id.user_name:
				// Lengths from 2 to 8 inclusive pass; a length of 1 or 9 sets the message.
				if(user_name.length()<2||user_name.length()>8){
					user_name_error.setText("用户名必须在2-7位之间");
					iserror = false;
				}
				break;
			case R.id.tel_no:
				// Stricter than the get-code check: "23800000000" has 11 digits but fails here,
				// because the number must start with 1.
				if(!tel_no.getText().toString().matches("^1\\d{10}$")){
					tel_no_error.setText("电话号码必须是11位数字");
					
				}
				break;
			case R.id.sms_code:
				// The comparison uses the untrimmed text, so "0472 " fails against a code of
				// "0472".
				if (smsCode.getText().toString().trim().equals("")||!smsCode.getText().toString().equals(noteCode)) {
					smsCodeError.setText("验证码错误");
				}
				break;
			case R.id.pass_word:
				// Uses the same 2 to 8 character range as the user name.
				if(pass_word.length()<2||pass_word.length()>8){
					pass_word_error.setText("密码必须在3-7位之间");
				}
				break;
			case R.id.tow_password:
				// Checked only when the confirmation field loses focus, so a password changed
				// later is not compared again until the confirmation is blurred once more.
				if(!pass_word.getText().toString().equals(tow_password.getText().toString())){
					tow_password_error.setText("两次输入密码不一致，请确认");
				}
				break;
			case R.id.emal_address:
				// An empty email is allowed, and only a non-empty value is matched against the
				// pattern.
				if(!emal_addres.getText().toString().equals("") && !emal_addres.getText().toString().matches("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")){
					emal_addres_error.setText("你所输入的邮箱地址不合法");
				}
				break;

			default:
				break;
			}
    	}else{
    		switch (v.getId()) {
			case R.id.user_name:
				user_name_error.setText("");
				break;
			case R.id.tel_no:
				tel_no_error.setText("");
				break;
			case R.id.sms_code:
				smsCodeError.setText("");
				break;
			case R.id.pass_word:
				pass_word_error.setText("");
				break;
			case R.id.tow_password:
				tow_password_error.setText("");
				break;
			case R.id.emal_address:
				emal_addres_error.setText("");
				break;

			default:
				break;
			}
    	}
    }
	/**
	 * Shows or hides the shared progress dialog, creating it again if it is null, so callers never
	 * have to create it themselves.
	 */
	private void loading(boolean flag) {
	
	            if (flag) {
	                if (mPgDialog == null) {
	                    mPgDialog = createPgDialog();
	                }
	                mPgDialog.show();
	            } else {
	               mPgDialog.dismiss();
	            }
    }
	/**
	 * Cancelling the dialog aborts the pending aQuery requests; the local variable shadows the
	 * field, and the caller assigns the returned dialog to it.
	 */
	private Dialog createPgDialog() {
	    Dialog mPgDialog = new DialogFactory().createProgressDialog(this,  res.getString(R.string.loading_and_wait));
	    mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
	        @Override
	        public void onCancel(DialogInterface dialog) {
	            aQuery.ajaxCancel();
	            dialog.dismiss();
	        }
	    });
	    return mPgDialog;
	}

}
