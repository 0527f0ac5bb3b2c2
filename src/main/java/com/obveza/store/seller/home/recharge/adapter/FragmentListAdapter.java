/*
 * Feeds a fixed list of Fragment pages to a ViewPager through FragmentPagerAdapter, serving each
 * page straight from the list by its index.
 */
package com.obveza.store.seller.home.recharge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment列表数据源<br/>
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
	
	/** Fragment列表 */
	private List<Fragment> fragments;

	/**
	 * 初始化Fragment列表
	 * @param fm Fragment管理器
	 * @param fragments Fragment列表
	 */
	public FragmentListAdapter(FragmentManager fm, 
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager calls this only when it must create the page, and the same list instance is
		// returned.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero pages.
		return fragments == null ? 0 : fragments.size();
	}

}
