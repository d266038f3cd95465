/*
 * Drives the helper screens and utilities around the main flow. These are the signin dialogs, the
 * traffic meter and its alarm, the camera, image preview and barcode result screens, the built-in
 * web page, the list chooser, the file downloader, cell location and notices. Setup starts the
 * local server and gives the location manager a GPS fix, so code that reads the last known
 * location gets fixed coordinates. Tests act through UIHelper and button clicks, confirm dialogs
 * with clickDialog, and wait for the resulting message, database row or started screen.
 */
package com.welvitor.app.ui.base;

import static com.welvitor.app.TestSupport.clickDialog;
import static com.welvitor.app.TestSupport.loginAs;
import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.TestSupport;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.SItude;
import com.welvitor.app.common.CustomListDialog;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.LocationService;
import com.welvitor.app.util.downLoad.DownloadProgressListener;
import com.welvitor.app.util.downLoad.FileDownloader;
import com.welvitor.app_yw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest {

	private Context app;

	@Before
	public void server() throws Exception {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// A fixed fix of longitude 108.94 and latitude 34.26; the signin test expects the stored
		// longitude to read 108.94.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(108.94);
		here.setLatitude(34.26);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.GPS_PROVIDER, here);
	}

	@Test
	public void staffAndWorkOrderSigninsGoThroughLocationToTheServer() throws Exception {
		// Logging in sets the session that the signins send; the returned intent opens the main
		// screen later.
		Intent main = loginAs("zhangsan", "123456");
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The handler records msg.arg1, which must equal the row position passed to
		// showWorkOrderSignin.
		final int[] signedRow = { -1 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				signedRow[0] = msg.arg1;
			}
		};
		// Work order 77 in row 3; confirming the dialog sends the signin, and on success the app
		// messages the handler with that row.
		UIHelper.showWorkOrderSignin(screen, 77L, 3, handler, "1");
		clickDialog(R.id.positiveButton);
		waitForMessage(screen.getString(R.string.signin_success));
		assertEquals(3, signedRow[0]);

		MainActivity home = open(main);
		// Waits until the main screen has stored a location, so the staff signin has coordinates
		// to send.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getSharedPreferences("uploadlocation", 0).contains("Location_longitude");
			}
		});
		UIHelper.showSignin(home, SessionManager.getInstance().getStaffId(), SessionManager.getInstance().getStaffName(),
				SessionManager.getInstance().getUsername());
		clickDialog(R.id.positiveButton);
		waitForMessage(home.getString(R.string.signin_success));
		// The signin is also saved locally, with the longitude taken from the GPS fix.
		assertEquals("108.94", AppContext.ebizDB.querySigninHisList(1001L).get(0).getLongitude());
		assertTrue(AppContext.ebizDB.hasTodaySignin(1001L));

		// After today's signin this path shows two dialogs in turn: the first confirmation leaves
		// the screen open, and the second sends another signin, so the history holds two rows.
		UIHelper.signin(home);
		clickDialog(R.id.positiveButton);
		assertFalse(home.isFinishing());
		clickDialog(R.id.positiveButton);
		waitForMessage(home.getString(R.string.signin_success));
		assertEquals(2, AppContext.ebizDB.querySigninHisList(1001L).size());
	}

	@Test
	public void flowMeterShowsUsageTakesTheAllowanceAndWarnsWhenItRunsLow() throws Exception {
		AppFlowCount today = new AppFlowCount();
		today.setFlowCountDate(DateUtils.getCurrentDateStr("yyyyMMdd"));
		// 3 MiB plus 5000 bytes, which the meter shows as 3M for both the month and the day.
		today.setFlowCountBytes(3L * 1024 * 1024 + 5000);
		AppContext.ebizDB.addAppFlowCount(today);
		FlowCountActivity flow = Robolectric.buildActivity(FlowCountActivity.class).setup().get();
		assertEquals("3M", text(flow, R.id.textViewFlowCountMonthUsed));
		assertEquals("3M", text(flow, R.id.textViewFlowCountDayUsed));
		// With no monthly allowance set yet, 0M is left.
		assertEquals("0M", text(flow, R.id.textViewFlowCountMonthLeft));

		flow.findViewById(R.id.buttonFlowSettings).performClick();
		EditText allowance = (EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.editTextMonthFlow);
		// An allowance of 5 leaves 5 - 3 = 2M.
		allowance.setText("5");
		clickDialog(R.id.positiveButton);
		assertEquals("5M", text(flow, R.id.textViewFlowCountMonthTotal));
		assertEquals("2M", text(flow, R.id.textViewFlowCountMonthLeft));
		flow.findViewById(R.id.buttonFlowSettings).performClick();
		// Confirming the dialog again without a change keeps 5M, and an alarm is left scheduled
		// for the usage check.
		clickDialog(R.id.positiveButton);
		assertEquals("5M", text(flow, R.id.textViewFlowCountMonthTotal));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// The check broadcast goes to the app's own package; after it, notification 100 carries
		// the low-traffic title and no alarm stays scheduled.
		app.sendBroadcast(new Intent(AppContext.CHECK_FLOW_COUNT_ACTION).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("当前流量不足", shadowOf(shadowOf(nm).getNotification(100)).getContentTitle().toString());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		flow.findViewById(R.id.buttonSetInternet).performClick();
		// The network button opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(flow).getNextStartedActivity().getAction());
		UIHelper.showOverUserdFlow(flow);
		FlowOverUsedActivity over = open(shadowOf(flow).getNextStartedActivity());
		assertNotNull(over.getWindow().getDecorView());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void cameraPreviewBarcodeWebPageAndListDialog() throws Exception {
		MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
		camera.findViewById(R.id.open_camera_btn).performClick();
		// The camera button starts the system capture action for a result; the returned data extra
		// holds a bitmap that the screen shows as it is.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.result_iv)).getDrawable()).getBitmap());

		File jpeg = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		// An 80 x 40 landscape JPEG tagged in EXIF as rotated 90 degrees; the preview must apply
		// the tag and so show it taller than wide.
		Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		UIHelper.showImagePreview(camera, jpeg.getPath());
		ImagePreviewActivity preview = open(shadowOf(camera).getNextStartedActivity());
		Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_image_view)).getDrawable()).getBitmap();
		assertTrue(shown.getHeight() > shown.getWidth());

		UIHelper.showBarcodeResult(camera, "设备编号 E001");
		BarcodeResultActivity barcode = open(shadowOf(camera).getNextStartedActivity());
		// Copy puts the plain text on the clipboard and confirms with a dialog.
		barcode.findViewById(R.id.copy_content_btn).performClick();
		assertEquals("设备编号 E001", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		waitForMessage(barcode.getString(R.string.already_copy_content));
		// A result that is a web address makes the screen start a view intent for it at once.
		UIHelper.showBarcodeResult(camera, "http://example.com/e001");
		BarcodeResultActivity link = open(shadowOf(camera).getNextStartedActivity());
		assertEquals("http://example.com/e001", shadowOf(link).getNextStartedActivity().getDataString());

		// The page is served by the local server; the web view must have loaded exactly the URL
		// given in the loadUrl extra.
		String page = "http://" + System.getProperty("server.address") + "/dzywmobile/portal.html";
		BuiltInWebActivity web = open(new Intent(camera, BuiltInWebActivity.class).putExtra("loadUrl", page));
		assertEquals(page, ((ShadowWebView) shadowOf(web.findViewById(R.id.embeded_web))).getLastLoadedUrl());

		// Three choices with 0 preselected; confirming without a change shows a message instead of
		// returning a result.
		Intent choose = new Intent(camera, CustomListDialog.class).putExtra("PropertyStrArr", new String[] { "一般", "重要", "紧急" })
				.putExtra("position", 0).putExtra("mTitleName", "级别");
		CustomListDialog list = open(choose);
		list.findViewById(R.id.positiveButton).performClick();
		waitForMessage("当前选择没有发生变更!");
		ListView rows = (ListView) list.findViewById(R.id.tree_ListView01);
		// The row view is built through the adapter so that tapping its text reaches the row's
		// click listener and selects row 2, which confirm then returns as position 2.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.is_text).performClick();
		list.findViewById(R.id.positiveButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void downloaderCellLocationAndNotices() throws Exception {
		final int[] reported = { 0 };
		// Downloads the server's document into the cache directory with 3 threads; download
		// returns the total size, and the listener's last report must equal it.
		FileDownloader loader = new FileDownloader(app, "http://" + System.getProperty("server.address")
				+ "/dzywmobile/api/client/downloads/frame/doc/1", app.getCacheDir(), 3);
		int size = loader.getFileSize();
		assertEquals(size, loader.download(new DownloadProgressListener() {
			@Override
			public void onDownloadSize(int downloaded) {
				reported[0] = downloaded;
			}
		}));
		assertEquals(size, reported[0]);
		// The file is saved under the name 1 and must match the server's source file; the relative
		// path assumes the tests run from the module directory.
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/manual.txt").toPath()), "UTF-8"),
				new String(Files.readAllBytes(new File(app.getCacheDir(), "1").toPath()), "UTF-8"));

		// The CDMA cell lookup is expected to report result 0 here.
		SItude cell = new LocationService().getItudeInfoCdma(app);
		assertEquals("0", cell.result);

		AppNotice notice = new AppNotice();
		notice.setNoticeId(9L);
		notice.setTitle("停电通知");
		notice.setContent("周六停电检修");
		notice.setNoticeTime("2026-12-15 08:00:00");
		// A notice stored locally shows up as the only row of the notice list.
		AppContext.ebizDB.addNotice(notice);
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.notice_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("停电通知", firstRowText(list, R.id.notifi_title_tv));
	}

	private static String firstRowText(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
