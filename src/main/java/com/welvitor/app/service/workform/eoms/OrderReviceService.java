/*
 * Polls the work-order service once a minute and raises a sound, vibration and notification alert
 * when new order codes appear. onCreate runs a self-rescheduling Runnable on a main-thread
 * Handler. Each run rebuilds the AQuery and callback and sends a query through loadRemoteData. The
 * JSON reply flows through parseResult, which collects each order_code into newMap and compares it
 * with oldMap, the codes held from the first reply or the last alert. onDestroy removes the
 * pending Runnable to stop polling.
 */
package com.welvitor.app.service.workform.eoms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonEomsParser;
import com.welvitor.app.ui.workform.revision.eoms.WorkOrderNetFaultQuery;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReviceService extends Service
{
	private final String TAG = "OrderReviceService";
	/**
	 * Only the first page is queried, so at most this many codes take part in the comparison.
	 */
	private final int PAGE_SIZE = 200;
	private final int pageIndex = 1;

	protected AppContext mAppContext;
	protected AQuery aQuery;
	/**
	 * 老数据
	 */
	private Map<String, String> oldMap = new HashMap<String, String>();
	
	/**
	 * 新数据
	 */
	private Map<String, String> newMap = new HashMap<String, String>();
	
	/**网络查询工单回调*/
	private AjaxCallback<JSONObject> workOrderCallback;

	public OrderReviceService()
	{
		
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	/**
	 * Created in onCreate with no Looper argument, so it binds to the main thread, and update plus
	 * every repost run there.
	 */
	private Handler handler = null;
	private Runnable runnable = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
		runnable = new Runnable() {
				@Override
				public void run() {
					update();
					// Rescheduled as soon as update returns; update only starts the asynchronous
					// request, so the minute counts from the send, not from the reply.
					handler.postDelayed(this, 60000);//1分钟
				}
		};
		// Called directly, so the first poll happens at creation rather than a minute later.
		runnable.run();
	}
	public void update()
	{
		mAppContext = (AppContext) getApplication();
		aQuery = new AQuery(this);
		initAjaxCallback();
		
		loadRemoteData();
		
	}

	/**
	 * Runs on its own thread because it sleeps. Notification id 1 is fixed, so a new alert
	 * replaces an unread one, and tapping it opens WorkOrderNetFaultQuery. Any exception, such as
	 * a failed media prepare, is logged and ends the remaining playback.
	 */
	private void startNotification()
	{
		try
		{
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent intent = new Intent(this, WorkOrderNetFaultQuery.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon)
					.setTicker("您有一条新通知").setWhen(System.currentTimeMillis())
					.setContentTitle("提醒").setContentText("你有新到工单，请点击查看").setContentIntent(contentIntent).build();
			// Assigned with = rather than |=, so auto-cancel is the only flag set here.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.sound = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.new_order);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notificationManager.notify(1, notification);
			
			Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE); 
			vibrator.vibrate(6000);
			Thread.currentThread().sleep(2000);	
			// Plays the new-order sound twice, two seconds apart; each player releases itself when
			// its clip completes.
			for(int i=0;i<2;i++){
				MediaPlayer mPlayer = new MediaPlayer(); 	
				mPlayer.setDataSource(this, Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.new_order)); 
				mPlayer.prepare(); 
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mPlayer.start(); 
				Thread.currentThread().sleep(2000);	
			}
			
		}
		catch (Exception e)
		{
			Log.d(TAG, e.toString());
		}
	}

	/**
	 * 新得到的工单如果数量比原来多，那么就新工单
	 * @param oldMap2
	 * @param newMap2
	 * @return
	 */
	private boolean ifHaveNewOrder(Map<String, String> oldMap2, Map<String, String> newMap2)
	{
		// Returns true when newMap holds more codes than oldMap, or when any code in newMap is
		// missing from oldMap. Example: old {A,B} and new {B,C} gives true because of C; old {A,B}
		// and new {A} gives false.
		boolean ifHave=false;
		if (oldMap2.size() >= newMap2.size())
		{
			Set<String> key = newMap2.keySet();
			for (Iterator it = key.iterator(); it.hasNext();)
			{
				String s = (String) it.next();
				if(oldMap2.containsKey(s))
				{
					continue;
				}
				else
				{
					ifHave=true;
					break;
				}
			}				
			return ifHave;
		}
		return true;
	}
	
	/**
	 * Recreated on every poll by update; the callback sends each reply to parseResult.
	 */
	private void initAjaxCallback()
	{
		workOrderCallback = new JsonAjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, org.json.JSONObject json, AjaxStatus status)
			{
				parseResult(url, json, status);
			}
		};
	}
	
	private void loadRemoteData()
	{
		Log.e("OrderReviceService", "调用loadRemoteData, 获取服务器的数据");
		// Requests state-0 net fault orders for the session user: page 1, with up to PAGE_SIZE
		// orders.
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try
		{
			json.put("userId", SessionManager.getInstance().getUsername());
			json.put("order_state", 0);
			json.put("pagetotal", 0);
			json.put("currentnum", 1);
			json.put("searchType", "1");
			json.put("searchValue", "");
			json.put("pagesize", PAGE_SIZE);
			json.put("OperType", "queryNetFaultOrderForEbiz");
			params = ParamHelper.buildJSONParam(BusiURLs.EOMS_ENTRANCE_API, json);
				
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		Log.e("OrderReviceService", "请求参数json:" + json.toString());
		aQuery.ajax(BusiURLs.EOMS_ENTRANCE_API, params, JSONObject.class, workOrderCallback);

	}
	
	
	private void parseResult(String url, JSONObject json, AjaxStatus status)
	{
		JsonEomsParser parser = new JsonEomsParser(mAppContext)
		{
			@Override
			protected void onException(Exception ex)
			{
				super.onException(ex);
			}

			@Override
			protected void onFailure(String resultCode, String resultMsg)
			{
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception
			{
				Log.e("OrderReviceService", "返回数据" + json.toString());
				JSONArray workOrderArr = json.optJSONArray("list");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// A missing or empty list leaves newMap holding the codes from the previous reply.
				if (workOrderArr != null && len != 0){
					List<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>(len);
					newMap.clear();
					for (int i = 0; i < len; ++i)
					{
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						// Keyed by order_code, so a code that appears twice in one reply counts
						// once.
						newMap.put(itemObj.optString("order_code"), itemObj.optString("order_code", ""));
					}
					
				}
				// While the global eomFrist flag is set, the first successful reply only seeds
				// oldMap and raises no alert, then clears the flag.
				if(AppContext.eomFrist)
				{
					oldMap.clear();
					oldMap.putAll(newMap);
					AppContext.eomFrist=false;
					return;
				}
				// oldMap is replaced only after an alert. Example: old {A,B} and reply {A} give no
				// alert, and oldMap stays {A,B}; a later reply {A,C} alerts because of C.
				if (ifHaveNewOrder(oldMap, newMap))
				{
					// The alert vibrates and plays its sound for about 6 s, off the main thread.
					new Thread() {
						public void run() {
							startNotification();
						}
					}.start();
					oldMap.clear();
					oldMap.putAll(newMap);
					return;
				}

			}
		};

		// handle passes the reply to the parser; this override logs a failure before the default
		// handling.
		JsonCallbackHandler handler = new JsonCallbackHandler(this)
		{
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status)
			{
				Log.e("OrderReviceService", "5555");
				super.onFailure(url, json, status);
			}
		};
		handler.handle(url, json, status, parser);
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}


	@Override
	public void onDestroy()
	{
		// Stops the once-a-minute cycle by removing the queued Runnable.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
