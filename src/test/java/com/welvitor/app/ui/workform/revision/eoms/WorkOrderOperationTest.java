/*
 * Robolectric tests of what can be done to a work order once it is opened: its detail pages, the
 * operations dialog, reply, transfer, finish, annotation, the native detail screen and the star
 * rating. The helpers run in a fixed order. detailOf taps a list row and opens the activity that
 * was started. operations taps the action bar's right button and returns the newest dialog.
 * operate taps a dialog item and opens the activity that was started for a result. pick drives the
 * user/department picker through its page callback and hands the result back to the caller. After
 * each step, the server's state is checked by posting queries to the stub server.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import static com.welvitor.app.TestSupport.clickDialog;
import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.openMenu;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.TestSupport;
import com.welvitor.app.ui.base.MenuActivity;
import com.welvitor.app_yw.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderOperationTest {

	private MenuActivity menu;

	@Before
	public void openSystem() throws Exception {
		TestSupport.startServer();
		menu = TestSupport.openSystem(0);
	}

	/** The detail screen of a row of a list screen, as tapping the row opens it. */
	private <T extends Activity> T detailOf(Activity list, int row) throws Exception {
		// Waits for more than two items, meaning at least one data row beyond the search header
		// and footer; row + 1 then skips the header.
		final ListView rows = (ListView) list.findViewById(R.id.listViewWorkOrder);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() > 2;
			}
		});
		rows.getAdapter().getView(row + 1, null, rows).findViewById(R.id.linearLayout).performClick();
		// The intent the row tap started is turned into a running activity of whatever type the
		// caller assigns the result to.
		return open(waitForStarted(list));
	}

	/** Opens the operations dialog of a detail screen and returns it. */
	private static Dialog operations(Activity detail) {
		((com.actionbarsherlock.app.SherlockFragmentActivity) detail).getSupportActionBar().getCustomView()
				.findViewById(R.id.right_btn).performClick();
		// The dialog is taken right after the click, so the operations dialog must be shown
		// synchronously by the tap.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps an operation and opens the screen it starts. */
	private static <T extends Activity> T operate(Activity detail, Dialog dialog, int item) throws Exception {
		dialog.findViewById(item).performClick();
		// Each call takes the next intent started for a result, so every operate call must follow
		// exactly one tap that starts a screen.
		return open(shadowOf(detail).getNextStartedActivityForResult().intent);
	}

	/** Opens the picker the caller started, hands it the choice as its page would, returns the result. */
	private static userSelectActivity pick(Activity caller, String users, String userIds, String depts, String deptIds)
			throws Exception {
		Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
		userSelectActivity picker = open(pick);
		// The JSON string is the one the picker's page would pass, with ids prefixed by '#'; an
		// empty user or department list means nothing of that kind was chosen.
		picker.jsCallJava(new JSONObject().put("isCancel", "false").put("userList", users).put("depList", depts)
				.put("userIDList", userIds).put("depIDList", deptIds).toString());
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are delivered to the caller as onActivityResult
		// would receive them, so the caller updates its fields from the choice.
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	private static JSONArray query(String user, String state) throws Exception {
		// Asks the server directly for up to 50 orders of one user in one state; the tests compare
		// list lengths to check the effects of an operation.
		return TestSupport.post("/sx/eoms/workorder", new JSONObject().put("OperType", "queryNetFaultOrderForEbiz")
				.put("userId", user).put("order_state", state).put("pagesize", 50)).getJSONArray("list");
	}

	@Test
	public void orderAndNoticeDetailsShowTheirPageAndOperations() throws Exception {
		WorkOrderDeatailNewActivity detail = detailOf(openMenu(menu, "网络障碍", 0), 0);
		String url = ((ShadowWebView) shadowOf(detail.findViewById(R.id.webView1))).getLastLoadedUrl();
		// The page URL carries the order code, the user and the flow id of the first pending row.
		assertEquals("http://" + System.getProperty("server.address")
				+ "/dzywmobile/eoms/index.htm?sheet_id=EOMS-20261201-001&user=zs_eoms&eoms_flow_id=FLOW-001", url);
		Dialog dialog = operations(detail);
		// All four operations are offered for a pending order; the notice detail below keeps the
		// annotation item but hides reply.
		for (int item : new int[] { R.id.linearLayoutReply, R.id.linearLayoutSend, R.id.linearLayoutFinsh,
				R.id.linearLayoutWorkOrderPz }) {
			assertEquals(View.VISIBLE, dialog.findViewById(item).getVisibility());
		}

		NotifyDeatailActivity notice = detailOf(openMenu(menu, "通知单", 0), 0);
		assertTrue(((ShadowWebView) shadowOf(notice.findViewById(R.id.webView1))).getLastLoadedUrl()
				.contains("/dzywmobile/eoms/NotifyDeatail.htm?sheet_id=NTF-20261205-001"));
		dialog = operations(notice);
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.findViewById(R.id.linearLayoutReply).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearLayoutWorkOrderPz).getVisibility());
	}

	@Test
	public void replySendsTheReplyAndASecondReplyIsRefused() throws Exception {
		WorkOrderDeatailNewActivity detail = detailOf(openMenu(menu, "网络障碍", 0), 0);
		final ReplyOrderNetFaultActivity reply = operate(detail, operations(detail), R.id.linearLayoutReply);
		// The reply screen loads its department spinner asynchronously, so the test waits for all
		// 3 entries before filling the form.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Spinner depts = (Spinner) reply.findViewById(R.id.receive_dept);
				return depts.getAdapter() != null && depts.getAdapter().getCount() == 3;
			}
		});
		((EditText) reply.findViewById(R.id.remark_et)).setText("已更换光模块，业务恢复");
		// Confirm asks for confirmation first; after the success message, another positive click
		// finishes the screen with the REFRESH result code the list screens react to.
		reply.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage(reply.getString(R.string.opt_success));
		clickDialog(R.id.positiveButton);
		assertTrue(reply.isFinishing());
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(reply).getResultCode());
		// After the reply the server lists 2 orders in state "1" for this user.
		assertEquals(2, query("zs_eoms", "1").length());

		// A second reply to the same order is refused by the server with the message that it is
		// already handled or not held by this user.
		ReplyOrderNetFaultActivity again = operate(detail, operations(detail), R.id.linearLayoutReply);
		((EditText) again.findViewById(R.id.remark_et)).setText("再次回单");
		again.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage("工单已处理或不在本人名下，不能操作");
	}

	@Test
	public void transferPicksUsersOnThePageAndSendsTheOrder() throws Exception {
		WorkOrderDeatailNewActivity detail = detailOf(openMenu(menu, "网络障碍", 0), 1);
		ToSendActivity send = operate(detail, operations(detail), R.id.linearLayoutSend);
		send.findViewById(R.id.userSelect).performClick();
		userSelectActivity picker = pick(send, "王五", "#ww_eoms", "", "");
		// The picker's page URL ends with "#".
		assertTrue(((ShadowWebView) shadowOf(picker.findViewById(R.id.webView1))).getLastLoadedUrl().endsWith("/dzywmobile/eoms/zhuanfa.html#"));
		assertEquals("王五", ((TextView) send.findViewById(R.id.tex_zfyhdel)).getText().toString());
		send.findViewById(R.id.userSelect).performClick();
		// Choosing only a department on the second pick clears the user name shown by the first
		// pick.
		pick(send, "", "", "网络监控中心", "#D03");
		assertEquals("", ((TextView) send.findViewById(R.id.tex_zfyhdel)).getText().toString());

		((EditText) send.findViewById(R.id.remark_et)).setText("请监控中心处理");
		send.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage(send.getString(R.string.opt_success));
		// After sending, the user picked earlier has no orders in state "0", and the order's last
		// handling record names D03, without the '#' the picker sent.
		assertEquals(0, query("ww_eoms", "0").length());
		JSONArray deals = TestSupport.post("/sx/eoms/workorder/detail",
				new JSONObject().put("order_code", "EOMS-20261202-002")).getJSONArray("workorderDetail");
		assertEquals("D03", deals.getJSONObject(deals.length() - 1).getString("接收部门"));
	}

	@Test
	public void finishNeedsTheResponsibleDeptAndAnnotationNeedsContent() throws Exception {
		WorkOrderDeatailNewActivity detail = detailOf(openMenu(menu, "网络障碍", 0), 2);
		PostNetFaultActivity finish = operate(detail, operations(detail), R.id.linearLayoutFinsh);
		// The responsible-department selector is shown for finishing; the department picked there
		// fills et_bmSelect.
		assertEquals(View.VISIBLE, finish.findViewById(R.id.LinearLayoutBmSelect).getVisibility());
		finish.findViewById(R.id.btn_select).performClick();
		pick(finish, "", "", "传输维护室", "#D02");
		assertEquals("传输维护室", ((EditText) finish.findViewById(R.id.et_bmSelect)).getText().toString());
		((EditText) finish.findViewById(R.id.order_comment)).setText("光缆已熔接");
		finish.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage(finish.getString(R.string.opt_success));
		assertEquals(2, query("zs_eoms", "1").length());

		// An annotation with empty content is refused locally with a message. Once content is
		// entered it is sent, the screen finishes, and the server stores it as the order's first
		// annotation.
		PostNetFaultActivity postil = operate(detail, operations(detail), R.id.linearLayoutWorkOrderPz);
		postil.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage("批注内容不能为空!");
		((EditText) postil.findViewById(R.id.order_comment)).setText("已通知现场");
		postil.findViewById(R.id.confirm).performClick();
		clickDialog(R.id.positiveButton);
		waitForMessage(postil.getString(R.string.opt_success));
		clickDialog(R.id.positiveButton);
		assertTrue(postil.isFinishing());
		JSONArray postils = TestSupport.post("/sx/eoms/workorder/postilInfo",
				new JSONObject().put("orderCode", "EOMS-20261203-003")).getJSONArray("postilInfo");
		assertEquals("已通知现场", postils.getJSONObject(0).getString("postil_content"));
	}

	@Test
	public void nativeDetailShowsHeaderRecordsAndAnnotationsAndStarsRedraw() throws Exception {
		// Builds the map a list row would pass from the server's first pending order, with flag
		// "0".
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject order = query("zs_eoms", "0").getJSONObject(0);
		for (String key : new String[] { "order_code", "eoms_flow_id", "port_person_id", "fault_type", "fault_describe",
				"order_status", "area_id" }) {
			map.put(key, order.getString(key));
		}
		map.put("flag", "0");
		Intent intent = new Intent(menu, WorkOrderNetFaultDetailActivity.class).putExtra("map", (Serializable) map);
		final WorkOrderNetFaultDetailActivity detail = open(intent);
		// The fault kind is shown from the map at once, while the handling and annotation lists
		// load later, one entry each.
		assertEquals("传输中断", ((TextView) detail.findViewById(R.id.faultkind_tv)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView deals = (ListView) detail.findViewById(R.id.listViewDealInfo);
				ListView postils = (ListView) detail.findViewById(R.id.listViewPostilInfo);
				return deals.getAdapter() != null && deals.getAdapter().getCount() == 1
						&& postils.getAdapter() != null && postils.getAdapter().getCount() == 1;
			}
		});
		ListView postils = (ListView) detail.findViewById(R.id.listViewPostilInfo);
		View row = postils.getAdapter().getView(0, null, postils);
		assertEquals("请尽快到场处理", ((TextView) row.findViewById(R.id.postil_content_tv)).getText().toString());
		long t = SystemClock.uptimeMillis();
		// A lone touch-down on the main layout must still leave the operations dialog reachable.
		detail.onTouch(detail.findViewById(R.id.mainLayout), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ReplyOrderNetFaultActivity reply = operate(detail, operations(detail), R.id.linearLayoutReply);
		// The reply screen titles itself "回单" (reply) when started from the native detail, and the
		// annotation screen labels its text field "批注内容" (annotation content).
		assertEquals("回单", ((TextView) reply.getSupportActionBar().getCustomView().findViewById(android.R.id.title)).getText().toString());
		PostNetFaultActivity postil = operate(detail, operations(detail), R.id.linearLayoutWorkOrderPz);
		assertEquals("批注内容", ((TextView) postil.findViewById(R.id.tex_context)).getText().toString());

		EvaluateOrderNetFaultActivity evaluate = open(new Intent(menu, EvaluateOrderNetFaultActivity.class));
		// After ImgBtn_Full2 is tapped, child 1 of the full row shows the star drawable and child
		// 2 shows bstar_1.
		evaluate.findViewById(R.id.ImgBtn_Full2).performClick();
		LinearLayout full = (LinearLayout) evaluate.findViewById(R.id.ly_Full);
		assertEquals(R.drawable.star, shadowOf(((ImageButton) full.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bstar_1, shadowOf(((ImageButton) full.getChildAt(2)).getDrawable()).getCreatedFromResId());
	}
}
