/*
 * Edits one stored setting: the text field is filled from the private settings.data preferences,
 * and the save button writes the trimmed text back, confirms with a toast and closes the screen.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

/**
 * 设置：心跳服务地址（HeartBeatService读取的settings.data/KEY_REST_MSG）
 */
public class SettingsActivity extends BaseActivity {

	private static final String SETTINGS = "settings.data";
	private static final String KEY_REST_MSG = "KEY_REST_MSG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		showSupportActionBar(getString(R.string.settings), true, false);
		final EditText restMsg = (EditText) findViewById(R.id.settings_rest_msg);
		// Shows an empty field when nothing has been saved yet.
		restMsg.setText(getSharedPreferences(SETTINGS, MODE_PRIVATE).getString(KEY_REST_MSG, ""));
		findViewById(R.id.settings_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously before finish, so the value is stored by the time
				// the screen closes; leading and trailing spaces are dropped, and an empty field
				// saves an empty string.
				getSharedPreferences(SETTINGS, MODE_PRIVATE).edit().putString(KEY_REST_MSG, restMsg.getText().toString().trim())
						.commit();
				Toast.makeText(SettingsActivity.this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
