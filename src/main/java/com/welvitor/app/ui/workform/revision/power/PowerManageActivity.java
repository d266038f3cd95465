/*
 * Shows the live signal readings of one piece of equipment and lets the user change which
 * equipment is shown. onCreate reads the area, city, station and equipment ids and names from the
 * JSON "powerInfo" extra and sends a "getStation" query at once. The response is parsed in
 * parseSubmitResult into one row map per signal, and those rows replace the list contents. The
 * station picker (1001), the equipment picker (1002) and the QR scanner (1003) overwrite the
 * shared id fields through onActivityResult. Confirm, a scan, pull-to-refresh and load-more all
 * send the same query again with whatever ids are current at that moment.
 */
package com.welvitor.app.ui.workform.revision.power;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.MyView.XListView;
import com.welvitor.app.adapter.workform.revision.power.PowerListAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app_yw.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerManageActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private static final String TAG = "PowerManageActivity";
	private static final String mTitleName = "设备实时状态";

	private Button mShortcutBtn;
	// 站点列表按钮
	private Button mShortcutListBtn;
	private Button mConfirmBtn;
	private Button mScanBtn;

	/**
	 * Progress dialog of the most recent request. Each request replaces it, and each response
	 * callback reads this field when it runs, so a callback dismisses whichever dialog is current
	 * at that moment.
	 */
	private Dialog mPgDialog;

	/**
	 * Callback of the latest list query. Only the no-argument createPgDialog aborts it on cancel.
	 */
	private AjaxCallback<JSONObject> powerListCallback;
	private AjaxCallback<JSONObject> powerShortcutCallback;
	private AjaxCallback<JSONObject> powerShortcutListCallback;

	private Session session;
	private LinearLayout search_result_pn;
	private TextView equipment_et;
	private TextView station_et;
	/**
	 * The id and name fields below are first set from powerInfo and later overwritten by
	 * onActivityResult. They supply the request body, and parseSubmitResult copies the ids into
	 * every row.
	 */
	private String cityId;
	private String areaId;
	private String equipmentId;
	private String equipmentName;
	private String eqp_type;
	private String statioName;
	private String areaName;
	private String cityName;
	private String stationId;
	private String stationName;
	private Resources res;
	private PowerListAdapter adapter;

	private XListView listView;

	private Handler mHandler;
	/**
	 * Time of the previous query as HH:mm:ss. onRefresh and onLoadMore show it as the refresh
	 * label before replacing it with the current time.
	 */
	private String StrNowTime;
	private String powerInfo;
	private SimpleDateFormat formatter;
	private Date curDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_qry_layout);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();

		session = mAppContext.getSession();
		// powerInfo must be a JSON object holding all nine keys read below, because getString
		// throws JSONException on any missing key.
		powerInfo = this.getIntent().getStringExtra("powerInfo");
		// Created on the main thread. onRefresh and onLoadMore post their delayed work to it, so
		// that work also runs on the main thread.
		mHandler = new Handler();
		try {
			JSONObject jsonObj = new JSONObject(powerInfo);
			areaId = jsonObj.getString("areaID");
			cityId = jsonObj.getString("cityID");
			stationId = jsonObj.getString("statioID");
			equipmentId = jsonObj.getString("equipmentID");
			equipmentName = jsonObj.getString("equipmentName");
			statioName = jsonObj.getString("statioName");
			areaName = jsonObj.getString("areaName");
			cityName = jsonObj.getString("cityName");
			eqp_type = jsonObj.getString("eqp_type");
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
			// A parse failure leaves after the alert, before any view, adapter or listener is set
			// up, so no query is ever sent.
			return;
		}
		// Order matters here. initControls calls showArea, which reads the names parsed above, and
		// it also binds listView. The adapter must exist before it is attached. doSubmit runs last
		// because its callback writes into the adapter.
		initControls();
		initAdapter();
		setListAdapter();
		doSubmit();
		formatter = new SimpleDateFormat("HH:mm:ss");
		curDate = new Date(System.currentTimeMillis());
		// This first timestamp is taken after the query is sent, and it becomes the refresh label
		// on the first pull.
		StrNowTime = formatter.format(curDate);

	}

	private void initControls() {

		search_result_pn = (LinearLayout) findViewById(R.id.search_result_pn);

		// 设备名称
		equipment_et = (TextView) findViewById(R.id.equipment_et);

		mShortcutBtn = (Button) findViewById(R.id.shortcut);
		mShortcutListBtn = (Button) findViewById(R.id.shortcutList);
		mScanBtn = (Button) findViewById(R.id.scan);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		listView = (XListView) findViewById(R.id.listViewPower);
		// Enabling the footer makes the list call onLoadMore. setXListViewListener routes both
		// onRefresh and onLoadMore to this activity.
		listView.setPullLoadEnable(true);// 脚
		listView.setXListViewListener(this);

		showArea();
		((TextView) findViewById(R.id.equipment_et)).setText(equipmentName);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开设备基本信息
				Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
				// Each row carries the ids that were current when parseSubmitResult built it, not
				// the current fields. The detail screen therefore opens the equipment the row was
				// loaded for.
				Intent intent = new Intent(PowerManageActivity.this, PowerDetailActivity.class);
				intent.putExtra("AreaId", row.get("AreaId"));
				intent.putExtra("CityId", row.get("CityId"));
				intent.putExtra("StationId", row.get("StationId"));
				intent.putExtra("EquipmentId", row.get("EquipmentId"));
				startActivity(intent);
			}
		});

		mShortcutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doShortcut();
			}
		});

		mShortcutListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PowerManageActivity.this,
						PowerStationActivity.class);
				// On RESULT_OK, onActivityResult replaces the area, city and station with the
				// picked ones, without sending a new query.
				startActivityForResult(intent, 1001);
			}
		});

		mScanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 二维码扫描
				Intent intent = new Intent(PowerManageActivity.this,
						CaptureActivity.class);
				// The scanner returns its text under "result". onActivityResult parses that text
				// and queries again straight away.
				startActivityForResult(intent, 1003);
			}
		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the query again with the current ids, for example after a station was
				// picked.
				doSubmit();
			}
		});

	}

	/**
	 * Joins the non-blank names with "—>". For example, area "A", city "" and station "S" give
	 * "A—>S", while area "" and city "C" give "—>C". A null name, such as one left by a picker
	 * result without that key, throws NullPointerException on trim.
	 */
	private void showArea() {
		StringBuffer strbuf = new StringBuffer();
		if (!areaName.trim().equals(""))
			strbuf.append(areaName);
		if (!cityName.trim().equals(""))
			strbuf.append("—>" + cityName);
		if (!statioName.trim().equals(""))
			strbuf.append("—>" + statioName);

		((TextView) findViewById(R.id.area_et)).setText(strbuf.toString());
	}

	/**
	 * Starts with an empty list. parseSubmitResult later fills it through adapter.mList and
	 * inputListData.
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PowerListAdapter(this, mAppContext, tmpList);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * Builds 30 rows with the same keys parseSubmitResult uses, except EquipmentId. The value is
	 * nextInt(99)+1, so it ranges from 1 to 99.
	 */
	private List getList() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 30; i++) {
			Map<String, String> map_ = new HashMap<String, String>();
			map_.put("SignalName", "1#输入电压" + i);
			map_.put("Unit", "V");
			map_.put("SignalValue", String.valueOf(new Random().nextInt(99) + 1));
			map_.put("Remark", "正常" + i);

			map_.put("AreaId", "100");
			map_.put("CityId", "200");
			map_.put("StationId", "300");

			list.add(map_);
		}
		return list;
	}

	/**
	 * parseSubmitResult clears adapter.mList before calling this, so each response replaces the
	 * rows instead of adding to the previous ones.
	 */
	private void inputListData(List<Map<String, String>> list) {
		adapter.addFromHeader(list);
	}

	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				PowerManageActivity.this, res
						.getString(R.string.loading_and_wait));
		// Cancelling this dialog aborts powerListCallback only, so powerListCallback must already
		// be set when the dialog is cancelled.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				powerListCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Discards the current adapter and attaches a new, empty one. The list then shows nothing
	 * until rows are added to the new adapter.
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PowerListAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
	}

	/**
	 * Sends the same body as doSubmit but with serviceName "shortCut", to the shortcut API. A
	 * missing session or staff info throws inside the try and ends in the unknown_error alert.
	 */
	private void doShortcut() {

		JSONObject json = new JSONObject();

		try {

			json.put("userId", session.getStaffInfo().getUsername());
			json.put("areaID", areaId);
			json.put("statioID", stationId);
			json.put("equipmentID", equipmentId);
			json.put("equipmentName", equipmentName);
			json.put("serviceName", "shortCut");

			Log.e(TAG, "请求参数json:" + json.toString());

			Map<String, Object> params = ParamHelper.buildJSONParam(
					BusiURLs.POWER_SHORTCUT_API, json);

			// The dialog is shown before the request is sent so the user can cancel the request.
			// Cancelling calls aQuery.ajaxCancel.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			powerShortcutCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed first, so the dialog closes whatever parseShortcutResult does
					// next.
					mPgDialog.dismiss();
					parseShortcutResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(BusiURLs.POWER_SHORTCUT_API, params,
					JSONObject.class, powerShortcutCallback);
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

	/**
	 * Builds the shortcut body with serviceName "shortCutList". It stores a new callback in
	 * powerListCallback that hands responses to parseShortcutResult.
	 */
	private void doShortcutList() {
		JSONObject json = new JSONObject();

		try {

			json.put("userId", session.getStaffInfo().getUsername());
			json.put("areaID", areaId);
			json.put("statioID", stationId);
			json.put("equipmentID", equipmentId);
			json.put("equipmentName", equipmentName);
			json.put("serviceName", "shortCutList");

			Log.e(TAG, "请求参数json:" + json.toString());

			Map<String, Object> params = ParamHelper.buildJSONParam(
					BusiURLs.POWER_SHORTCUT_API, json);

			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			powerListCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseShortcutResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(BusiURLs.POWER_SHORTCUT_API, params,
					JSONObject.class, powerShortcutCallback);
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

	/**
	 * This is the main query, sent from onCreate, Confirm, a scan, refresh and load-more. Its
	 * response goes to parseSubmitResult, which rebuilds the list.
	 */
	private void doSubmit() {
		JSONObject json = new JSONObject();

		try {
			json.put("userId", session.getStaffInfo().getUsername());
			json.put("areaID", areaId);
			json.put("statioID", stationId);
			json.put("equipmentID", equipmentId);
			json.put("equipmentName", equipmentName);
			json.put("serviceName", "getStation");

			Log.e(TAG, "请求参数json:" + json.toString());

			Map<String, Object> params = ParamHelper.buildJSONParam(
					BusiURLs.POWER_LIST_API, json);

			// Each call creates and shows a new dialog and replaces the previous one in the field.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			powerListCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(BusiURLs.POWER_LIST_API, params, JSONObject.class,
					powerListCallback);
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

	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				PowerManageActivity.this, res
						.getString(R.string.loading_and_wait));
		// Cancelling this dialog calls aQuery.ajaxCancel, which covers every pending aQuery
		// request, not just one callback.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * 处理站点选择、设备选择及二维码扫描返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode=" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results change state, so a cancelled picker or scan leaves the ids as
		// they were. On RESULT_OK, data is expected to carry extras.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The station picker replaces area, city and station but keeps the current equipment,
			// and the new query waits for Confirm.
			if (1001 == requestCode) {
				areaId = bundle.getString("AreaId");
				areaName = bundle.getString("AreaName");
				cityId = bundle.getString("CityId");
				cityName = bundle.getString("CityName");
				stationId = bundle.getString("StationId");
				statioName = bundle.getString("StationName");
				showArea();

			} else if (1002 == requestCode) {
				// Changes the equipment id and its label only, without sending a query.
				equipmentId = bundle.getString("EquipmentId");
				equipmentName = bundle.getString("EquipmentName");

				equipment_et.setText(equipmentName);
			} else if (1003 == requestCode) {
				String result = bundle.getString("result");

				Log.i(TAG, "code===" + result);
				// Six or more comma-separated "key=value" parts, each with a value.
				if (result.replaceAll("'", "").matches("[^,=]*=[^,]*[^,=][^,]*(,[^,=]*=[^,]*[^,=][^,]*){5,}")) {
					// Quotes are removed before both the match and the split. Parts are read by
					// position, not by key, and part 1 and the city fields are left unchanged. For
					// example, "a=1,c=2,s=3,n=X,e=5,m=Y" sets areaId "1", stationId "3",
					// statioName "X", equipmentId "5" and equipmentName "Y". split("=")[1] takes
					// the text between the first '=' and the second.
					String[] results = result.replaceAll("'", "").split(",");
					areaId = results[0].split("=")[1];
					stationId = results[2].split("=")[1];
					statioName = results[3].split("=")[1];
					equipmentId = results[4].split("=")[1];
					equipmentName = results[5].split("=")[1];

					equipment_et.setText(equipmentName);
					showArea();
					// Unlike the station picker, a scan shows the new location and queries again
					// at once.
					doSubmit();
				}

			}
		}
	}

	// 快捷查询结果解析
	private void parseShortcutResult(String url, JSONObject json,
			AjaxStatus status) {
		// On success it logs the response and reads equipmentInfo.signalinfos, but it does not
		// change the list or any field.
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString() + "");

				JSONObject equipmentInfo = json.optJSONObject("equipmentInfo");
				JSONArray signalArr = equipmentInfo
						.optJSONArray("signalinfos");
			}
		};

		// JsonCallbackHandler decides from the status and the response whether the parser's
		// onSuccess runs.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString() + "");

				JSONObject equipmentInfo = json.optJSONObject("equipmentInfo");
				JSONArray signalArr = equipmentInfo
						.optJSONArray("signalinfos");

				// A missing signalinfos array counts as zero signals.
				int len = signalArr == null ? 0 : signalArr.length();

				// Clearing first means an empty response empties the list. The early return calls
				// notifyDataSetChanged itself because inputListData is skipped.
				adapter.mList.clear();
				if (signalArr == null || len == 0) {
					adapter.notifyDataSetChanged();
					return;
				}

				List<Map<String, String>> list = new ArrayList<Map<String, String>>(
						len);
				for (int i = 0; i < len; i++) {
					JSONObject itemObj = signalArr.getJSONObject(i);
					Map<String, String> map_ = new HashMap<String, String>();
					map_.put("SignalName",
							itemObj.optString("signalName", ""));
					map_.put("Unit", itemObj.optString("unit", ""));
					map_.put("SignalValue", itemObj.optString("value", ""));
					map_.put("Remark", itemObj.optString("remark", ""));

					// The ids current when the response arrives are stamped on each row.
					// onItemClick sends them to PowerDetailActivity.
					map_.put("AreaId", areaId);
					map_.put("CityId", cityId);
					map_.put("StationId", stationId);
					map_.put("EquipmentId", equipmentId);
					list.add(map_);
				}

				inputListData(list);
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void onLoad() {
		// Stops both the pull-down and the footer indicators, whichever one started the load.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// After 2 seconds it shows the previous query's time, records the current time and sends
		// doSubmit again. The indicators stop right after the request is sent, not when the
		// response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshTime(StrNowTime);
				formatter = new SimpleDateFormat("HH:mm:ss");
				curDate = new Date(System.currentTimeMillis());
				StrNowTime = formatter.format(curDate);
				doSubmit();
				onLoad();
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore() {
		// Load-more does the same as refresh: it reloads the whole list rather than fetching
		// another page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshTime(StrNowTime);
				formatter = new SimpleDateFormat("HH:mm:ss");
				curDate = new Date(System.currentTimeMillis());
				StrNowTime = formatter.format(curDate);
				doSubmit();
				onLoad();
			}
		}, 2 * 1000);
	}

}
