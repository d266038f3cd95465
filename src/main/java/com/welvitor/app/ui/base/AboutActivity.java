/*
 * Shows the about layout under a back-only title bar and fills the version line from the app-wide
 * AppContext.versionName through the about_version format string.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		showSupportActionBar(getString(R.string.about), true, false);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AppContext.versionName));
	}
}
