package com.welvitor.app.ui.workform.revision.power;

import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.openMenu;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvitor.app.MyView.XListView;
import com.welvitor.app.TestSupport;
import com.welvitor.app.service.workform.power.PowerJsCallJava;
import com.welvitor.app.ui.base.MenuActivity;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app_yw.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PowerTest {

	/**
	 * Menu screen opened before each test; every test starts its screens from it.
	 */
	private MenuActivity menu;

	@Before
	public void openSystem() throws Exception {
		TestSupport.startServer();
		menu = TestSupport.openSystem(1);
	}

	/**
	 * Equipment record as the query page passes it, with a fixed area, city and station, so only
	 * the equipment varies between calls. The area field joins the three names as 西安—>雁塔区—>雁塔机房.
	 * Removing a key such as cityName makes the screen report a parse failure.
	 */
	private static JSONObject powerInfo(String equipmentId, String equipmentName) throws Exception {
		return new JSONObject().put("areaID", "29").put("areaName", "西安").put("cityID", "2901").put("cityName", "雁塔区")
				.put("statioID", "S001").put("statioName", "雁塔机房").put("equipmentID", equipmentId)
				.put("equipmentName", equipmentName).put("eqp_type", "开关电源");
	}

	/** The power query page hands an equipment to the bridge, as its button does. */
	private PowerManageActivity manage(String equipmentId, String equipmentName) throws Exception {
		PowerSelectActivity select = openMenu(menu, "设备实时状态", 0);
		ShadowWebView web = (ShadowWebView) shadowOf(select.findViewById(R.id.webView1));
		// The page is loaded from the server named by the server.address property, for user
		// zs_power.
		assertEquals("http://" + System.getProperty("server.address") + "/dzywmobile/power/helloworld.html?user=zs_power",
				web.getLastLoadedUrl());
		// A volume-down key must not close the page.
		select.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(select.isFinishing());
		((PowerJsCallJava) web.getJavascriptInterface("Android")).callRunparam(powerInfo(equipmentId, equipmentName).toString());
		// waitForStarted yields what the bridge call started, and open brings it up as the
		// PowerManageActivity under test.
		return open(waitForStarted(select));
	}

	/** The signal rows of the list (without its header and footer) once there are n. */
	private static XListView signals(Activity screen, final int n) throws Exception {
		final XListView list = (XListView) screen.findViewById(R.id.listViewPower);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter also counts the header and footer rows, so 4 signals give a count of
				// 6 and 0 signals a count of 2.
				return list.getAdapter().getCount() - 2 == n;
			}
		});
		return list;
	}

	@SuppressWarnings("unchecked")
	private static String signal(ListView list, int row) {
		// Position 0 is the header, so signal row 0 is adapter item 1; each item is a map keyed by
		// column names such as SignalName.
		return ((Map<String, String>) list.getAdapter().getItem(row + 1)).get("SignalName");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void queryPageOpensTheEquipmentStatus() throws Exception {
		PowerManageActivity manage = manage("E001", "1#开关电源");
		assertEquals("西安—>雁塔区—>雁塔机房", text(manage, R.id.area_et));
		// E001 has four signals, and the first one is 输入电压.
		assertEquals("输入电压", signal(signals(manage, 4), 0));

		JSONObject partial = powerInfo("E001", "1#开关电源");
		partial.remove("cityName");
		// The screen is opened directly with the incomplete record and must show the parse-failure
		// message.
		open(new Intent(menu, PowerManageActivity.class).putExtra("powerInfo", partial.toString()));
		waitForMessage(menu.getString(R.string.json_parser_failed));
	}

	@Test
	public void statusRefreshesPicksAStationScansACodeAndTakesAShortcut() throws Exception {
		PowerManageActivity manage = manage("E001", "1#开关电源");
		XListView list = signals(manage, 4);
		// Confirm queries the same equipment again, and the list must come back with the same four
		// rows.
		manage.findViewById(R.id.confirm).performClick();
		signals(manage, 4);

		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 200 within 20 ms pulls the header far enough to start a refresh,
		// which shows as the loading text.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(manage.getString(R.string.xlistview_loading), header.getText().toString());
		// Two seconds of main-looper time let the refresh finish; the header then shows its idle
		// hint followed by a last-updated line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(header.getText().toString().startsWith(manage.getString(R.string.xlistview_header_hint_normal) + "\n上次更新时间"));
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Clicking the footer loads more; after the same two seconds it returns to its idle hint.
		// The list still holds four rows, so nothing was appended.
		footer.performClick();
		assertEquals(manage.getString(R.string.xlistview_loading), footer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(manage.getString(R.string.xlistview_footer_hint_normal), footer.getText().toString());
		signals(manage, 4);

		manage.findViewById(R.id.shortcut).performClick();
		// The shortcut list starts the station picker for a result, which is handed to manage by
		// hand further down.
		manage.findViewById(R.id.shortcutList).performClick();
		Intent pick = shadowOf(manage).getNextStartedActivityForResult().intent;
		PowerStationActivity stations = open(pick);
		// The area column has 2 rows and the first is taken; the city column has 2 rows and the
		// second is taken; the station column has 1 row. Picking the station finishes the picker
		// and gives 西安—>长安区—>长安机房.
		click(stations, R.id.power_area_lv, 2, 0);
		click(stations, R.id.power_city_lv, 2, 1);
		click(stations, R.id.power_station_lv, 1, 0);
		assertTrue(stations.isFinishing());
		shadowOf(manage).receiveResult(pick, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		assertEquals("西安—>长安区—>长安机房", text(manage, R.id.area_et));

		manage.findViewById(R.id.scan).performClick();
		Intent scan = shadowOf(manage).getNextStartedActivityForResult().intent;
		// Equipment QR text is a list of quoted key=value pairs; scanning E002 switches the
		// equipment and loads its two signals, the first being 总电压.
		assertEquals("2#蓄电池组", scanned(manage, scan,
				"'areaId=29','cityId=2902','stationId=S003','stationName=长安机房','equipmentId=E002','equipmentName=2#蓄电池组'"));
		assertEquals("总电压", signal(signals(manage, 2), 0));
		manage.findViewById(R.id.scan).performClick();
		// A code that is not equipment text leaves the equipment as it was.
		assertEquals("2#蓄电池组", scanned(manage, shadowOf(manage).getNextStartedActivityForResult().intent, "不是设备二维码"));
		manage.findViewById(R.id.scan).performClick();
		// A scanner result without the equipment fields, given straight to manage, also changes
		// nothing, and the two rows stay.
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "areaId=29,不是设备二维码"));
		assertEquals("2#蓄电池组", text(manage, R.id.equipment_et));
		signals(manage, 2);
	}

	/** Clicks a row of a picker column once it has n rows. */
	private static void click(Activity screen, int listId, final int n, int row) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
		shadowOf(list).performItemClick(row);
	}

	/** Lets the scanner photograph a QR code of the text, hands its answer back, returns the equipment shown. */
	private static String scanned(PowerManageActivity manage, Intent scan, String text) throws Exception {
		CaptureActivity capture = open(scan);
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		// The UTF-8 hint lets the Chinese names be encoded. The 200×200 matrix is then painted
		// pixel for pixel, with x as column and y as row, into the bitmap returned as the camera's
		// data extra.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The scanner must decode exactly the text that was drawn before its result is forwarded
		// to manage.
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		shadowOf(manage).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return text(manage, R.id.equipment_et);
	}

	@Test
	public void aRowOpensTheDetailAndEquipmentWithoutSignalsShowsNoRows() throws Exception {
		PowerManageActivity manage = manage("E001", "1#开关电源");
		ListView list = signals(manage, 4);
		// Position 1 is the first signal row, since position 0 is the header.
		shadowOf(list).performItemClick(1);
		PowerDetailActivity detail = open(waitForStarted(manage));
		// The detail screen fills its fields after it opens, so the test waits for the station
		// name before checking the brand.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "雁塔机房".equals(text(detail, R.id.station_name_tv));
			}
		});
		assertEquals("艾默生", text(detail, R.id.equipment_brand_tv));

		manage.findViewById(R.id.scan).performClick();
		assertEquals("备用空调", scanned(manage, shadowOf(manage).getNextStartedActivityForResult().intent,
				"'areaId=29','cityId=2901','stationId=S002','stationName=小寨基站','equipmentId=E003','equipmentName=备用空调'"));
		// E003 has no signals, so only the header and footer remain, an adapter count of 2.
		signals(manage, 0);
	}
}
