/*
 * Serves a fixed list of fragments to a ViewPager by index. getCount returns zero when the list is
 * null.
 */
package com.obveza.store.seller.my.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ClassName: OrderFragmentPagerAdapter <BR>
 * Function: 订单列表Adapter. <BR>
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Creates a new instance of OrderFragmentPagerAdapter.
     */
    public OrderFragmentPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so the index stays inside the list.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
