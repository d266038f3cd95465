/*
 * Signs the user in against the staff login API and routes them onward by how many jobs the
 * account holds. initControls restores the remembered username, its stored password and its system
 * tag from the local ebizDB. Each login button sets loginType and then calls doLogin, which
 * validates the fields, may swap in credentials stored for that system, and posts the request. The
 * response reaches parseResult through JsonCallbackHandler. On success parseResult posts a
 * notification, saves credentials, fills the session, then loads the menu directly or hands the
 * job list to JobListActivity.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.welvitor.app.BaseURLs;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.bean.base.passSysInfo;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.db.EBizDB;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.CryptUtils;
import com.welvitor.app_yw.R;
import com.welvitor.pushPlatform.Utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private final static String TAG = LoginActivity.class.getSimpleName();
	private static final int ROOT_ID = -1;
	private static final int FEEDBACK_TAG_ID = 1;		
	private static final int SETTINGS_TAG_ID = 2;	
	private static final int ABOUT_TAG_ID = 3;		
	private static final int EXIT_TAG_ID = 4;

	private EditText mUsername;
	private EditText mPassword;
	private CheckBox mKeepUsername;
	private CheckBox mTransUsername;
	private Button mLoginButton;
	private Button mEomsButton;
	private Button mPowerButton;
	private Button mRegestButton;
	private Dialog mPgDialog;
	private Resources res;
	
	/**
	 * System tag such as "eoms", "power" or "data". It is set by the button pressed or restored
	 * from the stored "sys" value, and it keys the local credential lookups and writes.
	 */
	private String loginType;
	/**
	 * True while the switch-account box is checked. doLogin then ignores the credentials stored
	 * for the system, and onSuccess stores the typed ones through keepUserInfo instead of
	 * addOrUpdatePassword.
	 */
	private boolean transCheck;
	/**
	 * The prefilled username and decrypted password, kept so that unchecking the switch-account
	 * box can put them back.
	 */
	private String lastUsername;
	private String lastUserPasswd;
	
	/**
	 * Held in a field so the callback stays referenced while the request is in flight.
	 */
	private AjaxCallback<JSONObject> loginCallback;
	
	private NotificationManager nm = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		getSupportActionBar().hide();

		res = getResources();
		// Runs before the preference writes below, so it reads the keep-username flag left by the
		// previous run. On a first launch that is the default false and nothing is prefilled.
		// Afterwards it is true unless the box was unchecked.
		initControls();
		
		//设置状态栏通知
		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		//控制首选项：保持用户名选中，关闭自动登录
		doPrefKeepUsername(true);
		// The auto-login preference is switched off on every start.
		doPrefKeepLogin(false);
	}
	// 初始化控件
	private void initControls() {
		mPgDialog = new DialogFactory().createProDialog(this, res.getString(R.string.login_ing));

		mUsername = (EditText) findViewById(R.id.username_et);
		mPassword = (EditText) findViewById(R.id.password_et);

		mKeepUsername = (CheckBox) findViewById(R.id.keep_username_cb);
		mKeepUsername.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				doPrefKeepUsername(isChecked);
				
			}
		});
		
		mTransUsername = (CheckBox) findViewById(R.id.trans_username_cb);
		mTransUsername.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checking clears both fields so another account can be typed. Unchecking restores
				// lastUsername and lastUserPasswd, which stay null when nothing was prefilled.
				if (isChecked) {
					mPassword.setText("");
					mUsername.setText("");
					mUsername.requestFocus();
					transCheck = true;
				}else{
					mPassword.setText(lastUserPasswd);
					mUsername.setText(lastUsername);
					transCheck = false;
				}
			}
		});
		
		boolean flag = getPrefKeepUsername();
		if (flag) {
			mKeepUsername.setChecked(true);
			String tUsername = getPrefUsername();
			// The stored map gives the encrypted password and the system tag of this username's
			// last saved login. The tag becomes the initial loginType.
			Map retMap = AppContext.ebizDB.getPassword(tUsername);
			String tPasswd = (String)retMap.get("password");
			String passWd = EBizDB.decryptString(tPasswd);
			loginType =  (String)retMap.get("sys");
     		lastUsername = tUsername;
     		lastUserPasswd = passWd;
			// With no stored password, focus goes to the password field. Otherwise the decrypted
			// password is filled in.
			if (tPasswd != null) {
				mPassword.setText(passWd);
			} else {
				mPassword.requestFocus();
			}
			mUsername.setText(tUsername);
		} else {
			mUsername.requestFocus();
		}
		
		mEomsButton = (Button) findViewById(R.id.eoms_btn);
		mEomsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three login buttons differ only in the system tag they set before the shared
				// doLogin.
				loginType = "eoms";
				doLogin();
			}
		});
		
		mPowerButton = (Button) findViewById(R.id.dl_btn);
		mPowerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 loginType = "power";
				doLogin();
			}
		});
		
		mLoginButton = (Button) findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginType = "data";
			   doLogin();
			}
		});
		
		mRegestButton = (Button) findViewById(R.id.regest_btn);
		//注册
		mRegestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, regestActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 处理隐藏登录程序
	 */
	private void doLoginService() {
		AppMenuConfig appMenuConfig = new AppMenuConfig();
		// Builds a menu config that points at a fixed resource-search class and hands it to
		// MenuHelper.handleIntegrMenu with an empty bundle.
		appMenuConfig.setMenuUri("com.welvitor.android.manager.ressearch.ResourceSearch");
		MenuHelper.handleIntegrMenu(this, new Bundle(), appMenuConfig);
	}
	/**
	 * 处理用户登录
	 */
	@SuppressWarnings("unchecked")
	private void doLogin() {
		Map<String, Object> params = null;
		
		// Both checks look at the typed text before any stored credentials replace it. An empty
		// field therefore stops the login even when the system has stored values.
		if (StringUtils.isBlank(mUsername.getText())) {
			new DialogFactory().createAlertDialog(this, "提示",
								res.getString(R.string.username_null), "确定").show();
			return;
		}
		if (StringUtils.isBlank(mPassword.getText())) {
			new DialogFactory().createAlertDialog(this, "提示", 
								res.getString(R.string.password_null), "确定").show();
			return;
		}
		
	

		// When the local database holds a record for this system and no account switch is
		// requested, the stored username and password overwrite the typed ones. They are validated
		// again because the stored values may be empty, then written back with keepPassword.
		String tSys = AppContext.ebizDB.getSys(loginType);
		if (StringUtils.isNotBlank(tSys) && !transCheck) {
			Map retUserInfo = AppContext.ebizDB.getUserBySys(loginType);
			String username = (String)retUserInfo.get("username");
			String password = (String)retUserInfo.get("password");
			String passWd = EBizDB.decryptString(password);
			mUsername.setText(username);
			mPassword.setText(passWd);
			if (username == null || username.equals("")) {
				new DialogFactory().createAlertDialog(this, "提示",
						res.getString(R.string.username_null), "确定").show();
						return;
			}
			if (passWd == null || passWd.equals("")) {
				new DialogFactory().createAlertDialog(this, "提示",
						res.getString(R.string.password_null), "确定").show();
						return;
			}
			AppContext.ebizDB.keepPassword(mUsername.getText().toString(), mPassword.getText().toString(), loginType);
		}
		
		// The username preference is written before the request goes out, so it is saved even if
		// the login then fails.
		boolean checked = mKeepUsername.isChecked();
		if (checked) {
			this.doPrefUsername(mUsername.getText().toString());
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("username", mUsername.getText());
			// The server always receives "mobile_tel" as loginType. The system tag held in the
			// field is used only locally.
			json.put("loginType", "mobile_tel");
			json.put("password", CryptUtils.encryptString(mPassword.getText().toString()));
			params = ParamHelper.buildJSONParam(BaseURLs.STAFF_LOGIN_API, json);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		// 显示等待进度条
		mPgDialog.show();
		
		// The callback only forwards to parseResult. The progress dialog shown above is dismissed
		// there on failure or on each success path.
		loginCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				//解析登录返回信息
				parseResult(url, json, status);
			}
		};
		// 发送异步方式POST登录请求
		aQuery.ajax(BaseURLs.STAFF_LOGIN_API, params, 
				JSONObject.class, loginCallback);
	}
	
	private void pushPlatform() {
		// step 1.百度webap推送服务的配置:创建百度推送实例 
		Log.e("baidu", "-----------调用百度1-------");
		// Starts the push service with the api_key meta-data value. The custom notification layout
		// and view ids that follow are looked up by name, so getIdentifier yields 0 if a named
		// resource is missing.
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(
					this, "api_key"));
		Log.e("baidu", "-----------调用百度2-------");
		// step 2.百度webap推送服务的配置:指定用户自定义布局
		// 为推送的状态栏通知指定用户自定义的布局，替换掉系统的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				res.getIdentifier(
						"notification_custom_builder",
						"layout", this.getPackageName()),
				R.drawable.app_icon,
				res.getIdentifier(
						"notification_title",
						"id", this.getPackageName()),
				res.getIdentifier(
						"notification_text",
						"id", this.getPackageName()));
		// 点击后自动取消通知
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		// 通知时提示声音和震动
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		
		// 指定状态栏小图标
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		
		// 指定下拉状态栏时显示的通知图标
		cBuilder.setLayoutDrawable(res.getIdentifier(
				"simple_notification_icon", "drawable",
				this.getPackageName()));
		
		// Push: 设置自定义的通知样式
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		Log.e("baidu", "-----------调用百度3-------");}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "调用onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "调用onPause");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "调用onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "LoginActivity 调用onDestroy");
		super.onDestroy();
	}
	/**
	 * 监控/拦截/屏蔽系统按键事件<p>
	 * <ul>
	 * <li>防止点击Menu时会重新创建Activity</li>
	 * <li>Back键退出程序</li>
	 * </ul>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean flag=true;
		// Back exits the whole app through UIHelper.exit and leaves flag true, so the superclass
		// never sees it. HOME and MENU return false without the superclass's handling, and SEARCH
		// is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键退出程序
			UIHelper.exit(this);
		}else if (keyCode == KeyEvent.KEYCODE_HOME) {	
			flag = false;
		}else if(keyCode == KeyEvent.KEYCODE_MENU) {
			flag = false;
		}else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 解析登录服务结果
	 * @param url
	 * @param json
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// JsonCallbackHandler decides from the status and body whether onSuccess or onFailure of
		// this parser runs.
		JsonResultParser parser = new JsonResultParser(this) {
			
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				//取消进度条对话框
				mPgDialog.dismiss();
				// On failure the server's message is shown as a toast and the user stays on the
				// login form.
				Toast.makeText(LoginActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
			}
		
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
			    //点击通知时发送的广播
				Intent intent = new Intent(AppContext.NOTIFY_BROADCAST);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent
				// across logins instead of creating a new one each time.
				PendingIntent pIntent = PendingIntent.getBroadcast(LoginActivity.this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder nb = new NotificationCompat.Builder(LoginActivity.this).setSmallIcon(R.drawable.app_icon)
						.setTicker("掌上运维运行中...").setWhen(System.currentTimeMillis()).setContentIntent(pIntent);
			    if (!"".equals(mUsername.getText().toString()) && mUsername.getText().toString() != null) {
			    	nb.setContentTitle("已登录").setContentText("当前登录工号:"+mUsername.getText().toString());
			    }else{
			    	nb.setContentTitle("未登录").setContentText("");
			    }
				Notification n = nb.build();

				// NO_CLEAR keeps the notification from being cleared, and the auto-cancel, ongoing
				// and foreground flags are removed. Notify id 0 means a later login replaces this
				// notification instead of adding another.
				n.flags |= Notification.FLAG_NO_CLEAR;
				n.flags &= ~Notification.FLAG_AUTO_CANCEL;
                n.flags &= ~Notification.FLAG_ONGOING_EVENT;
			    n.flags &= ~Notification.FLAG_FOREGROUND_SERVICE;
			    nm.notify(0, n);

			    // Saves the account, the CryptUtils-encrypted password and autoLogin true in the
			    // "secrecy" preferences, committed synchronously.
			    SharedPreferences settings = getSharedPreferences("secrecy", Context.MODE_PRIVATE);
				SharedPreferences.Editor settings_editor = settings.edit();
				settings_editor.putString("account", mUsername.getText().toString());
				settings_editor.putString("password", CryptUtils.encryptString(mPassword.getText().toString()));
				settings_editor.putBoolean("autoLogin", true);
				settings_editor.commit();
			    
				// A switched account is passed to keepUserInfo with the password text as typed.
				// Otherwise addOrUpdatePassword receives the encrypted password under the current
				// system tag.
				if (transCheck) {
					AppContext.ebizDB.keepUserInfo(mUsername.getText().toString(), mPassword.getText().toString(), loginType);
				} else {
					//加密密码
					AppContext.ebizDB.addOrUpdatePassword(mUsername.getText().toString(), CryptUtils.encryptString(mPassword.getText().toString()), loginType);
				}
				
				// optJSONObject and optJSONArray return null for missing keys. The job list and
				// staff mappings are null-checked below, but staffInfo, passSysInfo and defaultJob
				// must be present because toString is called on them directly.
				JSONObject jStaffInfo = json.optJSONObject("staffInfo");
				JSONObject jPassSys = json.optJSONObject("passSysInfo");
				JSONObject jDefaultJob = json.optJSONObject("defaultJob");
				JSONArray jNormalJobList = json.optJSONArray("normalJobList");
				StaffInfo bStaffInfo = objectMapper.readValue(jStaffInfo.toString(), StaffInfo.class);
				// The username in the staff info comes from the form field, not from the response.
				bStaffInfo.setUsername(mUsername.getText().toString());
				JobInfo bDefaultJob = objectMapper.readValue(jDefaultJob.toString(), JobInfo.class);
				passSysInfo passSys = objectMapper.readValue(jPassSys.toString(), passSysInfo.class);
				JSONArray jStaffMappingList = json.optJSONArray("staffMappingList");
				
				AppContext appContext = (AppContext) getApplication();
				// The session is filled before the branches below, because MenuHelper and
				// JobListActivity both read the staff info and default job from it.
				appContext.getSession().setDefaultJob(bDefaultJob);
				appContext.getSession().setStaffInfo(bStaffInfo);
				appContext.getSession().setPassSysInfo(passSys);
				
				// Each mapping element is parsed on its own and added to the local database. A
				// null or empty array adds nothing.
				if(jStaffMappingList != null && jStaffMappingList.length() != 0) {
					for(int i = 0; i < jStaffMappingList.length(); i ++) {
						AppStaffMapping item = objectMapper.readValue(jStaffMappingList.getString(i), AppStaffMapping.class);
						AppContext.ebizDB.addStaffMapping(item);
					}
				}
				
				// Routing by job count: none uses the default job, exactly one uses that job, and
				// two or more open job selection. For example, a three-job array dismisses the
				// dialog and passes the array string on.
				JobInfo bCurrentJob = null;
				// 没有职位列表时使用默认职位加载菜单进入主界面
				if(jNormalJobList == null || jNormalJobList.length() == 0) {
					bCurrentJob = bDefaultJob;
					// This branch does not finish the login screen, so it stays beneath the main
					// screen. The single-job branch does finish it.
					appContext.getSession().setCurrentJob(bCurrentJob);
					MenuHelper.requestMenu(LoginActivity.this, bStaffInfo.getStaffId(), 
							bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener(){
	
						@Override
						public void beforeFetched(Context context) {
						}
						
						@Override
						public void afterFetched(Context context) {
							mPgDialog.dismiss();
							UIHelper.showMain(LoginActivity.this, new Bundle());
						}
					});
				} else if(1 == jNormalJobList.length()){
					// 如果用户仅有一个职位则直接加载菜单进入主界面
					bCurrentJob = objectMapper.readValue(jNormalJobList.getString(0), JobInfo.class);
					appContext.getSession().setCurrentJob(bCurrentJob);
					MenuHelper.requestMenu(LoginActivity.this, bStaffInfo.getStaffId(), 
							bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener(){
	
						@Override
						public void beforeFetched(Context context) {
						}
						
						@Override
						public void afterFetched(Context context) {
							mPgDialog.dismiss();
							finish();
							UIHelper.showMain(LoginActivity.this, new Bundle());
						}
					});
				} else {
					
					//多个职位时进入职位选择界面
					mPgDialog.dismiss();
					// JobListActivity parses this string under the same key. The current job stays
					// unset until the user taps one there.
					Bundle bundle = new Bundle();
					bundle.putString("normalJobList", jNormalJobList.toString());
					UIHelper.showJobList(LoginActivity.this, bundle);
				}		
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	/**
	 * 保存用户名
	 * @param username 用户名
	 */
	private void doPrefUsername(String username) {
		// Written to the preferences file named by preferences_key, which getPrefUsername reads
		// back. getPrefUsername returns null if nothing was saved.
		UIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_username), username);
	}
	
	private String getPrefUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key),
				Context.MODE_PRIVATE);
		return settings.getString(
				res.getString(R.string.preferences_username), null);
	}
	/**
     * 保持用户名
     * @param flag boolean
     */
	private void doPrefKeepUsername(boolean flag) {
		UIHelper.setPreference(this, res.getString(R.string.preferences_key), 
				res.getString(R.string.preferences_keep_username), flag);
	}
	
	/**
     * 保持自动登录
     * @param flag boolean
     */
	private void doPrefKeepLogin(boolean flag) {
		UIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_auto_login), flag);
	}
	

	/**
	 * Defaults to false when the key has never been written.
	 */
	private boolean getPrefKeepUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key),
				Context.MODE_PRIVATE);
		boolean flag = settings.getBoolean(
				res.getString(R.string.preferences_keep_username), false);
		return flag;
	}
	
	private boolean getPrefKeepLogin() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key),
				Context.MODE_PRIVATE);
		boolean flag = settings.getBoolean(
				res.getString(R.string.preferences_auto_login), false);
		return flag;
	}
}
