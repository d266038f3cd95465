/*
 * Tests the main screen reached by logging in: the home profile, notices and documents, the
 * systems tab with its authentication popup, the actions of the more tab, the ways back, and the
 * background heartbeat and location upload. Before each test the local server starts, the location
 * manager gets a fixed GPS fix and the default account logs in. Tests then switch tabs with tab,
 * click grid or list rows, and wait for dialogs, toasts or started screens. The server is kept so
 * a test can post to it as another client and count heartbeats.
 */
package com.welvitor.app.ui.base;

import static com.welvitor.app.TestSupport.clickDialog;
import static com.welvitor.app.TestSupport.loginAs;
import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.TestSupport;
import com.welvitor.app.bean.base.SysInfo;
import com.welvitor.app.common.DownloadDoc;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.service.HeartBeatService;
import com.welvitor.app_yw.R;
import com.welvitor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private StandInServer server;
	private MainActivity main;

	@Before
	public void login() throws Exception {
		server = TestSupport.startServer();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(108.94);
		here.setLatitude(34.26);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		main = open(loginAs("zhangsan", "123456"));
	}

	/**
	 * The tab's content is laid out only once the looper runs, hence the idle.
	 */
	private void tab(int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the text of the latest toast, for use with waitFor.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void homeShowsStaffNoticesAndDocumentsAndDownloadsOne() throws Exception {
		assertEquals("张三", ((TextView) main.findViewById(R.id.home_profile_staffname)).getText().toString());
		assertEquals("网络维护员", ((TextView) main.findViewById(R.id.home_profile_jobname)).getText().toString());
		final TextView ticker = (TextView) main.findViewById(R.id.sampleView1);
		final ListView docs = (ListView) main.findViewById(R.id.optaction_list);
		// The two documents and the scrolling notice arrive over HTTP, so the test waits for both.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return docs.getAdapter().getCount() == 2 && ticker.getText().toString().startsWith("本周六晚系统升级");
			}
		});

		// Downloads need mounted external storage; the first document is confirmed and saved to
		// the document folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		docs.getAdapter().getView(0, null, docs).performClick();
		clickDialog(R.id.positiveButton);
		waitFor(toast("下载完成：/ebzi/apks/运维手册.txt"));
		File file = new File(BaseConstants.BaseFolder.DOC_FOLDER, "运维手册.txt");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("运维手册"));

		// The second document no longer exists on the server: a not-found message shows, the
		// confirm dialog closes and no file is left behind.
		docs.getAdapter().getView(1, null, docs).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage(main.getString(R.string.remote_file_not_found));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(new File(BaseConstants.BaseFolder.DOC_FOLDER, "已下线文档.txt").exists());

		File folder = main.getCacheDir();
		// Because readme already exists, getFileName returns readme(1) instead of reusing the
		// name.
		new File(folder, "readme").createNewFile();
		assertEquals(folder + "/readme(1)", DownloadDoc.getDownloadDoc().getFileName(folder + "/", "readme"));
	}

	@Test
	public void systemsTabAuthenticatesASystemAndOpensTheMenusOfAnAuthenticatedOne() throws Exception {
		tab(1);
		GridView grid = (GridView) main.findViewById(R.id.toolbox_grid_view);
		// Three systems; position 2 is not yet authenticated, so tapping it opens a popup for its
		// user name and password.
		assertEquals(3, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		// An empty user name is refused with username_null before anything is sent.
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		waitForMessage(main.getString(R.string.username_null));
		((EditText) content.findViewById(R.id.username)).setText("zs_data");
		((EditText) content.findViewById(R.id.password)).setText("wrong");
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		// A wrong password keeps the popup open and stores no password for the system being
		// authenticated.
		waitForMessage("系统用户名或密码错误");
		assertTrue(popup.isShowing());
		assertNull(SessionManager.getInstance().getSession().getCurrentAutenSys().getPassWord());
		((EditText) content.findViewById(R.id.password)).setText("data123");
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		// The right password adds system 3, with its password, to the end of the passed list.
		waitFor(toast(main.getString(R.string.sys_authen_ok)));
		List<SysInfo> passed = SessionManager.getInstance().getSession().getPassSysInfo().getPassSysList();
		assertEquals("3", passed.get(passed.size() - 1).getSysId());
		assertEquals("data123", passed.get(passed.size() - 1).getPassWord());

		// Position 0 is already authenticated, so it opens its menus: two catalogs for staff 1001
		// and system 1.
		shadowOf(grid).performItemClick(0);
		Intent menu = waitForStarted(main);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals(2, AppContext.ebizDB.getMenuCatalog(1001L, 1L).size());

		// the server no longer takes system 1: the tapped system, not the last authenticated one, is to be authenticated again
		TestSupport.post("/unite/nuBind", new JSONObject().put("staffId", 1001).put("sysid", "1"));
		// After the server drops the binding, tapping system 1 again reports the user as not
		// authenticated and adds system 1 to the not-passed list, while system 3 stays last in the
		// passed list.
		shadowOf(grid).performItemClick(0);
		waitForMessage("用户未认证");
		List<SysInfo> notPassed = SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList();
		assertEquals("1", notPassed.get(notPassed.size() - 1).getSysId());
		assertEquals("3", passed.get(passed.size() - 1).getSysId());
	}

	@Test
	public void moreTabUnbindsChangesPasswordChecksVersionAndOpensTheRest() throws Exception {
		tab(2);
		ListView more = (ListView) main.findViewById(R.id.more_lv);
		// Seven rows: unbind, password, version, about, settings, back to login and exit.
		assertEquals(7, more.getCount());

		shadowOf(more).performItemClick(0);
		FeedbackActivity unbind = open(waitForStarted(main));
		// Unbinding puts system 1 into the not-passed list at index 1.
		unbind.findViewById(R.id.feedback_confirm_btn).performClick();
		waitForMessage("系统解绑成功");
		assertEquals("1", SessionManager.getInstance().getSession().getPassSysInfo().getNoPassSysList().get(1).getSysId());

		shadowOf(more).performItemClick(1);
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The checks run in order: empty old password, new and confirm mismatch, the server's
		// wrong old password answer, and then success.
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		waitForMessage(main.getString(R.string.old_password_null));
		((EditText) content.findViewById(R.id.old_password_et)).setText("bad");
		((EditText) content.findViewById(R.id.new_password_et)).setText("n3w");
		((EditText) content.findViewById(R.id.confirm_password_et)).setText("n4w");
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		waitForMessage(main.getString(R.string.new_and_cfm_password_not_match));
		((EditText) content.findViewById(R.id.confirm_password_et)).setText("n3w");
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		waitForMessage("原密码错误");
		((EditText) content.findViewById(R.id.old_password_et)).setText("123456");
		content.findViewById(R.id.update_passwd_confirm_btn).performClick();
		waitFor(toast(main.getString(R.string.update_passwd_success)));

		// versionName is a static field; a value below the server's 1.1 shows the update prompt
		// with the version and its notes, and a value equal to it shows the up-to-date message.
		AppContext.versionName = "1.0";
		shadowOf(more).performItemClick(2);
		waitForMessage(main.getString(R.string.app_version_found, "1.1", "修复已知问题"));
		AppContext.versionName = "1.1";
		shadowOf(more).performItemClick(2);
		waitForMessage("当前已是最新版本！");

		int[] rows = { 3, 4 };
		Class<?>[] screens = { AboutActivity.class, SettingsActivity.class };
		for (int i = 0; i < rows.length; i++) {
			shadowOf(more).performItemClick(rows[i]);
			assertEquals(screens[i].getName(), waitForStarted(main).getComponent().getClassName());
		}
		// Row 5, once confirmed, returns to login; row 6, once confirmed, finishes the main
		// screen.
		shadowOf(more).performItemClick(5);
		clickDialog(R.id.positiveButton);
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
		shadowOf(more).performItemClick(6);
		clickDialog(R.id.positiveButton);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backToLoginButtonAndBackKeyExit() throws Exception {
		// The action bar's back button asks first and then starts the login screen.
		main.getSupportActionBar().getCustomView().findViewById(R.id.back_login_btn).performClick();
		waitForMessage(main.getString(R.string.confirm_to_back_login));
		clickDialog(R.id.positiveButton);
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

		// Back is called directly; it only asks, and the screen finishes only after the exit is
		// confirmed.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForMessage(main.getString(R.string.app_menu_comfirm_exit));
		assertFalse(main.isFinishing());
		clickDialog(R.id.positiveButton);
		assertTrue(main.isFinishing());
	}

	@Test
	public void startsHeartbeatAndLocation() throws Exception {
		// Logging in starts the heartbeat service, and its intent is reused to build the service
		// here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(HeartBeatService.class.getName(), service.getComponent().getClassName());
		// The location upload stores the GPS fix as strings in the uploadlocation preferences.
		final SharedPreferences location = main.getSharedPreferences("uploadlocation", Context.MODE_PRIVATE);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "108.94".equals(location.getString("Location_longitude", null));
			}
		});
		assertEquals("34.26", location.getString("Location_latitude", null));

		// Counts heartbeats before the service runs, so a higher count proves the service reached
		// the server.
		final int before = server.heartbeats();
		ServiceController<HeartBeatService> heartbeat = Robolectric.buildService(HeartBeatService.class, service).create()
				.startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.heartbeats() > before;
			}
		});
		// A second start command must not add a second polling thread.
		heartbeat.startCommand(0, 2);
		assertEquals(1, pollers());
		// Destroying the service ends its loop; the count falling to 0 shows the thread stopped.
		heartbeat.destroy();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pollers() == 0;
			}
		});
	}

	/** Threads running the heartbeat loop. */
	private static int pollers() {
		// Counts live threads that have a HeartBeatService.run frame on their stack, one for each
		// running loop.
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(HeartBeatService.class.getName()) && frame.getMethodName().equals("run")) {
					n++;
				}
			}
		}
		return n;
	}
}
