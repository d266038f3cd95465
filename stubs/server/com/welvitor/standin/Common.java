/*
 * Stand-in for the app's server: notices, documents and the app's version.
 */
package com.welvitor.standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Common {

	private final StandInServer server;

	Common(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Api> apis) {
		apis.put("/common/notice/list", request -> StandInServer.ok().put("noticeList", server.data.getJSONArray("notices")));
		apis.put("/common/getDocList", this::documents);
		apis.put("/staff/signin", this::staffSignin);
		apis.put("/workorder/signin", this::workOrderSignin);
		apis.put("/common/version/check/android", request -> StandInServer.ok().put("frameApp",
				StandInServer.pick(server.data.getJSONObject("frameApp"), "appId", "appName", "versionName", "versionCode",
						"updateLog", "optType")));
	}

	/** A sign-in of a staff at a place: kept, and answered with its id and time. */
	private JSONObject staffSignin(JSONObject request) throws Exception {
		if (server.find("staff", "staffId", request.opt("staffId")) == null) {
			return StandInServer.fail(StandInServer.USERNAME_ERROR, "用户不存在");
		}
		if (request.optDouble("longitude", 0) == 0 && request.optDouble("latitude", 0) == 0) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "未获取到签到位置");
		}
		JSONArray signins = server.data.getJSONArray("signins");
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		signins.put(new JSONObject(request.toString()).put("staffSigninId", signins.length() + 1).put("signinTime", time));
		return StandInServer.ok().put("staffSigninId", signins.length()).put("signinTime", time);
	}

	/** A sign-in at a work order's site: kept with its address and coordinates. */
	private JSONObject workOrderSignin(JSONObject request) throws Exception {
		if (server.find("staff", "staffId", request.opt("staffId")) == null || request.optString("gpsCoordinate").isEmpty()) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "签到参数不完整");
		}
		server.data.getJSONArray("signins").put(new JSONObject(request.toString()));
		return StandInServer.ok();
	}

	private JSONObject documents(JSONObject request) throws Exception {
		JSONArray docs = server.data.getJSONArray("docs");
		JSONArray list = new JSONArray();
		for (int i = 0; i < docs.length(); i++) {
			list.put(StandInServer.pick(docs.getJSONObject(i), "docId", "docName"));
		}
		return StandInServer.ok().put("resultData", list);
	}
}
