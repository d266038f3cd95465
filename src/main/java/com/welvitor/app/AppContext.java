/*
 * Application object created once per process: onCreate opens the local database, puts a new
 * Session into the SessionManager singleton, creates the location client and reads the version
 * name into static or instance fields that other code reads. Location runs in a cycle:
 * openLocation registers one listener and starts the client, openLocationTask asks for another
 * fix, and closeLocation undoes both. Each GPS or network fix is written to the "uploadlocation"
 * preferences. The monthly data check also runs in a cycle: initCheckFlowCountReceiver registers a
 * receiver and a repeating alarm that broadcasts CHECK_FLOW_COUNT_ACTION, and
 * cancelCheckFlowCountReceiver removes both.
 */
package com.welvitor.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.db.EBizDB;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;
import com.welvitor.app.util.DateUtils;

/**
 * 全局应用程序：本地数据库、会话、定位和流量提醒
 */
public class AppContext extends Application {

	/** 点击登录通知时发送的广播 */
	public static final String NOTIFY_BROADCAST = "com.welvitor.app.NOTIFY_BROADCAST";

	/** 流量检查广播 */
	public static final String CHECK_FLOW_COUNT_ACTION = "com.welvitor.app.checkFlowCount";

	/** 流量剩余不足此值(M)时提醒 */
	private static final long FLOW_LEFT_ALERT_MB = 5;

	/**
	 * Static handle set in onCreate; it is null until then, and the data-check receiver reads
	 * monthly usage from it.
	 */
	public static EBizDB ebizDB;

	/** 菜单图标缓存，未使用时为null */
	public static SimpleWebImageCache<AppIconBus, AppIconMessage> mCache;

	/**
	 * Filled in onCreate from the installed package info; it stays an empty string if the package
	 * lookup fails.
	 */
	public static String versionName;

	/** 首次进入工单列表时启动新工单提醒服务 */
	public static boolean eomFrist = true;

	/**
	 * Created in onCreate, so the location methods below must not run before it.
	 */
	public LocationClient mLocationClient;

	/**
	 * Non-null exactly while registered; cancelCheckFlowCountReceiver uses this to decide whether
	 * there is anything to unregister and cancel.
	 */
	private BroadcastReceiver checkFlowCountReceiver;

	/**
	 * One shared listener instance, so the object unregistered in closeLocation is the same one
	 * registered in openLocation.
	 */
	private final BDLocationListener uploadLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fix types are stored; any other result type leaves the
			// previously saved values unchanged.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				// Coordinates are saved as decimal strings and a null address as an empty string;
				// commit writes synchronously before returning.
				getSharedPreferences("uploadlocation", Context.MODE_PRIVATE).edit()
						.putString("Location_longitude", String.valueOf(location.getLongitude()))
						.putString("Location_latitude", String.valueOf(location.getLatitude()))
						.putString("Location_address", location.getAddrStr() == null ? "" : location.getAddrStr())
						.commit();
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ebizDB = new EBizDB(this);
		eomFrist = true;
		// getSession reads from this singleton, which is seeded here with a new Session on each
		// process start.
		SessionManager.getInstance().setSession(new Session());
		mLocationClient = new LocationClient(this);
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}
	}

	public Session getSession() {
		return SessionManager.getInstance().getSession();
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * 开启定位，位置写入"uploadlocation"首选项
	 */
	public void openLocation() {
		// The listener is registered before start so the first fix from requestLocation reaches
		// it.
		mLocationClient.registerLocationListener(uploadLocationListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 刷新一次位置
	 */
	public void openLocationTask() {
		// Only requests a fix, so it has effect only after openLocation has started the client.
		mLocationClient.requestLocation();
	}

	public void closeLocation() {
		mLocationClient.unRegisterLocationListener(uploadLocationListener);
		mLocationClient.stop();
	}

	public boolean isGpsOpened() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the GPS provider is switched on, not whether a fix is available.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean hasCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 定时检查当月剩余流量，不足时发出提醒
	 */
	public void initCheckFlowCountReceiver() {
		// Removing any earlier receiver and alarm first means repeated calls leave exactly one of
		// each.
		cancelCheckFlowCountReceiver();
		checkFlowCountReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String total = getSharedPreferences("FlowCountInfos", Context.MODE_PRIVATE).getString("FlowCountMonth", "");
				// The quota must be stored like "100M"; anything else, including the empty
				// default, skips the check.
				if (!total.endsWith("M")) {
					return;
				}
				Long used = ebizDB.getAppFlowMonthCount(DateUtils.getCurrentMonthFirstDay("yyyyMMdd"),
						DateUtils.getCurrentMonthLastDay("yyyyMMdd"));
				// Bytes are turned into whole megabytes by integer division; with quota "100M",
				// 100,000,000 bytes gives 95 and 5 left (no alert), while 101,000,000 gives 96 and
				// 4 left, which is below 5 and alerts.
				long leftMB = Long.parseLong(total.substring(0, total.length() - 1)) - used / 1024 / 1024;
				if (leftMB < FLOW_LEFT_ALERT_MB) {
					UIHelper.showFlowOverUsedNotification(AppContext.this);
				}
			}
		};
		registerReceiver(checkFlowCountReceiver, new IntentFilter(CHECK_FLOW_COUNT_ACTION));
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The RTC alarm fires immediately, then every 20 * 1000 ms, which is 20 seconds, and does
		// not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 20 * 1000, checkFlowCountPending());
	}

	public void cancelCheckFlowCountReceiver() {
		if (checkFlowCountReceiver != null) {
			unregisterReceiver(checkFlowCountReceiver);
			checkFlowCountReceiver = null;
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(checkFlowCountPending());
		}
	}

	/**
	 * Each call builds an equal intent with request code 0, so the PendingIntent used for cancel
	 * matches the one the alarm was set with; setPackage keeps the broadcast inside this app.
	 */
	private PendingIntent checkFlowCountPending() {
		return PendingIntent.getBroadcast(this, 0, new Intent(CHECK_FLOW_COUNT_ACTION).setPackage(getPackageName()), 0);
	}
}
