/*
 * Stand-in for the app's server: accounts, jobs, business systems and their menus.
 */
package com.welvitor.standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts {

	private final StandInServer server;

	Accounts(StandInServer server) {
		this.server = server;
	}

	void register(Map<String, StandInServer.Api> apis) {
		apis.put("/unite/login", this::login);
		apis.put("/menu/all", this::allMenus);
		apis.put("/unite/register1", this::registerStaff);
		apis.put("/unite/renzheng", this::authenticate);
		apis.put("/unite/queryMenu", this::systemMenus);
		apis.put("/unite/nuBind", this::unbind);
		apis.put("/staff/passwd/update", this::updatePassword);
		apis.put("/unite/queryordernum", this::menuCounts);
	}

	JSONObject staff(Object staffId) throws JSONException {
		return server.find("staff", "staffId", staffId);
	}

	private JSONObject login(JSONObject request) throws Exception {
		JSONObject staff = server.find("staff", "username", request.optString("username"));
		if (staff == null) {
			return StandInServer.fail(StandInServer.USERNAME_ERROR, "用户名不存在");
		}
		if (!StandInServer.encrypt(staff.getString("password")).equals(request.optString("password"))) {
			return StandInServer.fail(StandInServer.PASSWORD_ERROR, "密码错误");
		}
		JSONArray passed = new JSONArray();
		JSONArray notPassed = new JSONArray();
		JSONArray systems = staff.getJSONArray("systems");
		for (int i = 0; i < systems.length(); i++) {
			JSONObject binding = systems.getJSONObject(i);
			JSONObject sys = StandInServer.pick(server.find("systems", "sysId", binding.getString("sysId")), "sysId",
					"sysName", "jobId");
			if (binding.optBoolean("passed")) {
				passed.put(sys.put("userName", binding.getString("account")));
			} else {
				notPassed.put(sys);
			}
		}
		JSONArray jobs = new JSONArray();
		JSONArray jobIds = staff.getJSONArray("jobIds");
		for (int i = 0; i < jobIds.length(); i++) {
			jobs.put(job(jobIds.get(i)));
		}
		JSONArray mappings = new JSONArray();
		JSONArray staffMappings = staff.optJSONArray("mappings");
		for (int i = 0; staffMappings != null && i < staffMappings.length(); i++) {
			mappings.put(new JSONObject(staffMappings.getJSONObject(i).toString()).put("staffId", staff.get("staffId")));
		}
		return StandInServer.ok()
				.put("staffInfo", StandInServer.pick(staff, "staffId", "username", "staffName", "orgId", "areaId"))
				.put("passSysInfo", new JSONObject().put("passSysList", passed).put("noPassSysList", notPassed))
				.put("defaultJob", job(staff.get("defaultJobId")))
				.put("normalJobList", jobs)
				.put("staffMappingList", mappings);
	}

	private JSONObject job(Object jobId) throws JSONException {
		return StandInServer.pick(server.find("jobs", "jobId", jobId), "jobId", "jobName");
	}

	/** The catalogs, menus and menu configs of the given systems. */
	private JSONObject menusOf(Set<String> sysIds) throws JSONException {
		JSONArray catalogs = new JSONArray();
		JSONArray menus = new JSONArray();
		JSONArray configs = new JSONArray();
		Set<String> catalogIds = new HashSet<String>();
		Set<String> menuIds = new HashSet<String>();
		JSONArray all = server.data.getJSONArray("catalogs");
		for (int i = 0; i < all.length(); i++) {
			JSONObject catalog = all.getJSONObject(i);
			if (sysIds.contains(catalog.getString("sysId"))) {
				catalogs.put(StandInServer.pick(catalog, "menuCatalogId", "catalogName", "catalogIndex", "catalogIconUri"));
				catalogIds.add(catalog.getString("menuCatalogId"));
			}
		}
		all = server.data.getJSONArray("menus");
		for (int i = 0; i < all.length(); i++) {
			JSONObject menu = all.getJSONObject(i);
			if (catalogIds.contains(menu.getString("menuCatalogId"))) {
				menus.put(StandInServer.pick(menu, "menuId", "menuName", "menuIconUri", "menuType", "menuIndex", "menuCatalogId"));
				menuIds.add(menu.getString("menuId"));
			}
		}
		all = server.data.getJSONArray("menuConfigs");
		for (int i = 0; i < all.length(); i++) {
			JSONObject config = all.getJSONObject(i);
			if (menuIds.contains(config.getString("menuId"))) {
				config = new JSONObject(config.toString());
				if (config.getString("menuUri").startsWith("/")) {
					// a page of this server
					config.put("menuUri", "http://" + System.getProperty("server.address") + config.getString("menuUri"));
				}
				configs.put(config);
			}
		}
		return StandInServer.ok().put("menuCatalog", catalogs).put("menu", menus).put("menuConfig", configs);
	}

	private JSONObject allMenus(JSONObject request) throws Exception {
		JSONObject job = server.find("jobs", "jobId", request.opt("jobId"));
		if (staff(request.opt("staffId")) == null || job == null) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "员工或职位不存在");
		}
		Set<String> sysIds = new HashSet<String>();
		JSONArray jobSystems = job.getJSONArray("sysIds");
		for (int i = 0; i < jobSystems.length(); i++) {
			sysIds.add(jobSystems.getString(i));
		}
		return menusOf(sysIds);
	}

	/** The staff's binding to a system, or null. */
	JSONObject binding(JSONObject staff, String sysId) throws JSONException {
		JSONArray systems = staff.getJSONArray("systems");
		for (int i = 0; i < systems.length(); i++) {
			if (systems.getJSONObject(i).getString("sysId").equals(sysId)) {
				return systems.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject systemMenus(JSONObject request) throws Exception {
		JSONObject staff = staff(request.opt("staffId"));
		JSONObject binding = staff == null ? null : binding(staff, request.optString("sysid"));
		if (binding == null || !binding.optBoolean("passed")) {
			return StandInServer.fail(StandInServer.USERNAME_ERROR, "用户未认证");
		}
		Set<String> sysIds = new HashSet<String>();
		sysIds.add(request.getString("sysid"));
		return menusOf(sysIds);
	}

	/**
	 * The badge count of each menu of the system that names one ("count": {"in": collection,
	 * "where": {field: value}}): the items of that collection for the user (user_id) that match.
	 */
	private JSONObject menuCounts(JSONObject request) throws Exception {
		JSONObject counts = new JSONObject();
		JSONArray menus = server.data.getJSONArray("menus");
		for (int i = 0; i < menus.length(); i++) {
			JSONObject menu = menus.getJSONObject(i);
			JSONObject catalog = server.find("catalogs", "menuCatalogId", menu.get("menuCatalogId"));
			JSONObject count = menu.optJSONObject("count");
			if (count == null || !catalog.getString("sysId").equals(request.optString("sysId"))) {
				continue;
			}
			int n = 0;
			JSONArray items = server.data.getJSONArray(count.getString("in"));
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				boolean match = item.optString("userId").equals(request.optString("user_id"));
				JSONObject where = count.getJSONObject("where");
				for (java.util.Iterator<String> keys = where.keys(); keys.hasNext();) {
					String key = keys.next();
					match &= item.optString(key).equals(where.getString(key));
				}
				n += match ? 1 : 0;
			}
			counts.put(menu.getString("menuId"), new JSONObject().put("menuNum", String.valueOf(n)));
		}
		return StandInServer.ok().put("ResultData", counts);
	}

	private JSONObject authenticate(JSONObject request) throws Exception {
		JSONObject staff = staff(request.opt("staffId"));
		JSONObject binding = staff == null ? null : binding(staff, request.optString("sysid"));
		if (binding == null) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "无权使用该系统");
		}
		if (!binding.getString("account").equals(request.optString("sys_username"))
				|| !binding.getString("accountPassword").equals(request.optString("sys_password"))) {
			return StandInServer.fail(StandInServer.PASSWORD_ERROR, "系统用户名或密码错误");
		}
		binding.put("passed", true);
		return StandInServer.ok().put("sysid", request.getString("sysid"));
	}

	private JSONObject unbind(JSONObject request) throws Exception {
		JSONObject staff = staff(request.opt("staffId"));
		JSONObject binding = staff == null ? null : binding(staff, request.optString("sysid"));
		if (binding == null || !binding.optBoolean("passed")) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "该系统未绑定");
		}
		binding.put("passed", false);
		return StandInServer.ok();
	}

	private JSONObject registerStaff(JSONObject request) throws Exception {
		String telNo = request.optString("telNo");
		if (!telNo.matches("^1\\d{10}$")) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "手机号码不正确");
		}
		if ("1".equals(request.optString("optType"))) {
			server.data.getJSONArray("sms").put(new JSONObject().put("telNo", telNo).put("noteCode", request.optString("noteCode")));
			return StandInServer.ok().put("optType", "1");
		}
		String username = request.optString("username").trim();
		if (username.isEmpty() || request.optString("passWord").isEmpty()) {
			return StandInServer.fail(StandInServer.PARAMETER_ERROR, "用户名和密码不能为空");
		}
		if (server.find("staff", "username", username) != null) {
			return StandInServer.fail(StandInServer.USERNAME_ERROR, "用户名已存在");
		}
		JSONArray all = server.data.getJSONArray("staff");
		long staffId = 0;
		for (int i = 0; i < all.length(); i++) {
			staffId = Math.max(staffId, all.getJSONObject(i).getLong("staffId"));
		}
		JSONObject newStaff = server.data.getJSONObject("newStaff");
		JSONArray systems = new JSONArray();
		JSONArray sysIds = newStaff.getJSONArray("sysIds");
		for (int i = 0; i < sysIds.length(); i++) {
			systems.put(new JSONObject().put("sysId", sysIds.getString(i)).put("account", username)
					.put("accountPassword", request.getString("passWord")).put("passed", false));
		}
		long localNet = request.optLong("localNet");
		all.put(new JSONObject().put("staffId", staffId + 1).put("username", username)
				.put("password", request.getString("passWord")).put("staffName", username).put("telNo", telNo)
				.put("orgId", localNet).put("areaId", localNet).put("defaultJobId", newStaff.get("defaultJobId"))
				.put("jobIds", new JSONArray()).put("systems", systems));
		return StandInServer.ok().put("optType", "2");
	}

	private JSONObject updatePassword(JSONObject request) throws Exception {
		JSONObject staff = staff(request.opt("staffId"));
		if (staff == null) {
			return StandInServer.fail(StandInServer.USERNAME_ERROR, "用户不存在");
		}
		if (!StandInServer.encrypt(staff.getString("password")).equals(request.optString("oldPasswd"))) {
			return StandInServer.fail(StandInServer.PASSWORD_ERROR, "原密码错误");
		}
		staff.put("password", StandInServer.decrypt(request.getString("newPasswd")));
		return StandInServer.ok();
	}
}
