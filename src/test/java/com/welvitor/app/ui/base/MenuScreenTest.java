/*
 * Robolectric tests of the main menu screen. Before each test the stub server is started and
 * TestSupport.openSystem(0) opens a MenuActivity. The tests then read its pager and grids, drag
 * its side panel and use its options menu to refresh the menu catalog. A second test checks which
 * screen each kind of menu item starts. The refresh test depends on its order: the catalog is
 * cleared before the first refresh, and the server unbinding is posted only after that refresh has
 * succeeded.
 */
package com.welvitor.app.ui.base;

import static com.welvitor.app.TestSupport.clickDialog;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.TestSupport;
import com.welvitor.app.adapter.base.MenuListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app_yw.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	/**
	 * Replaced before every test by openSystem, so no state carries over between tests through
	 * this field.
	 */
	private MenuActivity menu;

	@Before
	public void openSystem() throws Exception {
		// Runs first so that the screens' requests and the TestSupport.post calls have a server to
		// reach.
		TestSupport.startServer();
		menu = TestSupport.openSystem(0);
	}

	/**
	 * TestSupport.grid finds a grid by the name of a menu it shows, so renaming that menu in the
	 * server data breaks every lookup here.
	 */
	private GridView grid(String firstMenu) {
		return TestSupport.grid(menu, firstMenu);
	}

	@Test
	public void catalogPagesShowTheirMenusWithCountsAndRefreshKeepsThem() throws Exception {
		final ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		// One page per catalog; the titles come from the catalog data in page order.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("工单处理", pager.getAdapter().getPageTitle(0));
		assertEquals("通知与工具", pager.getAdapter().getPageTitle(1));
		final GridView orders = grid("网络障碍");
		// Menu counts arrive after the grid is drawn, so the test waits for the first item's
		// showNum to reach 11 rather than asserting it at once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Long.valueOf(11).equals(((AppMenu) orders.getAdapter().getItem(0)).getShowNum());
			}
		});
		assertEquals(2, orders.getAdapter().getCount());
		// Built with a null convertView, so this is a fresh cell whose drop badge must show the
		// count 11.
		View cell = orders.getAdapter().getView(0, null, orders);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.drop).getVisibility());
		assertEquals("11", ((TextView) cell.findViewById(R.id.drop)).getText().toString());
		assertEquals(Long.valueOf(1), ((AppMenu) orders.getAdapter().getItem(1)).getShowNum());
		assertEquals(4, grid("通知单").getAdapter().getCount());
		// Reusing the badge cell as convertView for a notice item without a count proves the
		// adapter hides the badge (GONE) rather than only showing it when needed.
		View reused = grid("通知单").getAdapter().getView(1, cell, orders);
		assertEquals("运维门户", ((TextView) reused.findViewById(R.id.app_list_item_name)).getText().toString());
		assertEquals(View.GONE, reused.findViewById(R.id.drop).getVisibility());

		// a drag moves the side panel as far as the finger
		View slide = menu.findViewById(R.id.layoutSlideMenu);
		// DOWN at x=100, then MOVE at 130, 160 and 190: the finger travels 90 px, so mainLayout's
		// leftMargin must end at exactly 90.
		long t = SystemClock.uptimeMillis();
		for (int x = 100; x <= 190; x += 30) {
			slide.dispatchTouchEvent(MotionEvent.obtain(t, t + x, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		assertEquals(90, ((RelativeLayout.LayoutParams) slide.findViewById(R.id.mainLayout).getLayoutParams()).leftMargin);

		// Emptying the stored catalog first means the later wait can only pass if the refresh
		// wrote the two catalogs for staff 1001 and system 1 back.
		AppContext.ebizDB.deleteAllMenuCatalog();
		// The options panel is built by hand so that its Menu.FIRST item, the refresh, can be
		// triggered directly; the refresh starts only after its confirmation dialog's positive
		// button.
		Menu options = new com.android.internal.view.menu.MenuBuilder(menu);
		menu.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		options.performIdentifierAction(Menu.FIRST, 0);
		clickDialog(R.id.positiveButton);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppContext.ebizDB.getMenuCatalog(1001L, 1L).size() == 2;
			}
		});
		assertEquals(View.VISIBLE, menu.findViewById(R.id.app_list_layout).getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("通知与工具", pager.getAdapter().getPageTitle(1));

		// the system is unbound elsewhere: the refresh fails and can be asked for again
		TestSupport.post("/unite/nuBind", new JSONObject().put("staffId", 1001).put("sysid", "1"));
		options.performIdentifierAction(Menu.FIRST, 0);
		clickDialog(R.id.positiveButton);
		waitForMessage(menu.getString(R.string.load_menu_failed_and_reason, "用户未认证"));
		// The refresh item stays visible after the failure, so the user can try again.
		assertTrue(options.findItem(Menu.FIRST).isVisible());
	}

	@Test
	public void eachMenuTypeOpensItsTarget() throws Exception {
		// With activity checking on, starting an activity that nothing resolves throws, which is
		// what makes the external app count as not installed.
		shadowOf(menu.getApplication()).checkActivities(true);
		GridView tools = grid("通知单");
		shadowOf(tools).performItemClick(3);
		assertEquals(FlowCountActivity.class.getName(), waitForStarted(menu).getComponent().getClassName());

		shadowOf(tools).performItemClick(1);
		Intent web = waitForStarted(menu);
		assertEquals(BuiltInWebActivity.class.getName(), web.getComponent().getClassName());
		// The web item's target is built from the server.address system property, so the test
		// follows whichever server startServer uses.
		assertEquals("http://" + System.getProperty("server.address") + "/dzywmobile/portal.html", web.getStringExtra("loadUrl"));

		shadowOf(tools).performItemClick(2);
		waitForMessage(menu.getString(R.string.integr_app_not_installed));
		// No activity may be recorded when the app is missing; only the message is shown.
		assertNull(shadowOf(menu).getNextStartedActivity());
		ComponentName app = new ComponentName("com.welvitor.android.manager.ressearch",
				"com.welvitor.android.manager.ressearch.ResourceSearch");
		// Registering the component with a MAIN/DEFAULT filter makes it resolvable, so the same
		// click now starts exactly that component.
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(menu.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(menu.getPackageManager()).addIntentFilterForActivity(app, main);
		shadowOf(tools).performItemClick(2);
		assertEquals(app, waitForStarted(menu).getComponent());
	}
}
