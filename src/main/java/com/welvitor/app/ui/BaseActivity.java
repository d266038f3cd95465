/*
 * Base for the app's screens: onCreate prepares an AQuery helper bound to this activity, caches
 * the AppContext and registers the activity with AppManager, and onDestroy unregisters it, so
 * subclasses must call super in both. The static ObjectMapper is shared for JSON mapping. The
 * action bar helpers either show the stock bar or replace it with the custom title layout.
 */
package com.welvitor.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app_yw.R;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 界面基类：异步请求、JSON映射、标题栏
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Static, so every subclass instance shares one mapper instead of creating its own.
	 */
	protected static ObjectMapper objectMapper = new ObjectMapper();

	protected AQuery aQuery;

	protected AppContext mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(this);
		// The cast assumes the application class is AppContext; any other class makes it throw
		// ClassCastException.
		mAppContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so AppManager stops tracking the activity as it is
		// torn down.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public AppContext getAppContext() {
		return mAppContext;
	}

	/**
	 * 显示标题栏
	 */
	public void showSupportActionBar() {
		getSupportActionBar().show();
	}

	/**
	 * 显示自定义标题栏
	 * @param title 标题
	 * @param showLeft 显示左按钮（返回）
	 * @param showRight 显示右按钮
	 */
	public void showSupportActionBar(String title, boolean showLeft, boolean showRight) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		View view = getLayoutInflater().inflate(R.layout.action_bar_title, null);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		// Keeping only DISPLAY_SHOW_CUSTOM hides the home icon and the default title, so the
		// custom view fills the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		((TextView) view.findViewById(android.R.id.title)).setText(title);
		// back_login_btn is always hidden by this helper; the left button serves as the back
		// action instead.
		view.findViewById(R.id.back_login_btn).setVisibility(View.GONE);
		ImageButton left = (ImageButton) view.findViewById(R.id.left_btn);
		left.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes this activity, which returns to whatever lies below it in the
				// task.
				finish();
			}
		});
		view.findViewById(R.id.right_btn).setVisibility(showRight ? View.VISIBLE : View.GONE);
	}

	public void hideSupportActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * 本机号码，读取不到时为空串
	 */
	public String getPhoneNumber() {
		try {
			String number = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideIM(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window works here, since only its window token is used.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
