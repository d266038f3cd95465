/*
 * Static helpers that the app's screens call to open activities, show confirmation dialogs and
 * popup windows, read and write typed SharedPreferences values, and send AQuery JSON requests for
 * password change, system authentication, version check, data sync and staff sign-in. The request
 * flows share one pattern. A dialog or popup collects input, and ParamHelper.buildJSONParam wraps
 * a parameter map or object for an API URL. Then aQuery.ajax posts it, and the reply is passed
 * through JsonCallbackHandler to a JsonResultParser whose onSuccess applies the result. Session
 * values such as staff id, current job and current authentication system come from the
 * SessionManager singleton, while shortcuts and sign-in records are written through
 * AppContext.ebizDB. The class holds no state of its own; everything is passed in or read from
 * those shared objects.
 */
package com.welvitor.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.LocationClient;
import com.welvitor.app.BaseURLs;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.service.workform.eoms.OrderReviceService;
import com.welvitor.app.ui.base.AboutActivity;
import com.welvitor.app.ui.base.BarcodeResultActivity;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.base.FeedbackActivity;
import com.welvitor.app.ui.base.FlowOverUsedActivity;
import com.welvitor.app.ui.base.ImagePreviewActivity;
import com.welvitor.app.ui.base.JobListActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.MenuActivity;
import com.welvitor.app.ui.base.MyCameraActivity;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.app.ui.base.SettingsActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.CryptUtils;
import com.welvitor.app_yw.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint warnings for API calls newer than the minimum SDK across every method of the
 * class, so version guards such as the SDK_INT checks below must be maintained by hand.
 */
@SuppressLint("NewApi")
public class BaseUIHelper {

	/**
	 * Action codes 1 to 4 for list views; the LISTVIEW_DATA_* states below reuse the same numbers,
	 * so a value from one group must never be stored in a field meant for the other.
	 */
	public final static int LISTVIEW_ACTION_INIT = 1;
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	public final static int LISTVIEW_ACTION_SCROLL = 3;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 4;

	public final static int LISTVIEW_DATA_MORE = 1;
	public final static int LISTVIEW_DATA_LOADING = 2;
	public final static int LISTVIEW_DATA_FULL = 3;
	public final static int LISTVIEW_DATA_EMPTY = 4;

	/**
	 * Log tag used by the Log.d and Log.e calls in showSignin and signin.
	 */
	static final String TAG = UIHelper.class.getSimpleName();

	/**
	 * Chooses the Editor put method from the runtime class of preferenceValue. A generic value
	 * always arrives boxed, so it is the Integer, Float, Long, String and Boolean classes that
	 * match. Any other type, for example a Double or a Short, throws IllegalArgumentException
	 * before commit, so nothing is written. A null value fails at getClass with
	 * NullPointerException.
	 */
	public static <T> void setPreference(Activity activity, String preferenceHolder,
	        String preferenceKey, T preferenceValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Class<? extends Object> clazz = preferenceValue.getClass();
		if (int.class == clazz || Integer.class == clazz) {
			editor.putInt(preferenceKey, (Integer)preferenceValue);
		}
		else if (float.class == clazz || Float.class == clazz) {
			editor.putFloat(preferenceKey, (Float)preferenceValue);
		}
		else if (long.class == clazz || Long.class == clazz) {
			editor.putLong(preferenceKey, (Long)preferenceValue);
		}
		else if (String.class == clazz) {
			editor.putString(preferenceKey, (String)preferenceValue);
		}
		else if (boolean.class == clazz || Boolean.class == clazz) {
			editor.putBoolean(preferenceKey, (Boolean)preferenceValue);
		}
		else {
			throw new IllegalArgumentException("preferenceValue参数类型不正确");
		}
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; that result is discarded here.
		editor.commit();
	}

	/**
	 * Like the getters that follow, this opens the private preference file named by
	 * preferenceHolder and returns defaultValue when the key is absent. Reading a key that was
	 * stored with a different type throws ClassCastException, so the getter must match the type
	 * that setPreference was given.
	 */
	public static int getIntPreference(Activity activity, String preferenceHolder, String preferenceKey,
	        int defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		return settings.getInt(preferenceKey, defaultValue);
	}

	public static boolean getBooleanPreference(Activity activity, String preferenceHolder,
	        String preferenceKey, boolean defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		return settings.getBoolean(preferenceKey, defaultValue);
	}

	public static String getStringPreference(Activity activity, String preferenceHolder, String preferenceKey,
	        String defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		return settings.getString(preferenceKey, defaultValue);
	}

	public static float getFloatPreference(Activity activity, String preferenceHolder, String preferenceKey,
	        float defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		return settings.getFloat(preferenceKey, defaultValue);
	}

	public static long getLongPreference(Activity activity, String preferenceHolder, String preferenceKey,
	        long defaultValue) {
		SharedPreferences settings = activity.getSharedPreferences(preferenceHolder, Activity.MODE_PRIVATE);
		return settings.getLong(preferenceKey, defaultValue);
	}

	/**
	 * 显示登录页面
	 *
	 * @param context
	 */
	public static void showLogin(Context context, Bundle bundle) {
		// putExtras copies every entry of the bundle into the intent. No FLAG_ACTIVITY_NEW_TASK is
		// set, so the context must be an Activity for startActivity to succeed.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same pattern as showLogin: the bundle's entries become MainActivity's extras.
	 */
	public static void showMain(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same pattern as showLogin, targeting JobListActivity.
	 */
	public static void showJobList(Context context, Bundle bundle) {
		Intent intent = new Intent(context, JobListActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same pattern as showLogin, targeting MenuActivity.
	 */
	public static void showMenuActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MenuActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showAbout(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	public static void showSearch(Context context) {
		 new DialogFactory().createAlertDialog(context, "提示", "搜索未实现", "确定").show();
	}

	public static void showSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}

	public static void showFeedback(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the same NoticeActivity as showNotification, with the bundle as extras.
	 */
	public static void showNotice(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示更改密码窗口
	 * @param context
	 * @param parent 父窗口句柄
	 */
	public static void showUpdatePasswdWin(final Context context, View parent,
			final PasswdPopWindowHandler handler) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the root's XML layout params are dropped and
		// the PopupWindow size set next decides the dimensions.
		final View rootView = layoutInflater.inflate(R.layout.update_password,
				null);

		// The popup fills the whole window, so it covers the calling screen until one of its
		// buttons dismisses it.
		final PopupWindow mPopupWindow = new PopupWindow(rootView,
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		Button cancelBtn = (Button) rootView
				.findViewById(R.id.update_passwd_cancel_btn);
		// The handler is optional; when present it is notified before the popup is dismissed, so
		// it can still act while the window is showing.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (handler != null) {
					handler.onCancel(view);
				}

				mPopupWindow.dismiss();
			}
		});

		final Button confirmBtn = (Button) rootView
				.findViewById(R.id.update_passwd_confirm_btn);
		// Checks run in a fixed order: old password, new password, confirmation, and then whether
		// new and confirmation are equal. The first failure shows an alert and returns, which
		// leaves the popup open and both buttons clickable.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText oldPasswdEt = (EditText) rootView
						.findViewById(R.id.old_password_et);
				EditText newPasswdEt = (EditText) rootView
						.findViewById(R.id.new_password_et);
				EditText cfmPasswdEt = (EditText) rootView
						.findViewById(R.id.confirm_password_et);

				// The fields are re-read on every click, so the popup always validates what is
				// currently typed.
				if (StringUtils.isBlank(oldPasswdEt.getEditableText())) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.old_password_null),
							"确定").show();
					return;
				}

				if (StringUtils.isBlank(newPasswdEt.getEditableText())) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.new_password_null),
							"确定").show();
					return;
				}

				if (StringUtils.isBlank(cfmPasswdEt.getEditableText())) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.cfm_password_null),
							"确定").show();
					return;
				}

				// The values are not trimmed, so spaces count. For example, new "abc " and
				// confirmation "abc" fail the equals check below and show the mismatch alert.
				String sOldPasswd = oldPasswdEt.getEditableText().toString();
				String sNewPasswd = newPasswdEt.getEditableText().toString();
				String sCfmPasswd = cfmPasswdEt.getEditableText().toString();

				if (!sNewPasswd.equals(sCfmPasswd)) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.new_and_cfm_password_not_match),
							"确定").show();
					return;
				}

				// Both buttons are disabled once validation passes, so a second tap cannot send a
				// duplicate request or close the popup while the request is pending. Both buttons
				// are then handed to PasswordUpdateCallback.
				confirmBtn.setClickable(false);
				cancelBtn.setClickable(false);

				AQuery aQuery = new AQuery(context);

				Map<String, Object> paramMap = new HashMap<String, Object>();
				// The staff id comes from the session, and both passwords are passed through
				// CryptUtils.encryptString before they go into the request; SysId is sent as the
				// fixed value "YW".
				paramMap.put("staffId",
						SessionManager.getInstance().getStaffId());
				paramMap.put("oldPasswd", CryptUtils.encryptString(sOldPasswd));
				paramMap.put("newPasswd", CryptUtils.encryptString(sNewPasswd));
				paramMap.put("SysId","YW");
				
				try {
					Map<String, Object> params = ParamHelper.buildJSONParam(
							BaseURLs.UPDATE_PASSWD_API, paramMap);
					// Inside this anonymous listener, this is the View.OnClickListener rather than
					// a BaseUIHelper object. The callback also receives the popup and handler so
					// it can finish the flow when the reply arrives.
					aQuery.ajax(BaseURLs.UPDATE_PASSWD_API, params,
							JSONObject.class, new PasswordUpdateCallback(this, context,
									confirmBtn, cancelBtn, mPopupWindow,
									handler));
				} catch (JSONException e) {
					e.printStackTrace();
					new DialogFactory().createAlertDialog(context, "提示", context
							.getString(R.string.json_parser_failed),
							"确定").show();
				}
			}
		});

		// A focusable popup takes key events and lets its EditTexts receive keyboard input; this
		// must be set before showAtLocation to apply to the shown window.
		mPopupWindow.setFocusable(true);

		mPopupWindow.update();
		// The parent view only provides the window to attach to; Gravity.CENTER with zero offsets
		// centres the popup in that window.
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Callbacks for the popup windows. onCancel receives the clicked cancel button, and onSuccess
	 * receives the server's JSON result. Callers may pass null to ignore both.
	 */
	public static interface PasswdPopWindowHandler {
		void onCancel(View view);

		void onSuccess(JSONObject result);
	}

	/**
	 * Authentication popup for the session's current authentication system. Its layout reuses the
	 * update_passwd button ids, so those ids must exist in authent_system.
	 */
	public static void showAuthenWin(final Context context, View parent,
			final PasswdPopWindowHandler handler) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = layoutInflater.inflate(R.layout.authent_system,
				null);

		final PopupWindow mPopupWindow = new PopupWindow(rootView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Button cancelBtn = (Button) rootView
				.findViewById(R.id.update_passwd_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (handler != null) {
					handler.onCancel(view);
				}

				mPopupWindow.dismiss();
			}
		});
		final Button confirmBtn = (Button) rootView
				.findViewById(R.id.update_passwd_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The target system is read from the session when confirm is pressed, not when the
				// popup opens. It must be non-null by then, or getSysId below throws.
				SysInfo authenSys=SessionManager.getInstance().getSession().getCurrentAutenSys();
				final EditText username = (EditText) rootView
						.findViewById(R.id.username);
				final EditText password = (EditText) rootView
						.findViewById(R.id.password);
				// Both buttons are disabled before validation. Each validation failure re-enables
				// them before returning, and the reply callback re-enables them after handling, so
				// they stay disabled only while a request is pending.
				confirmBtn.setClickable(false);
				cancelBtn.setClickable(false);

				// The user name is blank when the field is missing or when the trimmed text is
				// empty; for example, "  " fails and shows the username_null alert.
				if ((username == null || username.getText().toString().trim().equals(""))) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.username_null),
							"确定").show();
					confirmBtn.setClickable(true);
					cancelBtn.setClickable(true);
					return;
				}

				if ((password == null || password.getText().toString().trim().equals(""))) {
					new DialogFactory().createAlertDialog(context, "提示", context
							.getResources().getString(R.string.password_null),
							"确定").show();
					confirmBtn.setClickable(true);
					cancelBtn.setClickable(true);
					return;
				}

				AQuery aQuery = new AQuery(context);

				Map<String, Object> paramMap = new HashMap<String, Object>();
				// Unlike the password change, the credentials are sent trimmed. Staff id, system
				// id and system name come from the session.
				paramMap.put("sys_username",username.getText().toString().trim());
				paramMap.put("sys_password",password.getText().toString().trim() );
				paramMap.put("staffId", SessionManager.getInstance().getSession().getStaffInfo().getStaffId());
				paramMap.put("sysid", authenSys.getSysId());
				paramMap.put("sysname",authenSys.getSysName());
				paramMap.put("serviceCode","1");
				try {
					Map<String, Object> params = ParamHelper.buildJSONParam(
							BaseURLs.APP_AUTHENT_API, paramMap);
					aQuery.ajax(BaseURLs.APP_AUTHENT_API, params,
							JSONObject.class,new JsonAjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json,
										AjaxStatus status) {
									JsonResultParser parser = new JsonResultParser(
											context) {

										@Override
										protected void onSuccess(JSONObject json)
												throws Exception {
											// On success, the trimmed field values are read again
											// at reply time and stored on the session's current
											// authentication system before the popup closes and
											// the handler gets the JSON.
											SessionManager.getInstance().getSession().getCurrentAutenSys().setUserName(username.getText().toString().trim());
											SessionManager.getInstance().getSession().getCurrentAutenSys().setPassWord(password.getText().toString().trim());
											mPopupWindow.dismiss();
											if (handler != null) {
												handler.onSuccess(json);
											}
										}

									};

									// JsonCallbackHandler passes the reply to the parser. The
									// buttons are re-enabled after handle returns whatever the
									// outcome, while only onSuccess dismisses the popup.
									new JsonCallbackHandler(context).handle(url,
											json, status, parser);
									confirmBtn.setClickable(true);
									cancelBtn.setClickable(true);
								}

							});
				} catch (JSONException e) {
					e.printStackTrace();
					new DialogFactory().createAlertDialog(context, "提示", context
							.getString(R.string.json_parser_failed),
							"确定").show();
				}
			}
		});

		mPopupWindow.setFocusable(true);

		mPopupWindow.update();
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public static void showMultiCapture(Context context) {
		// An implicit action intent; if no installed activity declares this action, startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent("com.welvitor.app.intent.action.MultiCapture");
		context.startActivity(intent);
	}

	public static void showCheckVersion(Context context,
	        VersionInfo versionInfo, Long staffId) {
		// A null versionInfo does nothing. Otherwise the download URL is rebuilt for this staff
		// id, with -1 used when staffId is null, before UpdateManager shows its notice dialog.
		if (versionInfo != null) {
			Long appId = versionInfo.getAppId();
			versionInfo.setDownloadUrl(URLs.DOWNLOAD_FRAME_APP_API(appId, staffId == null ? -1: staffId));
			UpdateManager.getUpdateManager().showNoticeDialog(context, versionInfo);
		}
	}

	public static void showAddShortcut(final Context context,
	        final Long staffId, final Long jobId, final Long menuId, String menuName,
	        final ShortcutHandler handler) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// menuName is substituted into the confirm_to_add_shortcut format string with
		// String.format.
		String msg = String.format(context.getString(R.string.confirm_to_add_shortcut), menuName);
		builder.setTitle(R.string.add_shortcut);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// beforeAdd returning true means the handler took over, so the database insert is
				// skipped and afterAdd receives false. With the default ShortcutHandler, beforeAdd
				// returns false, so addShortcut runs and afterAdd receives its result.
				boolean handled = false;
				if (handler != null) {
					handled = handler.beforeAdd(context);
				}

				boolean flag = false;
				if (!handled) {
					flag = AppContext.ebizDB.addShortcut(staffId, jobId, menuId);
				}

				if (handler != null) {
					handler.afterAdd(context, flag);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void showRemoveShortcut(final Context context,
	        final Long staffId, final Long jobId, final Long menuId, String menuName,
	        final ShortcutHandler handler) {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		String msg = String.format(context.getString(R.string.confirm_to_remove_shortcut), menuName);
		builder.setTitle(R.string.remove_shortcut);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Same hook rule as showAddShortcut: beforeRemove returning true skips the delete,
				// and afterRemove then receives false.
				boolean handled = false;
				if (handler != null) {
					handled = handler.beforeRemove(context);
				}
				boolean flag = false;
				if (!handled) {
					// deleteShortcut takes menuId first, unlike addShortcut, which takes staffId,
					// jobId, menuId; keep this order when changing either call.
					flag = AppContext.ebizDB.deleteShortcut(menuId, staffId, jobId);
				}

				if (handler != null) {
					handler.afterRemove(context, flag);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void showRefreshMenu(final Context context, final Long staffId,
	        final Long jobId, final Long defaultJobId, MenuHelper.OnMenuFetchedListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.refresh_app_list);
		builder.setMessage(R.string.confirm_to_refresh_app_list);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// The menu request starts only after the confirm dialog is closed; the listener
				// receives whatever MenuHelper fetches.
				MenuHelper.requestMenu(context, staffId, jobId, defaultJobId, listener);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void showCheckVersion(Context context, final Long staffId) {
		AQuery aQuery = new AQuery(context);

		// The progress dialog stays cancelable, and cancelling only closes it. The request keeps
		// running, and the result still reaches VersionCheckCallback.
		final ProgressDialog mPgDialog = new ProgressDialog(context);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(context.getString(R.string.checking_version_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AjaxCallback<JSONObject> callback =  new VersionCheckCallback(mPgDialog, context, staffId);

		// The empty map only gives paramMap a value for the compiler; it is never sent, because
		// the catch block returns.
		Map<String, Object> paramMap = Collections.emptyMap();
		try {
			paramMap = ParamHelper.buildJSONParam(BaseURLs.APP_SYNC_API, "{}");
		} catch (JSONException e) {
			e.printStackTrace();
			UIHelper.toastMessage(context, R.string.format_request_data_error);
			return;
		}

		// The dialog is shown only after the parameters are built, so a JSONException leaves no
		// progress dialog open, only the error alert.
		mPgDialog.show();
		aQuery.ajax(BaseURLs.CHECK_VERSION_API, paramMap, JSONObject.class, callback);
	}

	public static void showAppSync(final Context context, final Bundle bundle) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.confirm_to_sync_app_data);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Bundle.getLong returns 0 for a missing key. For example, a bundle without
				// "defaultJobId" sends defaultJobId 0 rather than null.
				Long staffId = bundle.getLong("staffId");
				Long jobId = bundle.getLong("jobId");
				Long defaultJobId = bundle.getLong("defaultJobId");

				AQuery aQuery = new AQuery(context);

				final ProgressDialog mPgDialog = new ProgressDialog(context);
				mPgDialog.setTitle(R.string.opt_prompt);
				mPgDialog.setMessage(context.getString(R.string.app_data_syncing_and_wait));
				mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				AjaxCallback<JSONObject> callback =
					new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// The progress dialog is closed first, for every reply. The parser's
							// onSuccess does nothing with the result, so any further feedback
							// comes from JsonCallbackHandler and the parser's own handling.
							mPgDialog.dismiss();

							JsonResultParser parser = new JsonResultParser(context) {
								@Override
								protected void onSuccess(org.json.JSONObject result) throws Exception {

								}
							};
							JsonCallbackHandler handler = new JsonCallbackHandler(context);
							handler.handle(url, json, status, parser);
						}
				};

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("staffId", staffId);
				params.put("jobId", jobId);
				params.put("defaultJobId", defaultJobId);

				Map<String, Object> paramMap = Collections.emptyMap();
				try {
					paramMap = ParamHelper.buildJSONParam(BaseURLs.APP_SYNC_API, params);
				} catch (JSONException e) {
					e.printStackTrace();
					UIHelper.toastMessage(context, R.string.format_request_data_error);
					return;
				}

				// As in showCheckVersion, the dialog appears only once the parameters have been
				// built.
				mPgDialog.show();
				aQuery.ajax(BaseURLs.APP_SYNC_API, paramMap, JSONObject.class, callback);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public static void showTodaySignin(Context context,Long staffId,String staffName,String username)
	{
		// Uses the "today" wording for the confirmation; the flow is the same as showSignin.
		showSignin(context,R.string.confirm_to_today_signin,staffId,staffName,username);
	}

	public static void showSignin(Context context,Long staffId,String staffName,String username)
	{
		showSignin(context,R.string.confirm_to_signin,staffId,staffName,username);
	}

	public static void showSignin(final Context context, int msgId,
			final Long staffId, final String staffName, final String username) {

		final AppContext appContext = (AppContext) context
				.getApplicationContext();
		// The location client is owned by AppContext, and the same instance is shared by every
		// caller.
		final LocationClient mLocClient = appContext.getLocationClient();

		final AQuery aQuery = new AQuery(context);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.signin);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Log.d(
								TAG,
								"百度定位服务是否启动: "
										+ (mLocClient.isStarted() ? "是" : "否"));
						// requestLocation only asks for a new fix. The coordinates below are read
						// from preferences straight away, so they are the last saved location, not
						// the result of this request.
						if (mLocClient != null && mLocClient.isStarted()) {
							Log.d(TAG, "发起百度定位请求");
							mLocClient.requestLocation();
						}

						// Missing keys fall back to "0" and "", so with no saved location the
						// sign-in sends longitude 0.0, latitude 0.0 and an empty address. A stored
						// value that is not a number makes parseDouble throw
						// NumberFormatException.
						SharedPreferences usersetting = context
								.getSharedPreferences("uploadlocation",
										Context.MODE_PRIVATE);
						final double longitude = Double
								.parseDouble(usersetting.getString(
										"Location_longitude", "0"));
						final double latitude = Double.parseDouble(usersetting
								.getString("Location_latitude", "0"));
						String address = usersetting.getString(
								"Location_address", "");
						Log.e(TAG, "手动签到：经度=" + longitude + " 纬度=" + latitude
								+ " " + address);

						// item is final so the reply callback can add the server-assigned id and
						// time to this same object before it is saved locally.
						final AppStaffSignin item = new AppStaffSignin();
						
						Map<String, Object> params = null;
						try {
							item.setLongitude(longitude + "");
							item.setLatitude(latitude + "");
							item.setSigninAddr(address);
							item.setSigninStatus(BaseConstants.SigninStatus.SIGNED);
							item.setSigninType(BaseConstants.SigninType.MANUAL_SIGNIN_TYPE);
							item.setCroodsType(BaseConstants.CroodsType.BD_CROODS_TYPE);
							item.setCroodsName("BMAP");
							item.setStaffId(SessionManager.getInstance()
									.getStaffId());
							item.setStaffName(SessionManager.getInstance()
									.getStaffName());
							item.setUsername(SessionManager.getInstance()
									.getUsername());
							// The session must have a current job here, or getJobId throws before
							// the request is built.
							item.setJobId(SessionManager.getInstance()
									.getCurrentJob().getJobId());
							params = ParamHelper.buildJSONParam(
									BaseURLs.STAFF_SIGNIN_API, item);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}

						aQuery.ajax(BaseURLs.STAFF_SIGNIN_API, params,
						        JSONObject.class,
						        new JsonAjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
							        AjaxStatus status) {
								JsonResultParser parser = new JsonResultParser(
								        context) {

									@Override
									protected void onSuccess(
									        JSONObject result)
									        throws Exception {
										// optLong and optString return 0 and "" when the reply
										// omits these fields, and those values are stored as they
										// are.
										Long staffSigninId = result
										        .optLong("staffSigninId");
										String signinTime = result
										        .optString("signinTime");

										item.setStaffSigninId(staffSigninId);
										item.setSigninTime(signinTime);
										// The local copy is written only after the server
										// confirms, so the database holds only sign-ins that the
										// server accepted.
										AppContext.ebizDB
										        .addStaffSignin(item);
										new DialogFactory()
										        .createAlertDialog(
										                context,
										                "提示",
										                context.getString(R.string.signin_success),
										                "确定")
										        .show();
									}

									// The server's resultMsg is shown as it is; resultCode is not
									// used here.
									@Override
									protected void onFailure(int resultCode,
									        String resultMsg) {
										new DialogFactory()
										        .createAlertDialog(context,
										                "提示",
										                resultMsg, "确定")
										        .show();
									}

								};

								JsonCallbackHandler handler = new JsonCallbackHandler(
								        context);
								handler.handle(url, json, status, parser);
							}
						});
					}
				});
		builder.setNegativeButton(R.string.cancel,
		        new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void showEmbededWeb(Context context) {
		Intent intent = new Intent(context, BuiltInWebActivity.class);
		context.startActivity(intent);
	}

	public static void showNotification(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void openBrowser(Context context, String url) {
		// A failure to parse the URL or to start an activity, such as when no app can view the
		// URI, is caught and reported with an alert instead of crashing.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			toastMessage(context, "无法浏览此网页", 500);
		}
	}

	public static void openGps(AppContext appContext) {
		if (!appContext.isGpsOpened()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setMessage(R.string.confirm_to_open_gps);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	public static void closeGps(AppContext appContext) {
		if (!appContext.isGpsOpened()) {
			CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
			builder.setMessage(R.string.confirm_to_close_gps);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	public static void openCamera(AppContext appContext, Bundle bundle) {
		// Without a camera, only an alert is shown and no activity is started; the bundle's extras
		// go to MyCameraActivity otherwise.
		if (!appContext.hasCamera()) {
			AlertUtils.showAlert(appContext, R.string.opt_prompt, R.string.has_no_carema);
		}
		else {
			Intent intent = new Intent(appContext, MyCameraActivity.class);
			intent.putExtras(bundle);
			appContext.startActivity(intent);
		}
	}

	public static void openBarcodeScanner(AppContext appContext, Bundle bundle) {
		// Same camera check and target activity as openCamera.
		if (!appContext.hasCamera()) {
			AlertUtils.showAlert(appContext, R.string.opt_prompt, R.string.has_no_carema);
		}
		else {
			Intent intent = new Intent(appContext, MyCameraActivity.class);
			intent.putExtras(bundle);
			appContext.startActivity(intent);
		}
	}

	public static void openQrcodeScanner(AppContext appContext, Bundle bundle) {
	}

	public static void showBarcodeResult(Context context, String result) {
		Bundle bundle = new Bundle();
		// The scanned text is passed to BarcodeResultActivity under the key "barcodeResult".
		bundle.putString("barcodeResult", result);

		Intent intent = new Intent(context, BarcodeResultActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showImagePreview(Context context, String imagePath) {
		Bundle bundle = new Bundle();
		// The path is passed to ImagePreviewActivity under the key "imagePath".
		bundle.putString("imagePath", imagePath);

		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	public static void alertJsonParseError(Context context) {
		AlertUtils.showAlert(context, R.string.opt_prompt, R.string.json_parser_failed);
	}

	/**
	 * Despite the name, every toastMessage overload shows a modal alert dialog from DialogFactory
	 * with a fixed title and confirm button, not a Toast.
	 */
	public static void toastMessage(final Context cont,final String msg) {
		new DialogFactory().createAlertDialog(cont, "提示", msg, "确定").show();
	}

	/**
	 * Resolves msgId through the context, so it must be a string resource id.
	 */
	public static void toastMessage(final Context cont,int msgId) {
		new DialogFactory().createAlertDialog(cont, "提示", cont.getString(msgId) , "确定").show();
	}

	public static void toastMessage(final Context cont, final String msg, int time) {
		new DialogFactory().createAlertDialog(cont, "提示", msg, "确定").show();
	}

	public static void toastMessage(final Context cont, int msgId, int time) {
		new DialogFactory().createAlertDialog(cont, "提示", cont.getString(msgId), "确定").show();
	}

	/**
	 * Returns a listener rather than acting at once, so it can be attached to a view such as a
	 * back button; the activity finishes on click.
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static void clearAppCache(Activity activity) {
		final AppContext ctx = (AppContext)activity.getApplication();
		// A Handler built with no Looper attaches to the calling thread's looper, so clearAppCache
		// must be called from a looper thread such as the UI thread; the result alert then runs on
		// that thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The worker posts what 1 for success and -1 for an exception; any value other
				// than 1 shows the failure alert.
				if(msg.what == 1){
					toastMessage(ctx, "缓存清除成功");
				}else{
					toastMessage(ctx, "缓存清除失败");
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 退出登录
	 */
	public static void logout(final Context context, final Bundle bundle) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.app_menu_comfirm_logout);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// beforeLogout runs before the login screen opens, so any cleanup placed there
				// finishes first.
				beforeLogout(context);

				showLogin(context, bundle);

			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private static void beforeLogout(Context context) {
	}

	public static void exit(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.app_menu_comfirm_exit);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Failures to stop the service are swallowed so that AppManager's exit always
				// runs.
				try {
					context.stopService(new Intent(context, OrderReviceService.class));
				} catch (Exception e) {
				}
				AppManager.getAppManager().exit(context);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void signin(final Context context) {
		Log.d(TAG,"打开用户签到");
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.confirm_to_signin);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirming here calls showSignin, which shows its own confirmation dialog before
				// any request is sent.
				showSignin(context, SessionManager.getInstance().getStaffId(),
						SessionManager.getInstance().getStaffName(), SessionManager.getInstance().getUsername());
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public static void hideInputMethod(Context context) {
	}

	public static void sendAppCrashReport(final Context context, final String crashReport) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.submit_report, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that send email, and the
				// crash report text is the message body.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "crash.reports@mail.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "eBiz易运营Android客户端 - 错误报告");
				i.putExtra(Intent.EXTRA_TEXT, crashReport);
				context.startActivity(Intent.createChooser(i, "发送错误报告"));

				// The app exits straight after the chooser is started. Declining also exits, so
				// this dialog always ends the app.
				AppManager.getAppManager().exit(context);
			}
		});
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppManager.getAppManager().exit(context);
			}
		});
		builder.create().show();
	}

	public static void showInternetSettings(Context context) {
		Intent intent;
		// Above API level 10, the public wireless-settings action is used. Older systems get an
		// explicit component for the settings app's WirelessSettings screen, opened with the VIEW
		// action.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		}
		else {
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}

	public static void showOverUserdFlow(Context context) {
		Intent intent = new Intent(context, FlowOverUsedActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 流量超标提醒
	 * @param context
	 */
	public static void showFlowOverUsedNotification(Context context) {
		AppContext appContext = (AppContext)context.getApplicationContext();
        // The periodic flow-count check is cancelled before the notification is posted.
        appContext.cancelCheckFlowCountReceiver();
        
		//1. 得到通知管理器
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        //2. 配置通知
        int     icon          = R.drawable.normal;   //任务转载栏图标
        CharSequence tickerText = "当月流量已不足5M";
        CharSequence tickerTitle = "当前流量不足";
        long    when;

        when = System.currentTimeMillis();

		Notification noti; 
		// Both branches build the notification the same way; they differ only in the settings
		// intent that a tap opens, following the same API split as showInternetSettings.
		if(Build.VERSION.SDK_INT > 10){
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// Request code 0 and no flags mean the system can reuse an existing PendingIntent that
			// matches this intent.
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
			
			noti = new NotificationCompat.Builder(context)  
				        .setContentTitle(tickerTitle)  
				        .setContentText(tickerText)  
				        .setSmallIcon(icon)                      //设置图标  
				        .setWhen(when)  
				        .setContentIntent(pending)             //点击后转移的intent,传递参数  
				        .build(); 
			
				// FLAG_AUTO_CANCEL removes the notification from the bar once the user taps it.
				noti.flags |= Notification.FLAG_AUTO_CANCEL; 
		}
		else {
			Intent intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
			
			noti = new NotificationCompat.Builder(context).setContentTitle(tickerTitle).setContentText(tickerText)
					.setSmallIcon(icon).setWhen(when).setContentIntent(pending).build();
			noti.flags |= Notification.FLAG_AUTO_CANCEL; 
		}
	
		// Posting under a fixed id means a later call replaces the notification already shown
		// rather than adding a second one.
		mNotificationManager.notify(100,noti);
	}
	
	/**
	 * No-op hooks for the shortcut dialogs; subclasses override what they need. Returning true
	 * from a before method takes over the operation and skips the database call, and the after
	 * methods always run with the database result or false.
	 */
	public static class ShortcutHandler {
		public boolean beforeAdd(Context context) {
			return false;
		}

		public void afterAdd(Context context, boolean flag) {
		}

		public boolean beforeRemove(Context context) {
			return false;
		}

		public void afterRemove(Context context, boolean flag) {
		}
	}

}
