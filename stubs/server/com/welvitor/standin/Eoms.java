/*
 * Stand-in for the app's server: network-fault work orders (the EOMS bridge under /sx/eoms/workorder,
 * one endpoint dispatched by OperType, answering with text result codes), their handling records,
 * annotations and notices, and the pages the app's web views load.
 */
package com.welvitor.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Eoms {

	private final StandInServer server;

	Eoms(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Api> apis, Map<String, StandInServer.Page> pages) {
		apis.put("/sx/eoms/workorder", this::workorder);
		apis.put("/sx/eoms/workorder/detail", request -> StandInServer.ok()
				.put("workorderDetail", records(order(request.optString("order_code")), "deals")));
		apis.put("/sx/eoms/workorder/postilInfo", request -> StandInServer.ok()
				.put("postilInfo", records(order(request.optString("orderCode")), "postils")));
		apis.put("/sx/eoms/workorder/qryNotifyList", this::notices);
		pages.put("/dzywmobile/eoms/index.htm", query -> orderPage("orders", query.get("sheet_id")));
		pages.put("/dzywmobile/eoms/NotifyDeatail.htm", query -> orderPage("eomsNotices", query.get("sheet_id")));
		pages.put("/dzywmobile/eoms/zhuanfa.html", query -> pickerPage());
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultCode", String.valueOf(StandInServer.OK)).put("resultMsg", "成功");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("resultCode", String.valueOf(StandInServer.FAILURE)).put("resultMsg", message);
	}

	/** The order, or else the notice, of that code. */
	private JSONObject order(String code) throws JSONException {
		JSONObject order = server.find("orders", "order_code", code);
		return order != null ? order : server.find("eomsNotices", "order_code", code);
	}

	private static JSONArray records(JSONObject order, String kind) {
		JSONArray records = order == null ? null : order.optJSONArray(kind);
		return records == null ? new JSONArray() : records;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JSONObject workorder(JSONObject request) throws Exception {
		String operType = request.optString("OperType");
		if (operType.equals("queryNetFaultOrderForEbiz")) {
			return query(request);
		}
		if (operType.equals("replyNetFaultDeptForEbiz")) {
			return ok().put("list", server.data.getJSONArray("depts"));
		}
		if (operType.equals("transNetFaultDeptForEbiz")) {
			return ok().put("list", server.data.getJSONArray("eomsUsers"));
		}
		JSONObject order = order(request.has("order_code") ? request.optString("order_code") : request.optString("orderCode"));
		if (order == null) {
			return fail("工单不存在");
		}
		String user = request.optString("userId");
		if (operType.equals("postNetFaultOrderForEbiz")) {
			if (request.optString("postil_content").trim().isEmpty()) {
				return fail("批注内容不能为空");
			}
			order.getJSONArray("postils").put(new JSONObject().put("usesr_id", user).put("postil_dept", order.optString("port_depart_id"))
					.put("postil_time", now()).put("recive_dept", order.optString("port_depart_id")).put("read_user", "")
					.put("read_time", "").put("postil_content", request.getString("postil_content")));
			return ok();
		}
		if (!order.optString("order_state").equals("0") || !order.optString("userId").equals(user)) {
			return fail("工单已处理或不在本人名下，不能操作");
		}
		String action;
		String receiver = user;
		String dept = order.optString("port_depart_id");
		if (operType.equals("replyNetFaultOrderForEbiz")) {
			action = "回单：" + request.optString("return_content");
			dept = request.optString("receive_dept");
			order.put("order_state", "1").put("sheet_revice_time", now());
		} else if (operType.equals("FinshNetFaultOrderForEbiz")) {
			if (request.optString("resp_dept").isEmpty()) {
				return fail("责任部门必填");
			}
			action = "结单：" + request.optString("over_msg");
			dept = request.optString("resp_dept");
			order.put("order_state", "1").put("order_status", "9000");
		} else if (operType.equals("transNetFaultOrderForEbiz")) {
			JSONArray users = request.optJSONArray("forward_user");
			JSONArray depts = request.optJSONArray("forward_dept");
			if ((users == null || users.length() == 0) && (depts == null || depts.length() == 0)) {
				return fail("请选择转派用户或部门");
			}
			action = "转派：" + request.optString("forward_content");
			if (users != null && users.length() > 0) {
				receiver = users.getJSONObject(0).getString("User_ID1");
				order.put("userId", receiver);
			} else {
				dept = depts.getJSONObject(0).getString("dept_id");
			}
		} else {
			return fail("不支持的操作：" + operType);
		}
		order.getJSONArray("deals").put(new JSONObject().put("发送人", user).put("发送部门", order.optString("port_depart_id"))
				.put("处理动作", action).put("发送时间", now()).put("接收人", receiver).put("接收部门", dept)
				.put("接收时间", now()).put("处理时间", now()).put("处理标识", "已处理").put("地区", order.optString("area_id")));
		return ok();
	}

	/** The user's orders in the given state that match the search, one page of them. */
	private JSONObject query(JSONObject request) throws Exception {
		String type = request.optString("searchType", "1");
		String value = request.optString("searchValue").trim();
		JSONArray matching = new JSONArray();
		JSONArray orders = server.data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (!order.optString("userId").equals(request.optString("userId"))
					|| !order.optString("order_state").equals(request.optString("order_state"))) {
				continue;
			}
			boolean match = true;
			if (!value.isEmpty() && type.equals("2")) {
				String[] range = value.split("-");
				String day = order.optString("fault_time").substring(0, 10).replace("-", "");
				match = range.length == 2 && day.compareTo(range[0]) >= 0 && day.compareTo(range[1]) <= 0;
			} else if (!value.isEmpty() && type.equals("3")) {
				match = order.optString("order_code").contains(value);
			} else if (!value.isEmpty() && type.equals("4")) {
				match = order.optString("fault_describe").contains(value);
			}
			if (match) {
				matching.put(order);
			}
		}
		return ok().put("list", page(matching, request)).put("pagetotal", matching.length());
	}

	/** Page currentnum (from 1) of pagesize items. */
	private static JSONArray page(JSONArray all, JSONObject request) throws JSONException {
		int size = Math.max(request.optInt("pagesize", 10), 1);
		int from = (Math.max(request.optInt("currentnum", 1), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(from + size, all.length()); i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** The user's notices whose code contains the search value (the list's one search option), one page of them. */
	private JSONObject notices(JSONObject request) throws Exception {
		JSONArray mine = new JSONArray();
		JSONArray notices = server.data.getJSONArray("eomsNotices");
		for (int i = 0; i < notices.length(); i++) {
			if (notices.getJSONObject(i).optString("userId").equals(request.optString("userId"))
					&& notices.getJSONObject(i).optString("order_code").contains(request.optString("searchValue").trim())) {
				mine.put(notices.getJSONObject(i));
			}
		}
		return StandInServer.ok().put("resultData",
				new JSONObject().put("count", String.valueOf(mine.length())).put("list", page(mine, request)));
	}

	private String orderPage(String collection, String code) throws JSONException {
		JSONObject item = server.find(collection, "order_code", code);
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
		if (item == null) {
			return html.append("<p>无此工单：").append(code).append("</p></body></html>").toString();
		}
		html.append("<h3>").append(code).append("</h3><table>");
		for (java.util.Iterator<String> keys = item.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!(item.get(key) instanceof JSONArray)) {
				html.append("<tr><td>").append(key).append("</td><td>").append(item.get(key)).append("</td></tr>");
			}
		}
		return html.append("</table></body></html>").toString();
	}

	/** The transfer picker: users and departments to tick; the page hands the choice to Android.jsCallJava. */
	private String pickerPage() throws JSONException {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h4>用户</h4>");
		JSONArray users = server.data.getJSONArray("eomsUsers");
		for (int i = 0; i < users.length(); i++) {
			html.append("<label><input type=\"checkbox\" name=\"user\" value=\"").append(users.getJSONObject(i).getString("user_id"))
					.append("\" data-name=\"").append(users.getJSONObject(i).getString("user_name")).append("\">")
					.append(users.getJSONObject(i).getString("user_name")).append("</label><br>");
		}
		html.append("<h4>部门</h4>");
		JSONArray depts = server.data.getJSONArray("depts");
		for (int i = 0; i < depts.length(); i++) {
			html.append("<label><input type=\"checkbox\" name=\"dept\" value=\"").append(depts.getJSONObject(i).getString("deptID"))
					.append("\" data-name=\"").append(depts.getJSONObject(i).getString("deptName")).append("\">")
					.append(depts.getJSONObject(i).getString("deptName")).append("</label><br>");
		}
		return html.append("<button onclick=\"pick(false)\">确定</button><button onclick=\"pick(true)\">取消</button><script>"
				+ "function chosen(n,a){var r={ids:'',names:''};document.getElementsByName(n).forEach(function(c){"
				+ "if(c.checked){r.ids+='#'+c.value;r.names+=(r.names?',':'')+c.getAttribute('data-name');}});return r;}"
				+ "function pick(cancel){var u=chosen('user'),d=chosen('dept');Android.jsCallJava(JSON.stringify({isCancel:String(cancel),"
				+ "userList:u.names,depList:d.names,userIDList:u.ids,depIDList:d.ids}));}</script></body></html>").toString();
	}
}
