/*
 * Exercises the app's local database class directly, one group of tables per test, on a fresh
 * instance built on the Robolectric application before each test. Each test writes through the add
 * methods and reads back through the queries. The checks cover the filters (staff, job, package,
 * date range) and confirm that a stored password is not kept as the plain input.
 */
package com.welvitor.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppShortcut;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EBizDBTest {

	/**
	 * Recreated by open before every test.
	 */
	private EBizDB db;

	@Before
	public void open() {
		db = new EBizDB(RuntimeEnvironment.getApplication());
	}

	@Test
	public void passwordIsStoredEncryptedAndReadBack() {
		db.addOrUpdatePassword("zhangsan", "s3cret", "eoms");
		// Reads the raw column through the exposed db field to show that the stored form differs
		// from the input.
		Cursor c = db.db.rawQuery("select ENCRYPTED_PASSWORD from APP_STAFF_PASSWORD", null);
		c.moveToFirst();
		assertNotEquals("s3cret", c.getString(0));
		c.close();
		assertEquals("s3cret", db.getPassword("zhangsan").get("password"));
		assertEquals("eoms", db.getPassword("zhangsan").get("sys"));
		// keepUserInfo stores a username and password under a system key, and getUserBySys reads
		// them back by that key.
		db.keepUserInfo("lisi", "other", "eoms");
		assertEquals("lisi", db.getUserBySys("eoms").get("username"));
		assertEquals("other", db.getUserBySys("eoms").get("password"));
	}

	@Test
	public void menusAndCatalogsArePerStaffAndSystem() {
		// Creates two catalogs and menus for staff 7, one per job (1 and 2), with catalog ids 10
		// and 20 and menu ids 100 and 200, so the filters can be told apart.
		for (long sys = 1; sys <= 2; sys++) {
			AppMenuCatalog catalog = new AppMenuCatalog();
			catalog.setMenuCatalogId(10 * sys);
			catalog.setCatalogName("catalog" + sys);
			catalog.setCatalogIndex(1);
			catalog.setStaffId(7L);
			catalog.setJobId(sys);
			db.addMenuCatalog(catalog);
			AppMenu menu = new AppMenu();
			menu.setMenuId(100 * sys);
			menu.setMenuName("menu" + sys);
			menu.setMenuType(2);
			menu.setMenuIndex(1);
			menu.setMenuCatalogId(10 * sys);
			menu.setStaffId(7L);
			menu.setJobId(sys);
			db.addMenu(menu);
		}
		// Staff 7 with job 2 gives only catalog2, whose id is 20.
		List<AppMenuCatalog> catalogs = db.getMenuCatalog(7L, 2L);
		assertEquals(1, catalogs.size());
		assertEquals("catalog2", catalogs.get(0).getCatalogName());
		// The arguments are catalog id, staff and job: catalog 20 under job 2 holds menu2, and the
		// same catalog under job 1 yields nothing.
		List<AppMenu> menus = db.getMenu(20L, 7L, 2L);
		assertEquals(1, menus.size());
		assertEquals("menu2", menus.get(0).getMenuName());
		assertEquals(Integer.valueOf(2), menus.get(0).getMenuType());
		assertEquals(0, db.getMenu(20L, 7L, 1L).size());
		// An unknown staff id yields an empty list, not null.
		assertEquals(0, db.getMenuCatalog(8L, 1L).size());
	}

	@Test
	public void integratedAppAndStaffMappingAreFoundByPackage() {
		AppIntegrApp app = new AppIntegrApp();
		app.setAppId(3L);
		app.setAppName("资源查询");
		app.setBusiSysId(2L);
		app.setAccessPackage("com.example.search");
		db.addIntegrApp(app);
		AppStaffMapping mapping = new AppStaffMapping();
		mapping.setBusiSysId(2L);
		mapping.setStaffId(7L);
		mapping.setMappingUsername("zs_search");
		db.addStaffMapping(mapping);
		// The app is found by its access package, and the mapping is reached through the package
		// too, via the shared business system id 2.
		assertEquals("资源查询", db.getIntegrApp("com.example.search").getAppName());
		assertEquals("zs_search", db.getStaffMapping("com.example.search").getMappingUsername());
		assertNull(db.getIntegrApp("com.example.other"));
	}

	@Test
	public void signinIsKeptAndListed() {
		AppStaffSignin signin = new AppStaffSignin();
		signin.setStaffSigninId(5L);
		signin.setStaffId(7L);
		signin.setUsername("zhangsan");
		// Stamped with the current time so that hasTodaySignin counts it as today.
		signin.setSigninTime(DateUtils.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"));
		signin.setLongitude("108.95");
		signin.setLatitude("34.27");
		signin.setSigninStatus(1);
		db.addStaffSignin(signin);
		List<AppStaffSignin> list = db.querySigninHisList(7L);
		assertEquals(1, list.size());
		assertEquals("108.95", list.get(0).getLongitude());
		assertEquals("34.27", list.get(0).getLatitude());
		assertEquals(true, db.hasTodaySignin(7L));
	}

	@Test
	public void shortcutIsAddedAndListed() {
		// Adds two shortcuts for staff 7 and job 1; they come back in insertion order, and the
		// second one holds index 1.
		db.addShortcut(7L, 1L, 100L);
		db.addShortcut(7L, 1L, 200L);
		List<AppShortcut> list = db.getShortcut(7L, 1L);
		assertEquals(2, list.size());
		assertEquals(Long.valueOf(200L), list.get(1).getMenuId());
		assertEquals(Integer.valueOf(1), list.get(1).getShortcutIndex());
	}

	@Test
	public void paramIsUpdatedAndDeletedById() {
		db.addParam("FAULT_LEVEL", 1, "一般");
		HashMap<String, Object> changed = new HashMap<String, Object>();
		changed.put("gcode", "FAULT_LEVEL");
		changed.put("mcode", 1);
		changed.put("mname", "重要");
		// The first argument is the id of the row just added, which is 1 in a fresh table.
		db.updateParam(1, changed);
		assertEquals("重要", db.getParam("FAULT_LEVEL", 1));
		// deleteParam reports true for the removed row, and a later lookup gives null.
		assertEquals(true, db.deleteParam(1));
		assertNull(db.getParam("FAULT_LEVEL", 1));
	}

	@Test
	public void flowCountsPerDayAndMonthIncludeFirstAndLastDay() {
		// The first and last day of the current month as yyyyMMdd, so the month sum must include
		// both bounds.
		String first = DateUtils.getCurrentMonthFirstDay("yyyyMMdd");
		String last = DateUtils.getCurrentMonthLastDay("yyyyMMdd");
		for (String day : new String[] { first, last }) {
			AppFlowCount count = new AppFlowCount();
			count.setFlowCountDate(day);
			count.setFlowCountBytes(1000L);
			db.addAppFlowCount(count);
		}
		AppFlowCount update = new AppFlowCount();
		update.setFlowCountDate(first);
		update.setFlowCountBytes(1500L);
		// The update replaces the first day's bytes, 1000 becoming 1500, so the month total is
		// 1500 + 1000 = 2500.
		db.updateAppFlowCount(update);
		assertEquals(Long.valueOf(1500L), db.getAppFlowCount(first));
		// A date with no row gives null, not 0.
		assertNull(db.getAppFlowCount("19990101"));
		assertEquals(Long.valueOf(2500L), db.getAppFlowMonthCount(first, last));
	}

	@Test
	public void apkLogIsFoundByAppIdAndDottedVersionName() {
		AppApkMgrLog log = new AppApkMgrLog();
		log.setAppId(42L);
		log.setPackageName("com.example.app");
		log.setAppMgrStatus(1);
		log.setVersionCode(3);
		log.setVersionName("1.0.2");
		db.addApkMgrLog(log);
		// Looks up by app id, version code 3 and status 1; the other overloads add the dotted
		// version name to the key.
		assertNotNull(db.getApkMgrLog(42L, 3, 1));
		assertEquals("com.example.app", db.getApkMgrLog(42L, "1.0.2", 1).getPackageName());
		assertEquals(Integer.valueOf(3), db.getApkMgrLog(42L, "1.0.2", 3, 1).getVersionCode());
	}
}
