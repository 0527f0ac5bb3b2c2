/*
 * Shows the prize records screen: a title bar with a back button and a TabLayout bound to a
 * ViewPager, with one PrizeListFragment per tab. onCreate sets the layout and then initViews
 * builds the tabs. Each tab title comes from titleResIds, and each fragment gets the status code
 * at the same index of statusCodes. The two arrays must therefore stay the same length and in
 * matching order.
 */
package com.obveza.store.seller.my.prize.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.seller.my.prize.fragment.PrizeListFragment;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

public class PrizeMainActivity extends BaseActivity {

	private TitleBar titleBar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private int[] titleResIds = { R.string.my_prize_not_received, R.string.my_prize_already_received,
			R.string.my_prize_already_overdue };
	/**
	 * Index i pairs with titleResIds[i]: "1" goes with not received, "2" with received and "9"
	 * with overdue; PrizeAdapter colours rows by these same codes.
	 */
	private String[] statusCodes = { "1", "2", "9" };
	private List<String> titles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prize_main_activity);
		initViews();
		initData();
	}

	public void initViews() {
		titleBar = new TitleBar(this, backClickListener);
		titleBar.setTitle(R.string.my_prize_record);
		tabLayout = (TabLayout) findViewById(R.id.tab_big_sell);
		viewPager = (ViewPager) findViewById(R.id.vp_big_sell);
		tabLayout.setupWithViewPager(viewPager);
		setupTabs();
	}

	public void initData() {

	}

	private void setupTabs() {
		if (titleResIds != null) {
			for (int i = 0; i < titleResIds.length; i++) {
				int titleResId = titleResIds[i];
				PrizeListFragment fragment = new PrizeListFragment();
				// The status has to be set before the fragment creates its view, because the
				// fragment's first request, sent from onCreateView, reads it.
				fragment.setStatus(statusCodes[i]);
				fragments.add(fragment);
				String title = getString(titleResId);
				titles.add(title);
				tabLayout.addTab(tabLayout.newTab().setText(title));
			}
			FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments,
					titles);
			viewPager.setAdapter(adapter);
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The TitleBar is given this listener, and only a click on the view with id img_back
			// closes the activity.
			if (v.getId() == R.id.img_back) {
				finish();
			}

		}
	};

}
