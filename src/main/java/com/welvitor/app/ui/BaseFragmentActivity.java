package com.welvitor.app.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 带Fragment的界面基类
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {

	protected static ObjectMapper objectMapper = new ObjectMapper();

	protected AQuery aQuery;

	protected AppContext mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(this);
		mAppContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
