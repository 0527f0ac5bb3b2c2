/*
 * Pages over a caller-owned list of fragments. setFragments swaps the list, and because every item
 * reports POSITION_NONE, the pager rebuilds all pages from the new list.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ServeFragmentAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * 显示数据Fragment
	 */
	private List<Fragment> fragments;
	
	public ServeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * The reference is kept, not copied, so the caller's later changes show after the next notify.
	 */
	public void setFragments (List<Fragment> fragments){
		this.fragments = fragments;
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of an exception.
		return fragments == null ? 0 : fragments.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: pages are recreated on every notifyDataSetChanged()
		return -2;
	}

}
