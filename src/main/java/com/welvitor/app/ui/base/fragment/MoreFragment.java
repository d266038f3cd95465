/*
 * Builds the More menu list and routes taps to UIHelper actions. ICONS, TITLES and SUBTITLES are
 * parallel: index i gives one row's icon, title and subtitle, and a tapped position is mapped back
 * through TITLES. Reordering or adding an entry therefore means changing all three arrays
 * together.
 */
package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvitor.app.adapter.base.MoreItemAdapter;
import com.welvitor.app.bean.base.MyAdapterExItem;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 更多：系统解绑、修改密码、检查更新、关于、设置、注销、退出
 */
public class MoreFragment extends BaseFragment {

	/**
	 * Must keep the same length and order as TITLES and SUBTITLES; the loop runs over ICONS.length
	 * and indexes the other arrays with the same i.
	 */
	private static final int[] ICONS = { R.drawable.more_unbind, R.drawable.more_password, R.drawable.more_version,
			R.drawable.more_about, R.drawable.more_settings, R.drawable.more_logout, R.drawable.more_exit };
	private static final int[] TITLES = { R.string.feedback, R.string.update_passwd, R.string.check_version,
			R.string.about, R.string.settings, R.string.logout, R.string.exit };
	private static final int[] SUBTITLES = { R.string.feedback_sub, R.string.update_passwd_sub,
			R.string.check_version_sub, R.string.about_sub, R.string.settings_sub, R.string.logout_sub,
			R.string.exit_sub };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_fragment, container, false);
		List<MyAdapterExItem> items = new ArrayList<MyAdapterExItem>();
		for (int i = 0; i < ICONS.length; i++) {
			MyAdapterExItem item = new MyAdapterExItem();
			item.setDrawableId(ICONS[i]);
			item.setTextStr(getString(TITLES[i]));
			item.setSubtextStr(getString(SUBTITLES[i]));
			items.add(item);
		}
		ListView list = (ListView) view.findViewById(R.id.more_lv);
		list.setAdapter(new MoreItemAdapter(getActivity(), items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The position equals the array index because the rows were built in array order;
				// for example, tapping the fourth row (position 3) passes R.string.about.
				onMoreItem(TITLES[position], row);
			}
		});
		return view;
	}

	/**
	 * Dispatches on the title string resource id rather than on the position, so the branches stay
	 * correct if the arrays are reordered together. Any id not matched by an earlier branch, which
	 * in practice is R.string.exit, falls through to exit.
	 */
	private void onMoreItem(int title, View row) {
		if (title == R.string.feedback) {
			UIHelper.showFeedback(getActivity());
		} else if (title == R.string.update_passwd) {
			// The tapped row is handed to the popup together with a handler whose callbacks are
			// empty, so this fragment does nothing after a cancel or a success.
			UIHelper.showUpdatePasswdWin(getActivity(), row, new BaseUIHelper.PasswdPopWindowHandler() {
				@Override
				public void onCancel(View view) {
				}

				@Override
				public void onSuccess(JSONObject result) {
				}
			});
		} else if (title == R.string.check_version) {
			// The version check is given the current staff id from the session.
			UIHelper.showCheckVersion(getActivity(), SessionManager.getInstance().getStaffId());
		} else if (title == R.string.about) {
			UIHelper.showAbout(getActivity());
		} else if (title == R.string.settings) {
			UIHelper.showSettings(getActivity());
		} else if (title == R.string.logout) {
			UIHelper.logout(getActivity(), new Bundle());
		} else {
			UIHelper.exit(getActivity());
		}
	}
}
