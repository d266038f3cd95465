/*
 * Runs the work order sign-in flow: a confirm dialog, then one location fix from the application's
 * LocationClient, then a sign-in request carrying the staff identity, the work order id, the
 * address, the coordinates and the caller's style value. Control passes through three callbacks in
 * order. The confirm button registers a location listener and starts the client. The listener
 * stops the client and sends the request. The ajax callback hands the reply to JsonCallbackHandler
 * with a JsonResultParser. On success the caller's handler gets a message whose arg1 is the row
 * position; failures are shown in alert dialogs.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.AppContext;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiUIHelper extends BaseUIHelper {

	final static String TAG = BusiUIHelper.class.getSimpleName();

	public static void showWorkOrderSignin(final Context context,
			final Long workOrderId, final int position, final Handler handler, final String style) {
		// Same flow, with the standard confirmation message.
		showSignin(context, R.string.confirm_to_signin, workOrderId, position, handler, style);
	}

	public static void showSignin(final Context context,
			final int msgId, final Long workOrderId, final int position, final Handler handler, final String style) {
		
		final AppContext appContext = (AppContext) context.getApplicationContext();
		// The client comes from the application object and outlives this dialog, which is why the
		// listener removes itself after its first fix.
		final LocationClient mLocClient = appContext.getLocationClient();
		final AQuery aQuery  = new AQuery(context);
		// Shown once the user confirms and dismissed by either listener callback, so it covers the
		// wait for a fix but not the later server request.
		final ProgressDialog mPgDialog = new ProgressDialog(context);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(appContext.getResources().getString(R.string.signining_and_wait));
		
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.signin);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

						mPgDialog.show();
						// 注册定位更新监听
						mLocClient.registerLocationListener(new BDLocationListener() {

							public void onReceivePoi(BDLocation arg0) {
								mPgDialog.dismiss();
							}

							public void onReceiveLocation(
									BDLocation loc) {
								mPgDialog.dismiss();
								// 反注册当前位置更新监听
								mLocClient.unRegisterLocationListener(this);
								// Stopping the client after a fix lets the next sign-in start it
								// again through the isStarted check below.
								if (mLocClient.isStarted()) {
									mLocClient.stop();
								}
								// A null location ends the flow silently: the progress dialog is
								// gone and no alert or request follows.
								if (loc != null) {
									int loctype = loc.getLocType();
									Log.d(TAG, "百度定位返回值: " + loctype);
									
									// 只接受返回码 61 和 161 的定位结果
									if (BDLocation.TypeGpsLocation == loctype || BDLocation.TypeNetWorkLocation == loctype) {
										double longitude = loc.getLongitude();
										double latitude = loc.getLatitude();
										String signinAddr = loc.getAddrStr();
										
										UIHelper.toastMessage(context, "当前签到位置：" + signinAddr, Toast.LENGTH_LONG);

										JSONObject params = new JSONObject();
										Map<String, Object> paramMap = null;
										try {
											//组建参数
											params.put("staffName", SessionManager.getInstance().getStaffName());
											params.put("staffId", SessionManager.getInstance().getStaffId());
											params.put("workOrderId", workOrderId);
											params.put("address", signinAddr);
											// Longitude comes first in one string, so longitude
											// 120.5 and latitude 30.25 are sent as
											// "(120.5,30.25)".
											params.put("gpsCoordinate", "(" + String.valueOf(longitude) + "," + String.valueOf(latitude) + ")");
											params.put("style", style);
											// ParamHelper turns the JSON object into the parameter
											// map that aQuery sends with the request.
											paramMap = ParamHelper.buildJSONParam(params);
											
											JsonAjaxCallback<JSONObject> cb = new JsonAjaxCallback<JSONObject>() {
												@Override
												public void callback(String url, JSONObject json, AjaxStatus status) {
													JsonResultParser parser = new JsonResultParser(context) {
														@Override
														protected void onSuccess(JSONObject result) throws Exception {
															DialogFactory dialogFactory = new DialogFactory();
															dialogFactory.createAlertDialog(context,  "提示", context.getString(R.string.signin_success), "确定").show();
															
															Message msg = new Message();
															// arg1 carries the position passed to showSignin;
															// what is left at its default of 0.
															msg.arg1 = position;
															handler.sendMessage(msg);
														}

														@Override
														protected void onFailure(int resultCode, String resultMsg) {
															DialogFactory dialogFactory = new DialogFactory();
															dialogFactory.createAlertDialog(context,  "提示", resultMsg, "确定").show();
														}
													};
													JsonCallbackHandler callbackHandler = new JsonCallbackHandler(context);
													callbackHandler.handle(url, json, status, parser);
												}
											};
											
											// The request is asynchronous and no progress dialog
											// covers it, so the callback runs after this listener
											// has returned.
											aQuery.ajax(BusiURLs.WORKORDER_SIGNIN_API, paramMap, JSONObject.class, cb);
													
										} catch (JSONException e1) {
											// A failed put abandons the sign-in without a dialog;
											// only the stack trace is printed.
											e1.printStackTrace();
											return;
										}
									} else {
										// Any location type other than GPS or network shows the
										// location-failed message and sends nothing.
										DialogFactory dialogFactory = new DialogFactory();
										dialogFactory.createAlertDialog(context,  "提示", context.getString(R.string.network_loc_failed), "确定").show();
									}
								}
							}
						});
						
						Log.d(TAG, "百度定位服务是否启动: " + (mLocClient.isStarted() ? "是" : "否"));
						// Only a stopped client is started here; if it is already running, no
						// request is issued, and the listener waits for whatever fix the running
						// client delivers.
						if (!mLocClient.isStarted()) {
							mLocClient.start();
							// requestLocation is called only when the client reports itself
							// started right after start().
							if (mLocClient != null && mLocClient.isStarted()) {
								Log.d(TAG, "发起百度定位请求");
								mLocClient.requestLocation();
							}
						} 
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Cancelling stops the shared client if it is running; no listener has
						// been registered by this dialog at that point.
						if (mLocClient.isStarted()) {
							mLocClient.stop();
						}
					}
				});
		builder.create().show();
		
	}

}
