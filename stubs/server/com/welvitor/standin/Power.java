/*
 * Stand-in for the app's server: power equipment status (areas, cities, stations, equipment with
 * their signals and details, shortcuts) and the power query page.
 */
package com.welvitor.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Power {

	private final StandInServer server;

	Power(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Api> apis, Map<String, StandInServer.Page> pages) {
		apis.put("/sx/power/list", request -> signals(request, false));
		apis.put("/sx/power/shortcut", request -> signals(request, true));
		apis.put("/sx/power/detail", this::detail);
		apis.put("/sx/power/station", this::stations);
		pages.put("/dzywmobile/power/helloworld.html", query -> page());
	}

	private JSONObject equipment(JSONObject request) throws JSONException {
		return server.find("equipment", "equipmentID", request.optString("equipmentID"));
	}

	private JSONObject signals(JSONObject request, boolean shortcut) throws Exception {
		JSONObject equipment = equipment(request);
		if (equipment == null) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "设备不存在");
		}
		if (shortcut) {
			server.data.getJSONArray("powerShortcuts").put(new JSONObject().put("userId", request.optString("userId"))
					.put("equipmentID", equipment.getString("equipmentID")));
		}
		return StandInServer.ok().put("equipmentInfo",
				new JSONObject().put("signalinfos", equipment.getJSONArray("signalinfos")));
	}

	private JSONObject detail(JSONObject request) throws Exception {
		JSONObject equipment = equipment(request);
		if (equipment == null) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "设备不存在");
		}
		return StandInServer.ok().put("equipmentInfo", equipment.getJSONObject("detail"));
	}

	/** The areas, the cities of areaID, or the stations of cityID. */
	private JSONObject stations(JSONObject request) throws Exception {
		String collection = "powerAreas";
		String parentField = null;
		String parent = null;
		if (request.has("cityID")) {
			collection = "powerStations";
			parentField = "cityId";
			parent = request.getString("cityID");
		} else if (request.has("areaID")) {
			collection = "powerCities";
			parentField = "areaId";
			parent = request.getString("areaID");
		}
		JSONArray list = new JSONArray();
		JSONArray all = server.data.getJSONArray(collection);
		for (int i = 0; i < all.length(); i++) {
			if (parentField == null || all.getJSONObject(i).getString(parentField).equals(parent)) {
				list.put(all.getJSONObject(i));
			}
		}
		return StandInServer.ok().put("list", list);
	}

	/** The power query page: each equipment with a button that hands its place to Android.callRunparam. */
	private String page() throws JSONException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h4>设备</h4>");
		JSONArray all = server.data.getJSONArray("equipment");
		for (int i = 0; i < all.length(); i++) {
			JSONObject equipment = all.getJSONObject(i);
			JSONObject station = server.find("powerStations", "stationId", equipment.getString("stationId"));
			JSONObject city = server.find("powerCities", "cityId", station.getString("cityId"));
			JSONObject area = server.find("powerAreas", "areaId", city.getString("areaId"));
			JSONObject info = new JSONObject().put("areaID", area.getString("areaId")).put("areaName", area.getString("areaName"))
					.put("cityID", city.getString("cityId")).put("cityName", city.getString("cityName"))
					.put("statioID", station.getString("stationId")).put("statioName", station.getString("stationName"))
					.put("equipmentID", equipment.getString("equipmentID")).put("equipmentName", equipment.getString("equipmentName"))
					.put("eqp_type", equipment.getString("eqp_type"));
			html.append("<p><button onclick='Android.callRunparam(JSON.stringify(").append(info.toString().replace("'", "&#39;"))
					.append("))'>").append(equipment.getString("equipmentName")).append("</button></p>");
		}
		return html.append("</body></html>").toString();
	}
}
