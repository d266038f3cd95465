/*
 * Robolectric tests of the work order list screens opened from the menu grids: pending and handled
 * network faults, notices, the side panel and the new-order alert service. Each test opens a list
 * with openMenu(grid name, position) and waits with rows() until the expected number of data rows
 * has arrived. It then drives paging, searching, refresh results and row taps. Answers from the
 * stub server arrive asynchronously on the main looper. So after refreshes, settle() idles the
 * looper for a while and assertNoProgressLeft() checks that no progress dialog is left showing.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.openMenu;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.TestSupport;
import com.welvitor.app.adapter.workform.revision.eoms.WorkOrderNetFaultListAdapter;
import com.welvitor.app.service.workform.eoms.OrderReviceService;
import com.welvitor.app.ui.base.MenuActivity;
import com.welvitor.app_yw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderListTest {

	private MenuActivity menu;

	@Before
	public void openSystem() throws Exception {
		TestSupport.startServer();
		menu = TestSupport.openSystem(0);
	}

	/** Rows of the list (without its search header and "more" footer) once they number n. */
	private static ListView rows(final android.app.Activity screen, final int n) throws Exception {
		// The adapter's count includes the search header and the "more" footer, hence the minus 2;
		// with n = 0 the wait ends when only those two remain.
		final ListView list = (ListView) screen.findViewById(R.id.listViewWorkOrder);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - 2 == n;
			}
		});
		return list;
	}

	/**
	 * The footer reads "current(shown/total) more", so it reports both the page progress and the
	 * server's total.
	 */
	private static String footer(ListView list) {
		return ((TextView) list.findViewById(R.id.tv_msg)).getText().toString();
	}

	private static void searchBy(ListView list, int type) {
		// The search-type button opens a popup of radio buttons; checking one must also close it,
		// which the assert checks.
		list.findViewById(R.id.searchby_img_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((RadioButton) popup.getContentView().findViewById(type)).setChecked(true);
		assertFalse(popup.isShowing());
	}

	private static void search(android.app.Activity screen, ListView list, int type, String value) {
		searchBy(list, type);
		((EditText) list.findViewById(R.id.srv1)).setText(value);
		list.findViewById(R.id.search_btn).performClick();
	}

	/** Taps the search field in date search, then in order-code search, and returns its input type. */
	private static int inputTypeAfterDateSearch(ListView list) {
		// The field is tapped once in date mode and once in order-code mode, so the returned input
		// type shows whether switching back to order-code search leaves plain text input.
		EditText field = (EditText) list.findViewById(R.id.srv1);
		searchBy(list, R.id.rb_startDate);
		field.performClick();
		searchBy(list, R.id.rb_orderCode);
		field.performClick();
		return field.getInputType();
	}

	/** Lets answers still on their way arrive. */
	private static void settle() throws Exception {
		// Ten rounds of a 30 ms sleep followed by idling the main looper, about 300 ms in all,
		// give background replies time to be posted and then run.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Fails if, once late answers are in, a progress dialog is still showing. */
	private static void assertNoProgressLeft() throws Exception {
		settle();
		// Dialogs stay in the shown list after they close, so only a ProgressDialog that is still
		// showing fails the test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@SuppressWarnings("unchecked")
	private static String orderCode(ListView list, int row) {
		// The row index is shifted by one past the search header; each item is a map keyed by
		// field name.
		return ((Map<String, String>) list.getAdapter().getItem(row + 1)).get("order_code");
	}

	@Test
	public void pendingOrdersPageSearchRefreshAndOpen() throws Exception {
		// Position 0 of the network-fault grid is the pending list: 10 of 11 orders come on the
		// first page, and tapping the footer's parent loads the eleventh.
		WorkOrderNetFaultQuery pending = openMenu(menu, "网络障碍", 0);
		ListView list = rows(pending, 10);
		assertEquals("当前(10/11) 更多", footer(list));
		((View) list.findViewById(R.id.tv_msg).getParent()).performClick();
		list = rows(pending, 11);
		assertEquals("当前(11/11) 更多", footer(list));
		((View) list.findViewById(R.id.tv_msg).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A further "more" tap when all 11 are shown adds nothing: 11 rows plus header and footer
		// give 13.
		assertEquals(13, list.getAdapter().getCount());
		// a child screen's refresh result, then the refresh button: one first page, no spinner left
		pending.onActivityResult(0, BaseConstants.ActivityCallbackOpt.REFRESH, null);
		pending.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		rows(pending, 10);
		assertNoProgressLeft();
		assertEquals(12, list.getAdapter().getCount());

		// An order-code search matches on part of the code, so one order is found; the date range
		// search that follows finds two.
		search(pending, list, R.id.rb_orderCode, "20261203");
		assertEquals("EOMS-20261203-003", orderCode(rows(pending, 1), 0));
		search(pending, list, R.id.rb_startDate, "20261201-20261202");
		rows(pending, 2);

		// Adapter position 1 is the first data row; its detail button starts the new detail
		// screen, with that row's map as the serializable "map" extra.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.btDetail_new).performClick();
		Intent detail = waitForStarted(pending);
		assertEquals(WorkOrderDeatailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("EOMS-20261201-001", ((Map<?, ?>) detail.getSerializableExtra("map")).get("order_code"));

		// For a search with no match, the footer shows 0 shown out of 2, and the list keeps only
		// its header and footer.
		search(pending, list, R.id.rb_orderCode, "NONE");
		final ListView shown = list;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "当前(0/2) 更多".equals(footer(shown));
			}
		});
		rows(pending, 0);
		assertEquals(InputType.TYPE_CLASS_TEXT, inputTypeAfterDateSearch(list));

		// a recycled row shown cyan (not yet arrived) is black for an arrived order
		Map<String, String> waiting = new HashMap<String, String>();
		waiting.put("revice_time", "");
		Map<String, String> arrived = new HashMap<String, String>();
		arrived.put("revice_time", "2026-12-01 08:20:00");
		WorkOrderNetFaultListAdapter colours = new WorkOrderNetFaultListAdapter(pending, Arrays.asList(waiting, arrived));
		View recycled = colours.getView(0, null, list);
		assertEquals(Color.parseColor("#00CCFF"), ((TextView) recycled.findViewById(R.id.textView12)).getCurrentTextColor());
		recycled = colours.getView(1, recycled, list);
		assertEquals(Color.BLACK, ((TextView) recycled.findViewById(R.id.textView12)).getCurrentTextColor());
	}

	@Test
	public void sidePanelOpensOnTapAndBackClosesIt() throws Exception {
		WorkOrderNetFaultQuery pending = openMenu(menu, "网络障碍", 0);
		rows(pending, 10);
		final View main = pending.findViewById(R.id.mainLayout);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart count as a tap on the main layout, which
		// slides it to a negative leftMargin.
		pending.onTouch(main, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pending.onTouch(main, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((RelativeLayout.LayoutParams) main.getLayoutParams()).leftMargin < 0;
			}
		});
		// Back while the panel is open slides the layout back to leftMargin 0.
		pending.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((RelativeLayout.LayoutParams) main.getLayoutParams()).leftMargin == 0;
			}
		});
	}

	@Test
	public void handledOrdersAreListed() throws Exception {
		// Position 1 of the same grid is the handled list, which holds exactly one order.
		WorkOrderFinishNetFaultQuery handled = openMenu(menu, "网络障碍", 1);
		ListView list = rows(handled, 1);
		assertEquals("EOMS-20261130-004", orderCode(list, 0));
		assertEquals("当前(1/1) 更多", footer(list));
		// Two REFRESH results in a row must still end with one row and no progress dialog showing.
		handled.onActivityResult(0, BaseConstants.ActivityCallbackOpt.REFRESH, null);
		handled.onActivityResult(0, BaseConstants.ActivityCallbackOpt.REFRESH, null);
		rows(handled, 1);
		assertNoProgressLeft();
		assertEquals(InputType.TYPE_CLASS_TEXT, inputTypeAfterDateSearch(list));
	}

	@Test
	public void noticesAreListedAndOpen() throws Exception {
		// The notice list has two rows; tapping a row's linearLayout opens the notice detail
		// screen.
		WorkOrderNotifyListActivity notices = openMenu(menu, "通知单", 0);
		ListView list = rows(notices, 2);
		assertEquals("NTF-20261205-001", orderCode(list, 0));
		list.getAdapter().getView(1, null, list).findViewById(R.id.linearLayout).performClick();
		assertEquals(NotifyDeatailActivity.class.getName(), waitForStarted(notices).getComponent().getClassName());

		// a child screen's refresh result and the resume after it
		notices.onActivityResult(0, BaseConstants.ActivityCallbackOpt.REFRESH, null);
		notices.onActivityResult(0, BaseConstants.ActivityCallbackOpt.REFRESH, null);
		list = rows(notices, 2);
		assertNoProgressLeft();

		((EditText) list.findViewById(R.id.srv1)).setText("1206");
		list.findViewById(R.id.search_btn).performClick();
		assertEquals("NTF-20261206-002", orderCode(rows(notices, 1), 0));
	}

	@Test
	public void newOrderAlertPostsANotification() throws Exception {
		WorkOrderNetFaultQuery pending = openMenu(menu, "网络障碍", 0);
		Intent started;
		// Opening the pending list starts several services; the loop skips the others until it
		// finds OrderReviceService's intent, then builds the service from that same intent.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!OrderReviceService.class.getName().equals(started.getComponent().getClassName()));
		ServiceController<OrderReviceService> service = Robolectric.buildService(OrderReviceService.class, started).create();
		// AppContext.eomFrist turns false after the service's first poll, which takes the
		// baseline; only orders that appear after it should raise an alert.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !AppContext.eomFrist;
			}
		});
		final NotificationManager nm = (NotificationManager) pending.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification count before the transfer, so the later check needs a new notification
		// rather than any notification.
		int before = shadowOf(nm).size();

		// another user transfers an order to this one
		JSONObject transfer = new JSONObject().put("OperType", "transNetFaultOrderForEbiz").put("userId", "ls_eoms")
				.put("order_code", "EOMS-20261204-005").put("forward_content", "请协助处理")
				.put("forward_user", new JSONArray().put(new JSONObject().put("User_ID1", "zs_eoms")));
		// The server answers resultCode "1000" when it accepts the transfer to this user.
		assertEquals("1000", TestSupport.post("/sx/eoms/workorder", transfer).getString("resultCode"));
		long polled = System.currentTimeMillis();
		// Advancing the main looper's clock by 60 s runs the service's scheduled poll, which finds
		// the transferred order and posts notification id 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(nm).getNotification(1) != null;
			}
		});
		// the alert's vibration and sound (about 6 s) do not hold up the screen
		assertTrue(System.currentTimeMillis() - polled < 2000);
		Notification alert = shadowOf(nm).getNotification(1);
		// The content text is fixed: the alert does not name the order.
		assertEquals("你有新到工单，请点击查看", shadowOf(alert).getContentText().toString());
		assertTrue(before < shadowOf(nm).size());

		// once the service is destroyed it polls no more: its first answer would end the baseline
		service.destroy();
		// eomFrist is set back to true, and the looper is run for another 60 s; if the destroyed
		// service still polled, its answer would clear the flag again.
		AppContext.eomFrist = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		settle();
		assertTrue(AppContext.eomFrist);
	}
}
