/*
 * Drives the app's screens under Robolectric against a locally started server. Tests start the
 * server, build the login screen, click through it, and then pump the main looper with waitFor
 * until the app's real HTTP round trips land. waitForStarted, waitForMessage and the openSystem
 * and openMenu chain all rest on waitFor. open turns each started intent into a live activity, so
 * a test can follow the app screen by screen. The dialog helpers read and click the latest shown
 * dialog, so they assume the dialog wanted is the most recent one.
 */
package com.welvitor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.MenuActivity;
import com.welvitor.app_yw.R;
import com.welvitor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Test helpers: the server stand-in, waiting for the app's HTTP round trips, dialogs.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Returns the running server so a test can query it later, for example to count heartbeats.
	 */
	public static StandInServer startServer() throws Exception {
		return StandInServer.start();
	}

	/** Runs the main looper until the condition holds; the app's requests go over real HTTP. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A fixed 15 second deadline; once it passes, the loop fails the test instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling runs every task posted to the main thread, so the app's response callbacks
			// are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep lets the background request threads make progress between polls.
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one, and returns its intent. */
	public static Intent waitForStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand the found intent back out.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so it is kept the moment it appears
				// rather than read again later.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits until a dialog of the app's CustomDialog shows this message. */
	public static Dialog waitForMessage(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// messageOf accepts a null latest dialog, so polling before any dialog shows
				// simply returns false.
				return message.equals(messageOf(ShadowDialog.getLatestDialog()));
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	public static String messageOf(Dialog dialog) {
		// Looks up the app's own message view; a dialog without it yields null rather than an
		// exception.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Logs in through the login screen and returns the intent of the screen it opens. */
	public static Intent loginAs(String username, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		// This button sends the login request; which screen is started depends on the server's
		// answer, for example the main screen for an account with one job.
		login.findViewById(R.id.eoms_btn).performClick();
		return waitForStarted(login);
	}

	/** Logs in as zhangsan and opens the menus of the authenticated system at this grid position. */
	public static MenuActivity openSystem(int position) throws Exception {
		// Tab 1 holds the systems grid; idling lets the tab switch lay out the grid before it is
		// clicked.
		MainActivity main = open(loginAs("zhangsan", "123456"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((GridView) main.findViewById(R.id.toolbox_grid_view)).performItemClick(position);
		return open(waitForStarted(main));
	}

	/** The menu grid of the menu screen's page whose first menu has this name. */
	public static GridView grid(Activity menu, String firstMenu) {
		// Matching on the first menu's name picks one page among the pager's grids; when no page
		// matches this returns null, and the caller's click then fails with a
		// NullPointerException.
		return find(menu.findViewById(R.id.pager), firstMenu);
	}

	private static GridView find(View view, String firstMenu) {
		// A grid matches only if its adapter is non-empty and item 0 is an AppMenu whose name
		// equals firstMenu; the cast assumes the items are AppMenu.
		if (view instanceof GridView && ((GridView) view).getAdapter().getCount() > 0
				&& firstMenu.equals(((AppMenu) ((GridView) view).getAdapter().getItem(0)).getMenuName())) {
			return (GridView) view;
		}
		// Depth-first search over the children; a view that is not a ViewGroup ends the loop at
		// once, and the first matching grid wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView found = find(((ViewGroup) view).getChildAt(i), firstMenu);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the screen of a menu of the menu screen, as tapping it does. */
	public static <T extends Activity> T openMenu(Activity menu, String firstMenu, int position) throws Exception {
		shadowOf(grid(menu, firstMenu)).performItemClick(position);
		return open(waitForStarted(menu));
	}

	/** Posts JSON to the server as another client would, and returns its answer. */
	public static JSONObject post(String path, JSONObject body) throws Exception {
		// The host comes from the server.address system property, so it must be set before this
		// runs; path is appended to the server's API prefix.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + System.getProperty("server.address")
				+ StandInServer.API + path).openConnection();
		conn.setDoOutput(true);
		// Writing a body with doOutput set makes the request a POST; reading the input stream
		// below completes the exchange.
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole response body as one token.
		return new JSONObject(new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Clicks a button of the latest dialog (R.id.positiveButton or R.id.negativeButton). */
	public static void clickDialog(int button) {
		// Assumes a dialog is shown and contains this button id; otherwise this throws a
		// NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The class is loaded by name and cast unchecked to T, so a caller expecting the wrong
		// type gets a ClassCastException where it uses the result.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume as a normal launch would, with the intent's extras
		// available to the activity.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
