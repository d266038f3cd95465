/*
 * Three-level picker for a power station. The area list loads on start, choosing an area loads its
 * cities, and choosing a city loads its stations. Choosing a station returns the ids and names of
 * all three choices as the activity result. Every level goes through load, which posts one query
 * to the same API with the areaID and cityID chosen so far and fills the given row list. The area
 * and city fields hold the current choices and are read when the next level loads or when the
 * result is built.
 */
package com.welvitor.app.ui.workform.revision.power;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.adapter.workform.revision.power.PowerAreaCityAdapter;
import com.welvitor.app.adapter.workform.revision.power.PowerCityAdapter;
import com.welvitor.app.adapter.workform.revision.power.PowerStationAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点选择：依次选择区域、地市、站点，返回AreaId、CityId、StationId和名称
 */
public class PowerStationActivity extends BaseActivity {

	/**
	 * Each row map holds two entries under the key names passed to load, such as AreaId and
	 * AreaName. The adapters were given these same list objects, so filling a list and calling
	 * notifyDataSetChanged updates the screen.
	 */
	private final List<Map<String, String>> areas = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> stations = new ArrayList<Map<String, String>>();
	private PowerAreaCityAdapter areaAdapter;
	private PowerCityAdapter cityAdapter;
	private PowerStationAdapter stationAdapter;
	/**
	 * Null until the user picks a row; the city and station handlers read them.
	 */
	private Map<String, String> area;
	private Map<String, String> city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_station);
		showSupportActionBar(getString(R.string.power_station), true, false);
		areaAdapter = new PowerAreaCityAdapter(this, areas);
		cityAdapter = new PowerCityAdapter(this, cities);
		stationAdapter = new PowerStationAdapter(this, stations);
		ListView areaList = (ListView) findViewById(R.id.power_area_lv);
		areaList.setAdapter(areaAdapter);
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				area = areas.get(position);
				areaAdapter.setSelectItem(position);
				areaAdapter.notifyDataSetChanged();
				// The previous city's stations are cleared at once; the city list is replaced only
				// when the query for the new area answers.
				stations.clear();
				stationAdapter.notifyDataSetChanged();
				// A null cityId asks for the area's cities; the reply's cityId and cityName fields
				// become CityId and CityName in each row.
				load(area.get("AreaId"), null, cities, cityAdapter, "cityId", "CityId", "cityName", "CityName");
			}
		});
		ListView cityList = (ListView) findViewById(R.id.power_city_lv);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				city = cities.get(position);
				cityAdapter.setSelectItem(position);
				cityAdapter.notifyDataSetChanged();
				// With both ids set, the query asks for that city's stations.
				load(area.get("AreaId"), city.get("CityId"), stations, stationAdapter, "stationId", "StationId",
						"stationName", "StationName");
			}
		});
		ListView stationList = (ListView) findViewById(R.id.power_station_lv);
		stationList.setAdapter(stationAdapter);
		stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Bundles all three levels, so the caller gets the full path: the AreaId, CityId
				// and StationId of the chosen station, with their names.
				Intent data = new Intent();
				data.putExtra("AreaId", area.get("AreaId"));
				data.putExtra("AreaName", area.get("AreaName"));
				data.putExtra("CityId", city.get("CityId"));
				data.putExtra("CityName", city.get("CityName"));
				data.putExtra("StationId", stations.get(position).get("StationId"));
				data.putExtra("StationName", stations.get(position).get("StationName"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// The first load, with both ids null, asks for the area list.
		load(null, null, areas, areaAdapter, "areaId", "AreaId", "areaName", "AreaName");
	}

	/**
	 * 查询区域（无areaID）、区域的地市（无cityID）或地市的站点，填入列表
	 */
	private void load(String areaId, String cityId, final List<Map<String, String>> rows, final BaseAdapter adapter,
			final String idField, final String idKey, final String nameField, final String nameKey) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", mAppContext.getSession().getStaffInfo().getUsername());
			// JSONObject.put with a null value removes the key, so the area query sends neither
			// areaID nor cityID, and the city query sends no cityID.
			json.put("areaID", areaId);
			json.put("cityID", cityId);
			// ParamHelper builds the request parameters from the API and the body, and the reply
			// is parsed as a JSONObject.
			aQuery.ajax(BusiURLs.POWER_STATION_QUERY_API, ParamHelper.buildJSONParam(BusiURLs.POWER_STATION_QUERY_API, json),
					JSONObject.class, new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// The reply goes to JsonCallbackHandler together with a parser;
							// JsonResultParser.parse calls onSuccess only for a success resultCode
							// and reports any other code.
							new JsonCallbackHandler(PowerStationActivity.this).handle(url, json, status,
									new JsonResultParser(PowerStationActivity.this) {
										@Override
										protected void onSuccess(JSONObject json) throws Exception {
											// getJSONArray throws JSONException when "list" is
											// missing, which leaves onSuccess before rows is
											// cleared.
											JSONArray list = json.getJSONArray("list");
											// Cleared only after the list has been read, so a
											// reply without a list keeps the old rows.
											rows.clear();
											for (int i = 0; i < list.length(); i++) {
												Map<String, String> row = new HashMap<String, String>();
												// The server's field names are lower camel case,
												// such as areaId, while each row stores the value
												// under the key passed as idKey or nameKey, such as
												// AreaId, which the click handlers read.
												row.put(idKey, list.getJSONObject(i).getString(idField));
												row.put(nameKey, list.getJSONObject(i).getString(nameField));
												rows.add(row);
											}
											adapter.notifyDataSetChanged();
										}
									});
						}
					});
		} catch (JSONException e) {
			// Covers only building the request JSON; the callback runs later, so exceptions thrown
			// inside it are not caught by this block.
			UIHelper.alertJsonParseError(this);
		}
	}
}
