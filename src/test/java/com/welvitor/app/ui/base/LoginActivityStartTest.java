/*
 * Checks that the app's launcher entry is the login screen. The application object must be the
 * app's own class with its database ready, the four buttons must show, and an empty user name is
 * refused with a single dialog. The launcher is found through the package manager's launch intent
 * rather than by naming the class, so the test follows whatever the manifest declares.
 */
package com.welvitor.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app_yw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityStartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensAndEmptyUserNameIsRefusedLocally() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AppContext);
		assertNotNull(AppContext.ebizDB);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is loaded by name from the launch intent's component.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

		EditText username = (EditText) login.findViewById(R.id.username_et);
		assertNotNull(login.findViewById(R.id.password_et));
		for (int id : new int[] { R.id.eoms_btn, R.id.dl_btn, R.id.login_btn, R.id.regest_btn }) {
			assertTrue(((Button) login.findViewById(id)).isShown());
		}
		username.setText("");
		login.findViewById(R.id.eoms_btn).performClick();

		// The dialog is checked straight after the click, with no looper idling and no server, so
		// the refusal happens on the device; it is the only dialog and carries the username_null
		// text.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(login.getString(R.string.username_null), message.getText().toString());
	}
}
