/*
 * Transaction-list screen that hosts a single TransactListFragment in a ViewPager. initViews
 * builds matching fragment and title lists, hands them to FragmentListPagerAdapter and binds the
 * PagerTab, which is hidden because there is only one page. The page listener only records the
 * selected index, and the title bar's back icon finishes the activity.
 */
package com.obveza.store.seller.my.balance.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.balance.fragment.TransactListFragment;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.view.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class MyTransactListActivity extends BaseActivity {
	private TitleBarHelper titleBar;
	private PagerTab pagerTab;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private List<String> titles;
	private FragmentListPagerAdapter pagerAdapter;
	// 设置当前的页面是主页
	private int currentPage = 0;
	// 交易
	public TransactListFragment orderFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_trade_fragment);
		initViews();
		initData();
	}

	public void initData() {
	}

	public void initViews() {
		// 初始化标题栏
		titleBar = new TitleBarHelper(this, backClickListener);
		titleBar.setTitle(R.string.my_transaction_detail);
		pagerTab = (PagerTab) findViewById(R.id.pagertab);
		// 隐藏分页标签
		pagerTab.setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.viewpager_housekeeping);
		fragments = new ArrayList<>();
		titles = new ArrayList<>();

		// The title and the fragment are added in the same order, so the two lists line up
		// position by position.
		titles.add(getString(R.string.my_order_trade));
		// "oeder_trade" is the same value TransactDetailsActivity compares fragType against before
		// it shows the order number.
		orderFragment = new TransactListFragment("oeder_trade");
		fragments.add(orderFragment);

		// 分页适配器
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		// currentPage starts at 0, so the only page is selected.
		viewPager.setCurrentItem(currentPage);
		pagerTab.setViewPager(viewPager);
		pagerTab.selectTab(currentPage);
		pagerTab.setOnPageChangeListener(pageChangeListener);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};

	/**
	 * ViewPager页面切换事件监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			if (fragments.size() > 0) {

			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

}
