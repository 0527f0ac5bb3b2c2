/*
 * Hosts two recharge pages in a swipeable pager and keeps them in step with a two-button radio
 * group, with a back icon and an order-list icon in the header. onCreate inflates the layout, then
 * initViews finds the views, builds the fragment list and its adapter, and sends a user with no
 * stored id to login. initData then checks the first button, attaches the listeners and binds the
 * adapter. The two listeners drive each other: checking a button moves the pager, and settling on
 * a page checks the matching button.
 */
package com.obveza.store.seller.home.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.recharge.adapter.FragmentListAdapter;
import com.obveza.store.seller.home.recharge.phone.PhoneRechargeFragment;
import com.obveza.store.seller.home.recharge.phone.PhoneRechargeFragment2;
import com.obveza.store.seller.my.order.activity.RechargeOrderListActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 手机充值与流量充值
 * @ClassName PhoneRechargeActivity
 * 
 */
public class PhoneRechargeActivity extends BaseActivity {

	private ImageView       imgBack;
	private ImageView       imgOrder;
	private RadioGroup      radioType;
	private RadioButton     radioPhone;
	private RadioButton     radioFlow;
	private ViewPager       viewPager;
	private FragmentListAdapter   pagerAdapter;
	/**
	 * Page indices come from insertion order in initViews, and both listeners below depend on
	 * them.
	 */
	private List<Fragment>  fragments;

	private UserDataManager loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_phonerecharge_main_activity);
		// initViews must run first, because initData uses the radio buttons, pager and adapter
		// that it creates.
		initViews();
		initData();
	}

	public void initViews() {

		imgBack = (ImageView) this.findViewById(R.id.img_back);
		imgBack.setOnClickListener(clickListener);

		imgOrder = (ImageView) this.findViewById(R.id.img_order);
		imgOrder.setOnClickListener(clickListener);

		radioType = (RadioGroup) this.findViewById(R.id.radio_type);
		radioPhone = (RadioButton) this.findViewById(R.id.radio_phone);
		radioFlow = (RadioButton) this.findViewById(R.id.radio_flow);

		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		fragments = new ArrayList<Fragment>();
		// Index 0 is PhoneRechargeFragment2 and matches radio_phone; index 1 is
		// PhoneRechargeFragment and matches radio_flow.
		fragments.add(new PhoneRechargeFragment2());
		fragments.add(new PhoneRechargeFragment());
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

		// 未登录时跳转登录并关闭当前页面
		loginHelper = new UserDataManager(this);
		// A null or empty user id counts as not logged in. finish() only asks for the activity to
		// close and does not return from onCreate, so initData still runs afterwards.
		if (TextUtils.isEmpty(loginHelper.getUserId())) {
			loginHelper.goToLogin(this);
			finish();
		}
	}

	public void initData() {

		// 绑定事件
		radioPhone.setChecked(true);
		radioType.setOnCheckedChangeListener(checkChangeListener);

		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		// Page 0 matches the phone button that was checked above, so the header and the pager
		// start in agreement.
		viewPager.setCurrentItem(0);
	}

	// 单选切换
	private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// radio_phone maps to page 0 and radio_flow to page 1; any other id leaves the
					// pager where it is.
					if (checkedId == R.id.radio_phone) {
						viewPager.setCurrentItem(0);
					} else if (checkedId == R.id.radio_flow) {
						viewPager.setCurrentItem(1);
					}
				}
			};

	// viewpager切换
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// Setting the button fires checkChangeListener, which asks for the page that
					// is already showing, so the two listeners settle instead of looping;
					// positions other than 0 and 1 are ignored.
					switch (position) {
					case 0:
						radioPhone.setChecked(true);
						break;
					case 1:
						radioFlow.setChecked(true);
						break;
					}
				}
			};

	/**
	 * Both header icons share this one listener, which branches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.img_back) {
						finish();
					} else if (v.getId() == R.id.img_order) {
						openOrderList();
					}
				}
			};

	/**
	 * The order list opens on top of this screen, which stays in the back stack.
	 */
	private void openOrderList() {
		Intent intent = new Intent(this, RechargeOrderListActivity.class);
		startActivity(intent);
	}
}
