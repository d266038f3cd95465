/*
 * Shows basic information for one piece of power equipment, fetched from a server. onCreate reads
 * the area, city, station and equipment ids from intent extras, binds the text views, then
 * getPowerDetail sends an asynchronous JSON request to POWER_DETAIL_API through aQuery. The
 * response goes to JsonCallbackHandler along with a JsonResultParser whose onSuccess copies the
 * fields of "equipmentInfo" into the views. initControls must run before the request so the views
 * exist when the response fills them.
 */
package com.welvitor.app.ui.workform.revision.power;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app_yw.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: PowerDetailActivity
* @Description: 基本信息Activity
* 
*/
public class PowerDetailActivity extends BaseActivity {

	private static final String TAG = "PowerDetailActivity";
	private static final String mTitleName = "基本信息";

	/** session */
	private Session session;

	/** Resources 实例 */
	private Resources res;
	/** mPgDialog */
	private Dialog mPgDialog;
	/** areaId */
	private String areaId;
	/** cityId */
	private String cityId;
	/** stationId */
	private String stationId;
	/** equipmentId */
	private String equipmentId;

	/** 关联地征址控件 */
	private TextView zoneName_tv, subZoneName_tv, stationName_tv,
			stationGrade_tv, stationType_tv, buildingName_tv,
			stationAddress_tv;
	/** 电力系统控件 */
	private TextView sysType_tv, equipmentType_tv, sysName_tv, equipmentName_tv,
			serviceObject_tv, roomPosition_tv, roomName_tv, equipmentBrand_tv,
			factory_tv, model_tv, capacity_tv, num_tv, inputDate_tv,
			mainComp_tv, responsible_tv, record_tv, remark_tv;


	/** 获取电力-基本信息回调 */
	private AjaxCallback<JSONObject> powerDetailCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_detail);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		// The session is kept because getPowerDetail takes the request's userId from its staff
		// info.
		session = mAppContext.getSession();

		Intent intent = getIntent();
		// A missing extra leaves the id null. org.json's put with a null value removes the key, so
		// that id is simply absent from the request.
		areaId = intent.getStringExtra("AreaId");
		cityId = intent.getStringExtra("CityId");
		stationId = intent.getStringExtra("StationId");
		equipmentId = intent.getStringExtra("EquipmentId");

		// Views are bound first because the asynchronous response writes into them.
		initControls();
		getPowerDetail();
	}

	/**
	 * 获取和初始化界面控件
	 */
	private void initControls() {
		zoneName_tv = (TextView) findViewById(R.id.zone_name_tv);
		subZoneName_tv = (TextView) findViewById(R.id.sub_zone_name_tv);
		stationName_tv = (TextView) findViewById(R.id.station_name_tv);
		stationGrade_tv = (TextView) findViewById(R.id.station_grade_tv);
		stationType_tv = (TextView) findViewById(R.id.station_type_tv);
		buildingName_tv = (TextView) findViewById(R.id.building_name_tv);
		stationAddress_tv = (TextView) findViewById(R.id.station_address_tv);
		sysType_tv = (TextView) findViewById(R.id.sys_type_tv);
		equipmentType_tv = (TextView) findViewById(R.id.equipment_type_tv);
		sysName_tv = (TextView) findViewById(R.id.sys_name_tv);
		equipmentName_tv = (TextView) findViewById(R.id.equipment_name_tv);
		serviceObject_tv = (TextView) findViewById(R.id.service_object_tv);
		roomPosition_tv = (TextView) findViewById(R.id.room_position_tv);
		roomName_tv = (TextView) findViewById(R.id.room_name_tv);
		equipmentBrand_tv = (TextView) findViewById(R.id.equipment_brand_tv);
		factory_tv = (TextView) findViewById(R.id.factory_tv);
		model_tv = (TextView) findViewById(R.id.model_tv);
		capacity_tv = (TextView) findViewById(R.id.capacity_tv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		inputDate_tv = (TextView) findViewById(R.id.input_date_tv);
		mainComp_tv = (TextView) findViewById(R.id.main_comp_tv);
		responsible_tv = (TextView) findViewById(R.id.responsible_tv);
		record_tv = (TextView) findViewById(R.id.record_tv);
		remark_tv = (TextView) findViewById(R.id.remark_tv);
	}


	/**
	 * 获取电力-基本信息
	 */
	private void getPowerDetail() {
		// The station id goes under the key "statioID" exactly as written. serviceName
		// "getPowerDetail" is sent along with the ids.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", session.getStaffInfo().getUsername());
			json.put("areaID", areaId);
			json.put("cityID", cityId);
			json.put("statioID", stationId);
			json.put("equipmentID", equipmentId);
			json.put("serviceName", "getPowerDetail");
			Log.e(TAG, "请求参数json:" + json.toString());
			Map<String, Object> params = ParamHelper.buildJSONParam(
					BusiURLs.POWER_DETAIL_API, json);
			// Kept in a field, this callback only forwards the raw response to
			// parsePowerDetailResult.
			powerDetailCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					parsePowerDetailResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());
			// The call returns at once, and the views are filled later when the callback runs.
			aQuery.ajax(BusiURLs.POWER_DETAIL_API, params, JSONObject.class,
					powerDetailCallback);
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
	 * 解析获取电力-基本信息结果
	 */
	private void parsePowerDetailResult(String url, JSONObject json,
			AjaxStatus status) {
		// Only onSuccess is overridden. JsonCallbackHandler receives this parser with the raw url,
		// json and status, and decides when onSuccess runs.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, "" + json.toString());
				// Each field is read with optString and an empty default, so a missing key just
				// blanks its view. For example, a response without "remark" leaves remark_tv
				// empty.
				JSONObject powerDetail = json.optJSONObject("equipmentInfo");
				zoneName_tv.setText(powerDetail.optString("zoneName", ""));
				subZoneName_tv.setText(powerDetail
						.optString("subZoneName", ""));
				stationName_tv
						.setText(powerDetail.optString("stationName", ""));
				stationGrade_tv.setText(powerDetail.optString("stationGrade",
						""));
				stationType_tv
						.setText(powerDetail.optString("stationType", ""));
				buildingName_tv.setText(powerDetail
						.optString("buildingName", ""));
				// The address is read from the key "stationAddess" exactly as written.
				stationAddress_tv.setText(powerDetail.optString("stationAddess",
						""));
				// Keys are case-sensitive, so the system type and name must arrive as "SYSType"
				// and "SYSName".
				sysType_tv.setText(powerDetail.optString("SYSType", ""));
				equipmentType_tv.setText(powerDetail.optString("equipmentType",
						""));
				sysName_tv.setText(powerDetail.optString("SYSName", ""));
				equipmentName_tv.setText(powerDetail.optString("equipmentName",
						""));
				serviceObject_tv.setText(powerDetail.optString("serviceObject",
						""));
				roomPosition_tv.setText(powerDetail.optString("roomPosition",
						""));
				roomName_tv.setText(powerDetail.optString("roomName", ""));
				equipmentBrand_tv.setText(powerDetail.optString(
						"equipmentBrand", ""));
				factory_tv.setText(powerDetail.optString("factory", ""));
				model_tv.setText(powerDetail.optString("model", ""));
				capacity_tv.setText(powerDetail.optString("capacity", ""));
				num_tv.setText(powerDetail.optString("num", ""));
				inputDate_tv.setText(powerDetail.optString("inputDate", ""));
				mainComp_tv.setText(powerDetail.optString("mainComp", ""));
				responsible_tv.setText(powerDetail
						.optString("responsible", ""));
				record_tv.setText(powerDetail.optString("record", ""));
				remark_tv.setText(powerDetail.optString("remark", ""));
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
