/*
 * Lists saved notices read from AppContext.ebizDB, using a back-only title bar; only the first
 * page is loaded.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;
import android.widget.ListView;

import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.NoticeItemAdapter;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

/**
 * 公告：本地保存的公告，按发布时间倒序
 */
public class NoticeActivity extends BaseActivity {

	/**
	 * The screen asks for page 0 with this size, so later notices are never requested from this
	 * screen.
	 */
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		showSupportActionBar(getString(R.string.notice), true, false);
		((ListView) findViewById(R.id.notice_lv)).setAdapter(
				new NoticeItemAdapter(this, AppContext.ebizDB.getNoticeByPage(0, PAGE_SIZE)));
	}
}
