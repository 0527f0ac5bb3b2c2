/*
 * Hosts two order fragments in a ViewPager and keeps it in step with a two-button RadioGroup. A
 * tap on a button calls setCurrentItem, and a swipe checks the matching button through
 * onPageSelected. That check fires onCheckedChanged again, which only asks for the page already
 * shown. initData checks the phone button before any listener is attached, then attaches both
 * listeners and sets the adapter, and finally opens page 0.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obveza.store.seller.my.order.adapter.OrderFragmentPagerAdapter;
import com.obveza.store.seller.my.order.fragment.RechargeOrderFragment;
import com.obveza.store.seller.my.order.fragment.RechargePhoneOrderFragment;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值订单列表
 */
public class RechargeOrderListActivity extends BaseActivity {

	private ImageView backButton;
	private RadioGroup typeGroup;
	private RadioButton phoneRadio;
	private RadioButton flowRadio;
	private ViewPager viewPager;

	/**
	 * List order defines the page index: index 0 holds RechargePhoneOrderFragment, matching
	 * radio_phone, and index 1 holds RechargeOrderFragment, matching radio_flow.
	 */
	private List<Fragment> fragments;
	private OrderFragmentPagerAdapter pagerAdapter;

	/**
	 * 滑动viewPage的监听回调
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Only pages 0 and 1 exist; any other index leaves the buttons unchanged.
			switch (arg0) {
			case 0:
				phoneRadio.setChecked(true);
				break;
			case 1:
				flowRadio.setChecked(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * 流量充值和手机充值组合按钮切换监听回调
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Button ids map to the fragment indexes in the fragments list; any other id does not
			// move the pager.
			if (checkedId == R.id.radio_phone) {
				viewPager.setCurrentItem(0);
			} else if (checkedId == R.id.radio_flow) {
				viewPager.setCurrentItem(1);
			}
		}
	};

	/**
	 * 返回点击监听回调
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				RechargeOrderListActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_otherorder_phone_activity);
		initViews();
		initData();
	}

	/**
	 * 初始化显示组件
	 */
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(backClickListener);

		typeGroup = (RadioGroup) findViewById(R.id.radio_type);
		phoneRadio = (RadioButton) findViewById(R.id.radio_phone);
		flowRadio = (RadioButton) findViewById(R.id.radio_flow);
		/**
		 * 初始化viewpager和相应的顶部tab变化的适配器
		 * viewPager切换变化有两个来源，一个是顶部点击tab按钮，一个是滑动切换
		 */
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new RechargePhoneOrderFragment());
		fragments.add(new RechargeOrderFragment());
		pagerAdapter = new OrderFragmentPagerAdapter(getSupportFragmentManager(), fragments);

	}

	/**
	 * 初始化点击监听事件和适配器
	 */
	public void initData() {
		// The button is checked before the listener is registered, so this first check does not
		// reach the ViewPager before its adapter is set.
		phoneRadio.setChecked(true);
		typeGroup.setOnCheckedChangeListener(checkedChangeListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		// With saving disabled, the ViewPager does not restore its own current page, so the screen
		// always reopens on page 0 through setCurrentItem below.
		viewPager.setSaveEnabled(false);
		viewPager.setCurrentItem(0);
	}
}
