/*
 * Fetches the menu for the current staff member and job, stores it in the local database, and
 * later opens a menu item according to its config. requestMenu picks the endpoint and storage key
 * from the session. If the current system is among the passed systems, it asks for that system's
 * menu and keys the rows by the system id; otherwise it asks by job. The listener hears before the
 * request and after storage, and also receives failures and exceptions. handleMenu routes by menu
 * type to a web view, an installed app or a named activity.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单帮助类：下载并保存菜单，按菜单配置打开菜单
 */
public class MenuHelper {

	private static final String TAG = MenuHelper.class.getSimpleName();

	/**
	 * One shared Jackson mapper turns each element of the JSON arrays into a menu bean.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * 菜单下载监听
	 */
	public static abstract class OnMenuFetchedListener {
		/**
		 * Called just before the request is sent; it is never called when building the parameters
		 * fails.
		 */
		public abstract void beforeFetched(Context context);

		/**
		 * Called only after storeMenu returns without throwing, inside the parser's success path.
		 */
		public abstract void afterFetched(Context context);

		/**
		 * By default, resultMsg is shown as is in an alert and resultCode is ignored.
		 */
		public void onFailure(Context context, int resultCode, String resultMsg) {
			new DialogFactory().createAlertDialog(context, "提示", resultMsg, "确定").show();
		}

		/**
		 * By default, the exception detail is ignored and the fixed load_menu_exception text is
		 * shown.
		 */
		public void onException(Context context, Exception e) {
			new DialogFactory().createAlertDialog(context, "提示",
					context.getString(R.string.load_menu_exception), "确定").show();
		}
	}

	/**
	 * 下载菜单并保存在本地：已选定业务系统时为该系统的菜单（记在系统编号下，菜单界面按它读取），
	 * 否则为员工岗位的全部菜单（记在岗位下）
	 */
	public static void requestMenu(final Context context, final Long staffId, Long jobId,
			Long defaultJobId, final OnMenuFetchedListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("osType", BaseConstants.AppOsType.ANDROID);
		params.put("staffId", staffId);
		params.put("jobId", jobId);
		params.put("defaultJobId", defaultJobId);
		String url = URLs.MENU_API;
		Long key = jobId;
		SysInfo sys = currentSys();
		if (sys != null) {
			url = URLs.APP_MENU_API;
			params.put("serviceCode", "2");
			params.put("sysid", sys.getSysId());
			// sysId must be numeric text because it becomes the storage key; a system id of 12
			// stores the rows with jobId 12.
			key = Long.parseLong(sys.getSysId());
		}
		// A final copy is needed because the anonymous callback captures it, and key is reassigned
		// above.
		final Long storeKey = key;
		Map<String, Object> paramMap;
		try {
			// If building fails, the listener gets onException and no request is ever sent.
			paramMap = ParamHelper.buildJSONParam(url, params);
		} catch (Exception e) {
			listener.onException(context, e);
			return;
		}
		listener.beforeFetched(context);
		new AQuery(context).ajax(url, paramMap, JSONObject.class, new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JsonResultParser parser = new JsonResultParser(context) {
					@Override
					protected void onSuccess(JSONObject json) throws Exception {
						storeMenu(json, staffId, storeKey);
						listener.afterFetched(context);
					}

					@Override
					protected void onFailure(int resultCode, String resultMsg) {
						listener.onFailure(context, resultCode, resultMsg);
					}
				};
				try {
					// A null json means the request produced no JSON body, so AQuery's status code
					// and message are passed on as the failure.
					if (json == null) {
						listener.onFailure(context, status.getCode(), status.getMessage());
					} else {
						// The parser's onSuccess stores the menu. Any exception it lets out, such
						// as a Jackson mapping error from storeMenu, reaches the catch below.
						parser.parse(json);
					}
				} catch (Exception e) {
					Log.e(TAG, "保存菜单失败", e);
					listener.onException(context, e);
				}
			}
		});
	}

	/**
	 * 当前员工已认证的当前业务系统，没有时为null
	 */
	private static SysInfo currentSys() {
		// A current system that was not passed, or a session without passSysInfo, yields null, and
		// requestMenu then falls back to the job menu.
		Session session = SessionManager.getInstance().getSession();
		SysInfo sys = session.getCurrentSys();
		if (sys != null && session.getPassSysInfo() != null) {
			for (SysInfo passed : session.getPassSysInfo().getPassSysList()) {
				if (passed.getSysId().equals(sys.getSysId())) {
					return sys;
				}
			}
		}
		return null;
	}

	/**
	 * 保存返回的菜单分类、菜单和菜单配置，分类和菜单记在staffId、jobId下
	 */
	private static void storeMenu(JSONObject json, Long staffId, Long jobId) throws Exception {
		// optJSONArray returns null for a missing key. A section absent from the reply leaves that
		// kind of stored row untouched, while a present but empty array clears it.
		JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
		JSONArray jMenu = json.optJSONArray("menu");
		JSONArray jMenuConfig = json.optJSONArray("menuConfig");
		if (jMenuCatalog != null) {
			// All catalog rows are deleted before the inserts, not just this staff member's or
			// job's rows.
			AppContext.ebizDB.deleteAllMenuCatalog();
			for (int i = 0; i < jMenuCatalog.length(); i++) {
				// If one element fails to map, an exception is thrown partway and the rest of this
				// section is not inserted.
				AppMenuCatalog item = objectMapper.readValue(jMenuCatalog.optString(i), AppMenuCatalog.class);
				item.setStaffId(staffId);
				item.setJobId(jobId);
				AppContext.ebizDB.addMenuCatalog(item);
			}
		}
		if (jMenu != null) {
			AppContext.ebizDB.deleteAllMenu();
			for (int i = 0; i < jMenu.length(); i++) {
				AppMenu item = objectMapper.readValue(jMenu.optString(i), AppMenu.class);
				item.setStaffId(staffId);
				item.setJobId(jobId);
				AppContext.ebizDB.addMenu(item);
			}
		}
		if (jMenuConfig != null) {
			AppContext.ebizDB.deleteAllMenuConfig();
			for (int i = 0; i < jMenuConfig.length(); i++) {
				// Configs are stored as received, without the staff and job ids that catalogs and
				// menus get.
				AppContext.ebizDB.addMenuConfig(objectMapper.readValue(jMenuConfig.optString(i), AppMenuConfig.class));
			}
		}
	}

	/**
	 * 按菜单配置的类型打开菜单：内置界面、网页或集成应用
	 */
	public static void handleMenu(Activity activity, Bundle bundle, AppMenuConfig config) {
		if (config == null || config.getMenuUri() == null) {
			new DialogFactory().createAlertDialog(activity, "提示", activity.getString(R.string.menu_not_configured), "确定").show();
			return;
		}
		Integer menuType = config.getMenuType();
		// Calling equals on the constant tolerates a null menuType, which then falls through to
		// the activity-class branch.
		if (BaseConstants.MenuType.WEB_TYPE_MENU.equals(menuType)) {
			Intent intent = new Intent(activity, BuiltInWebActivity.class);
			intent.putExtras(bundle);
			// putExtra runs after putExtras, so menuUri replaces any loadUrl already in the
			// bundle.
			intent.putExtra("loadUrl", config.getMenuUri());
			activity.startActivity(intent);
		} else if (BaseConstants.MenuType.INTEGR_TYPE_MENU.equals(menuType)) {
			handleIntegrMenu(activity, bundle, config);
		} else {
			Intent intent = new Intent();
			// menuUri is taken as an activity class name in this app's package. If no such
			// activity exists, the ActivityNotFoundException below shows the not-configured alert.
			intent.setClassName(activity, config.getMenuUri());
			intent.putExtras(bundle);
			// Added last, menuParam overrides any bundle key with the same name.
			intent.putExtra("menuParam", config.getMenuParam());
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new DialogFactory().createAlertDialog(activity, "提示", activity.getString(R.string.menu_not_configured), "确定").show();
			}
		}
	}

	/**
	 * 打开集成应用：menuUri为应用包名，或为应用的界面类名
	 */
	public static void handleIntegrMenu(Activity activity, Bundle bundle, AppMenuConfig config) {
		String uri = config.getMenuUri();
		// menuUri is first treated as a package name; a null result means no launchable package
		// has that name.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(uri);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
			// Otherwise menuUri is treated as a class name, and the package is everything before
			// the last dot, so com.a.b.Main gives com.a.b. With no dot, lastIndexOf gives -1,
			// Math.max clamps it to 0, and the package becomes empty.
			intent.setClassName(uri.substring(0, Math.max(uri.lastIndexOf('.'), 0)), uri);
		}
		intent.putExtras(bundle);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new DialogFactory().createAlertDialog(activity, "提示",
					activity.getString(R.string.integr_app_not_installed), "确定").show();
		}
	}
}
