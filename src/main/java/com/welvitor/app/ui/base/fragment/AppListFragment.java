/*
 * Shows the current user's application menu as tabbed pages, one page per menu catalog. The user's
 * staff, job and default job ids come from the session in onCreate, or from saved state when the
 * view is rebuilt. The view then loads the catalogs from the local database for that staff id and
 * the current system, and binds them to a ViewPager with a tab indicator. An action-bar refresh
 * item fetches the menu again through UIHelper. It swaps the grid for a loading view while the
 * fetch runs, and on success it reloads the catalogs from the database into the same adapter.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.MenuListFragmentAdapter;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序导航Fragment类.
 * 
 */
public class AppListFragment extends BaseFragment {

	/**
	 * 日志标记
	 */
	private static final String TAG = "AppListFragment";

	/**
	 * 菜单列表Adapter
	 */
	private MenuListFragmentAdapter mAdapter;

	/**
	 * Pages come from mAdapter and are mirrored as tabs by mIndicator.
	 */
	private ViewPager mPager;

	private PageIndicator mIndicator;

	/**
	 * 当前用户ID(STAFF_ID)
	 */
	private Long staffId;

	/**
	 * 当前用户岗位ID(JOB_ID)
	 */
	private Long jobId;

	/**
	 * 当前用户默认岗位ID(DEFAULT_JOB_ID)
	 */
	private Long defaultJobId;

	/**
	 * Activity
	 */
	private Activity mActivity;

	/**
	 * 菜单布局控件
	 */
	private View gridView;

	/**
	 * 加载菜单布局控件
	 */
	private View loadingView;

	/**
	 * 资源
	 */
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");
		super.onCreate(savedInstanceState);
		// 初始化
		mActivity = this.getActivity();
		// These session values are read before any view exists, so initControls can use staffId;
		// onCreateView may replace them with saved values.
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();
		res = mActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");
		// 从状态恢复
		if (savedInstanceState != null) {
			// Bundle.getLong returns 0 for a key that is absent, so ids that onSaveInstanceState
			// failed to write come back as 0, not null.
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId + ", DEFAULT_JOB_ID: " + defaultJobId);
		} else {
			Log.d(TAG, "savedInstanceState的值为null");
		}

		// 渲染视图界面
		View view = inflater.inflate(R.layout.app_list_fragment, container, false);
		// 初始化控件
		initControls(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initControls(View view) {
		Log.d(TAG, "调用initControls(View view) method");
		gridView = view.findViewById(R.id.app_list_layout);
		loadingView = view.findViewById(R.id.app_list_loading_layout);
		// The catalog query uses the current system's id, or the fixed "999999" when no system is
		// set; Long.parseLong throws NumberFormatException if the sysId text is not a number.
		mAdapter =
				new MenuListFragmentAdapter(getChildFragmentManager(), mActivity,
						AppContext.ebizDB.getMenuCatalog(staffId, Long.parseLong(SessionManager.getInstance().getSession()
								.getCurrentSys() == null ? "999999" : SessionManager.getInstance().getSession().getCurrentSys().getSysId())));
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the refresh
		// item would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "Call onSaveInstanceState method.");
		try {
			// putLong unboxes the Long fields, so a null staffId or jobId throws here; the catch
			// logs it, and every key after the failing one stays unwritten.
			outState.putLong("staffId", staffId);
			outState.putLong("jobId", jobId);
			// A null default job id is saved as the job id instead.
			outState.putLong("defaultJobId", defaultJobId == null ? jobId : defaultJobId);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 刷新应用
		MenuItem refreshItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, res.getString(R.string.refresh));
		// 设置图标
		refreshItem.setIcon(R.drawable.nv_refresh);
		// The item stays in the action bar with both its icon and its title.
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				// Menu.FIRST is the item id passed to menu.add above, so only the refresh item is
				// handled; any other click returns false.
				if (item.getItemId() == Menu.FIRST) {
					Log.d(TAG, "点击了刷新按钮");
					UIHelper.showRefreshMenu(mActivity, staffId, jobId, defaultJobId, new MenuHelper.OnMenuFetchedListener() {
						@Override
						public void beforeFetched(Context act) {
							// The refresh item is hidden while fetching, so a second refresh
							// cannot be started from it. It shows again once the fetch ends.
							item.setVisible(false);
							gridView.setVisibility(View.GONE);
							loadingView.setVisibility(View.VISIBLE);
						}

						@Override
						public void afterFetched(Context act) {
							item.setVisible(true);
							// The catalogs are reloaded before the grid is made visible again, so
							// the user never sees the old tabs after a successful fetch.
							reloadMenuData();
							gridView.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Context act, int errorCode, String resultString) {
							// Failure restores the same controls as success but skips
							// reloadMenuData, so the previous catalogs stay on screen beneath the
							// alert that shows the server's reason.
							item.setVisible(true);
							gridView.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
							DialogFactory df = new DialogFactory();
							df.createAlertDialog(mActivity, "提示", res.getString(R.string.load_menu_failed_and_reason, resultString), "确定").show();
						}

						@Override
						public void onException(Context act, Exception e) {
							// An exception during the fetch is handled like a failure, but the
							// alert shows a fixed message instead of a reason.
							item.setVisible(true);
							gridView.setVisibility(View.VISIBLE);
							loadingView.setVisibility(View.GONE);
							DialogFactory df = new DialogFactory();
							df.createAlertDialog(mActivity, "提示", res.getString(R.string.load_menu_exception), "确定").show();
						}
					});
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 重载菜单
	 */
	private void reloadMenuData() {
		Log.d(TAG, "Call reloadMenuData() method: 重载菜单分类数据");
		// 准备数据
		List<AppMenuCatalog> list = AppContext.ebizDB.getMenuCatalog(staffId, Long.parseLong(SessionManager.getInstance()
				.getSession().getCurrentSys() == null ? "999999" : SessionManager.getInstance().getSession().getCurrentSys().getSysId()));
		// The same adapter is refilled rather than replaced, and the indicator must be told
		// separately so its tabs match the new pages.
		mAdapter.refresh(list);
		mIndicator.notifyDataSetChanged();
		// The first tab is selected only when at least one catalog exists; an empty list leaves
		// the indicator's selection unchanged.
		if (list.size() > 0) {
			mIndicator.setCurrentItem(0);
		}
	}
}
