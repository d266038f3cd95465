/*
 * Covers logging in, choosing a job and registering through the real screens, against the local
 * server. A login helper fills the login form and clicks one of its buttons. The tests then wait
 * for the started screen or the message the app shows, and check the session's job, the menus
 * saved to the database, the notification and the remembered credentials. The registration test
 * walks the form's field checks, the SMS code request and a duplicate submit, and then logs in as
 * the new account.
 */
package com.welvitor.app.ui.base;

import static com.welvitor.app.TestSupport.open;
import static com.welvitor.app.TestSupport.waitFor;
import static com.welvitor.app.TestSupport.waitForMessage;
import static com.welvitor.app.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welvitor.app.AppContext;
import com.welvitor.app.TestSupport;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.db.EBizDB;
import com.welvitor.app_yw.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void server() throws Exception {
		// Started before every test; the tests below depend on its login, job and registration
		// answers.
		TestSupport.startServer();
	}

	private LoginActivity login(String username, String password, int button) {
		return login(username, password, button, false);
	}

	/**
	 * keepUsername sets the remember checkbox before the fields are filled, and button picks which
	 * login button sends the request.
	 */
	private LoginActivity login(String username, String password, int button, boolean keepUsername) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.keep_username_cb)).setChecked(keepUsername);
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(button).performClick();
		return login;
	}

	@Test
	public void loginWithOneJobFetchesMenusOpensMainAndIsRemembered() throws Exception {
		// Remember is checked, so the next login screen should come up already filled in.
		LoginActivity login = login("zhangsan", "123456", R.id.eoms_btn, true);
		Intent main = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The login screen finishes itself once the main screen is started.
		assertTrue(login.isFinishing());
		// This account has one job, id 11, so the app picks it without showing the job list and
		// stores 4 catalogs for staff 1001.
		assertEquals(Long.valueOf(11), SessionManager.getInstance().getJobId());
		assertEquals(4, AppContext.ebizDB.getMenuCatalog(1001L, 11L).size());
		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The password remembered in the secrecy preferences is not the plain text, but
		// EBizDB.decryptString turns it back into the original.
		String kept = login.getSharedPreferences("secrecy", 0).getString("password", "");
		assertFalse("123456".equals(kept));
		assertEquals("123456", EBizDB.decryptString(kept));

		// A second login screen reads the remembered values when it is created.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText username = (EditText) again.findViewById(R.id.username_et);
		EditText password = (EditText) again.findViewById(R.id.password_et);
		assertEquals("zhangsan", username.getText().toString());
		assertEquals("123456", password.getText().toString());
		((CheckBox) again.findViewById(R.id.trans_username_cb)).setChecked(true);
		assertEquals("", username.getText().toString());
		assertEquals("", password.getText().toString());
	}

	@Test
	public void loginWithSeveralJobsOpensJobListAndChoosingOneOpensMain() throws Exception {
		// This account has two jobs, so the app opens the job list and passes them as a JSON array
		// extra.
		LoginActivity login = login("lisi", "654321", R.id.dl_btn);
		Intent jobs = waitForStarted(login);
		assertEquals(JobListActivity.class.getName(), jobs.getComponent().getClassName());
		assertEquals(2, new JSONArray(jobs.getStringExtra("normalJobList")).length());

		JobListActivity jobList = open(jobs);
		ListView list = (ListView) jobList.findViewById(R.id.job_selector_lt);
		assertEquals(2, list.getCount());
		// Choosing row 1 picks job 12, which has one catalog for staff 1002.
		shadowOf(list).performItemClick(1);
		Intent main = waitForStarted(jobList);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Long.valueOf(12), SessionManager.getInstance().getJobId());
		assertEquals(1, AppContext.ebizDB.getMenuCatalog(1002L, 12L).size());
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndEmptyPasswordIsRefused() throws Exception {
		login("zhangsan", "wrong", R.id.login_btn);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The server's own error text is shown as a toast.
				return "密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An empty password gets the app's password_null message in a dialog.
		LoginActivity empty = login("zhangsan", "", R.id.login_btn);
		waitForMessage(empty.getString(R.string.password_null));
	}

	@Test
	public void registerChecksFieldsAsksForCodeAndTheNewStaffCanLogIn() throws Exception {
		regestActivity regest = Robolectric.buildActivity(regestActivity.class).setup().get();
		EditText user = (EditText) regest.findViewById(R.id.user_name);
		EditText tel = (EditText) regest.findViewById(R.id.tel_no);
		user.setText("a");
		// Field checks run when focus leaves a field, so each value is followed by focusing
		// another field; a one-letter user name fills the error view.
		user.requestFocus();
		tel.requestFocus();
		assertFalse(((android.widget.TextView) regest.findViewById(R.id.user_name_error)).getText().toString().isEmpty());
		EditText pass = (EditText) regest.findViewById(R.id.pass_word);
		android.widget.TextView passError = (android.widget.TextView) regest.findViewById(R.id.pass_word_error);
		pass.setText("abc123");
		pass.requestFocus();
		tel.requestFocus();
		// A valid password leaves its error text empty, and a one-letter password sets it.
		assertEquals("", passError.getText().toString());
		pass.setText("x");
		pass.requestFocus();
		tel.requestFocus();
		assertFalse(passError.getText().toString().isEmpty());
		// Submitting while fields are in error shows a dialog and keeps the form open.
		regest.findViewById(R.id.replyorder_confirm_btn).performClick();
		waitForMessage("注册项没有填写或填写错误");

		user.requestFocus();
		user.setText("wangwu");
		tel.setText("13900000009");
		// Asks the server for an SMS code for this number; the app shows the server's success
		// text.
		regest.findViewById(R.id.btn_getNote).performClick();
		waitForMessage("验证码发送成功");
		((EditText) regest.findViewById(R.id.sms_code)).setText("1234");
		pass.requestFocus();
		pass.setText("abc123");
		((EditText) regest.findViewById(R.id.tow_password)).setText("abc123");
		tel.requestFocus();
		regest.findViewById(R.id.replyorder_confirm_btn).performClick();
		waitForMessage("注册成功");

		// Submitting the same form again gets the server's duplicate-name answer.
		regest.findViewById(R.id.replyorder_confirm_btn).performClick();
		waitForMessage("用户名已存在");

		// The new account logs in straight to the main screen with job 11.
		LoginActivity login = login("wangwu", "abc123", R.id.eoms_btn);
		Intent main = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Long.valueOf(11), SessionManager.getInstance().getJobId());
	}
}
