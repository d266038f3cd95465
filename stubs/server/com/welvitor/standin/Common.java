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
		apis.put("/common/version/check/android", request -> StandInServer.ok().put("frameApp",
				StandInServer.pick(server.data.getJSONObject("frameApp"), "appId", "appName", "versionName", "versionCode",
						"updateLog", "optType")));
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
