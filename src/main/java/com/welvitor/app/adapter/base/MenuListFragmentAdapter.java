/*
 * Supplies one MenuListGridFragment page per AppMenuCatalog in a ViewPager, with the catalog name
 * as the tab title for the indicator. The catalog list is the only shared state: getCount,
 * getPageTitle and getItem all read it by position, and refresh replaces its contents in place and
 * then notifies the pager.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.viewpagerindicator.IconPagerAdapter;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.ui.base.fragment.AppListGridFragment;
import com.welvitor.app.ui.base.fragment.MenuListGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单页视图适配器
 */
public class MenuListFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{

	private Activity mActivity;
	private static final String TAG = "MenuListFragmentAdapter";
	private AppListGridFragment fragment;
	private List<AppMenuCatalog> mList = new ArrayList<AppMenuCatalog>();
	private FragmentManager fragmentManager;

	
	public MenuListFragmentAdapter(FragmentManager fm, Activity activity) {
		// 使用可修改的列表，以便 refresh 能清空并重新填充
		this(fm, activity, new ArrayList<AppMenuCatalog>());
	}
	
	/**
	 * The given list is kept, not copied, so refresh later clears and refills the caller's own
	 * list; it must therefore be modifiable.
	 */
	public MenuListFragmentAdapter(FragmentManager fm, Activity activity, List<AppMenuCatalog> list) {
		super(fm);
		mList = list;
		fragmentManager = fm;
		mActivity = activity;
	}



	@Override
	public Fragment getItem(int location) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for this position; the
		// new fragment receives just the catalog id.
		AppMenuCatalog item = mList.get(location);
		Long catalogId = item.getMenuCatalogId();
		
		Log.d(TAG, "为"+item.getCatalogName()+"创建Fragment");

		 return MenuListGridFragment.newInstance(catalogId);

	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getCatalogName();
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public int getIconResId(int index) {
		// Returns 0 for every index, so no tab supplies an icon resource.
		return 0;
	}

	
	public void refresh(List<AppMenuCatalog> list)
	{
		mList.clear();
		mList.addAll(list);
		// getItemPosition is not overridden, so pages already created keep their fragments; the
		// new count and titles do take effect.
		this.notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}
	
}
