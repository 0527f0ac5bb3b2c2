/*
 * Feeds a ViewPager from a caller-supplied fragment list and an optional title list, both held by
 * reference rather than copied. Extending FragmentStatePagerAdapter lets pages that are off screen
 * be destroyed with their state saved.
 */
package com.talmerix.vicinity.commonlibrary.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** 
 * 可传入Fragment列表的Adapter
 * 
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentListPagerAdapter(FragmentManager fm,
			List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null or empty title list gives every page an empty title. A non-empty list that is
		// shorter than the fragment list throws for the later positions.
		if (titles == null || titles.isEmpty()) {
			return "";
		}
		return titles.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// PagerAdapter.POSITION_NONE，刷新时重建页面
		return -2;
	}

	@Override
	public int getCount() {
		// A null fragment list gives zero pages instead of a NullPointerException.
		return fragments == null ? 0 : fragments.size();
	}
}
