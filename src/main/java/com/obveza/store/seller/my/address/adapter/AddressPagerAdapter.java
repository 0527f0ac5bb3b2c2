/*
 * Feeds a list of fragments to a view pager, page i being the fragment at index i of the list. A
 * null list gives zero pages, and the list is used as given, so its order is the page order.
 */
package com.obveza.store.seller.my.address.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 添加新收货地址适配器
 * ClassName: AddressPagerAdapter 
 */
public class AddressPagerAdapter extends FragmentPagerAdapter {
    
    /**
     * Fragment集合，数据源
     */
    private List<Fragment> fragments;
    
    /**
     * 初始化
     * @param fm 管理器
     * @param fragments Fragment数据源
     */
    public AddressPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
    
    @Override
    public int getCount() {
        return this.fragments == null ? 0 : this.fragments.size();
    }
}
