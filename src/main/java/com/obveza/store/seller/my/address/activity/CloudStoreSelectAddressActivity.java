/*
 * Lets the user pick a delivery address for a store and hands the choice back to the calling
 * screen as an activity result. The store id, caller type and selected address id come in as
 * intent extras and are passed on to the address-list fragment shown in a ViewPager. The radio
 * group and the pager each move the other, so the tab and the page stay in step. Fragments end the
 * screen by calling returnDeliveryResult or returnAddressResult, which put "choiceAddressType"
 * into the result. When the user goes back, the previously selected address is looked up in the
 * fragment's current list and returned if it is still there.
 */
package com.obveza.store.seller.my.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.my.address.adapter.AddressPagerAdapter;
import com.obveza.store.seller.my.address.fragment.GetAddressFragment;
import com.obveza.store.seller.my.address.fragment.SendAddressFragment;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 云店地址选择页面
 */
public class CloudStoreSelectAddressActivity extends BaseActivity {

	private ImageView backButton; // 返回按钮
	private TextView titleText; // 标题

	private RadioGroup typeGroup; // 选择"送货地址/取货地址"类型
	private RadioButton sendRadio;
	private RadioButton getRadio;
	private ViewPager viewPager; // 取货、送货地址选择页面

	private SendAddressFragment listFragment; // 送货地址列表
	private GetAddressFragment mapFragment; // 取货地址页面
	private List<Fragment> fragments;
	private AddressPagerAdapter pagerAdapter;
	/**
	 * Holds "" only until initView, where getStringExtra replaces it and returns null when the
	 * extra is absent.
	 */
	private String storeId = ""; // 店铺id
	private String fromType; // 源页面的类型
	/**
	 * Cleared by deleteAddress so that going back does not return a deleted address.
	 */
	private String addressId = ""; // 选中的地址ID
	/**
	 * Filled only when the screen closes, from the list the fragment is showing at that moment.
	 */
	private List<AddressDetailVo> addressList; // 地址列表数据
	private StoreInfoVo storeInfo; // 店铺信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call depends on it.
		setContentView(R.layout.my_address_activity_cloudstore_select);
		initView();
		initData();
	}

	public void initView() {
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.select_delivery_address);
		typeGroup = (RadioGroup) findViewById(R.id.radio_type);
		sendRadio = (RadioButton) findViewById(R.id.radio_send);
		getRadio = (RadioButton) findViewById(R.id.radio_get);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		storeId = getIntent().getStringExtra("storeId");
		fromType = getIntent().getStringExtra("fromType");
		addressId = getIntent().getStringExtra("addressId");
		// 填充页面
		fragments = new ArrayList<Fragment>();
		listFragment = new SendAddressFragment();
		// Parameters are handed over before the adapter attaches the fragment, so they are ready
		// when it creates its views.
		listFragment.setParams(fromType, storeId, addressId);
		mapFragment = new GetAddressFragment();
		fragments.add(listFragment);

		storeInfo = (StoreInfoVo) getIntent().getSerializableExtra("storeVo");

		titleText.setVisibility(View.VISIBLE);
		// The send/get tab switch is hidden and the plain title is shown in its place.
		typeGroup.setVisibility(View.GONE);
		pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(), fragments);
	}

	public void initData() {
		// The radio is checked before its listener is attached, so this first check does not
		// trigger a pager move.
		sendRadio.setChecked(true);
		typeGroup.setOnCheckedChangeListener(checkedListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		// With saving disabled, the pager does not restore its current page after recreation, and
		// setCurrentItem(0) decides the start page.
		viewPager.setSaveEnabled(false);
		viewPager.setCurrentItem(0);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the page index to its tab; positions other than 0 and 1 leave the radios
			// unchanged.
			switch (position) {
			case 0:
				sendRadio.setChecked(true);
				break;
			case 1:
				getRadio.setChecked(true);
				break;
			}
		}
	};

	// 由子页面调用，回传送货地址类型
	public void returnDeliveryResult() {
		// "choiceAddressType" "1" returns a delivery choice with no address attached, under
		// RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("choiceAddressType", "1");
		setResult(RESULT_OK, intent);
		finish();
	}

	// 由子页面调用，回传选中的地址
	public void returnAddressResult(AddressDetailVo addressDetail) {
		Intent intent = new Intent();
		intent.putExtra("addressDetails", addressDetail);
		// "0" marks a result that carries the chosen address in "addressDetails".
		intent.putExtra("choiceAddressType", "0");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 删除地址时清空选中的地址ID，并通知更新列表
	 * 
	 * @param addressId 被删除的地址ID
	 */
	public void deleteAddress(String addressId) {
		this.addressId = "";
		// Dispatches the deleted id under "actionDeleleAddress", the same action the edit screen
		// sends after a delete, so listeners can refresh their lists.
		CallbackRegistry.getInstance().dispatch(addressId, "actionDeleleAddress");
	}

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.radio_send) {
				viewPager.setCurrentItem(0);
			} else if (checkedId == R.id.radio_get) {
				viewPager.setCurrentItem(1);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.img_back) {
				finishWithSelection();
			}
		}
	};

	/**
	 * 返回时，若选中的地址仍在列表中，则将该地址回传
	 */
	private void finishWithSelection() {
		// With no selected id, the lookup is skipped. Example: addressId "12" and a list holding
		// an item with id "12" produce RESULT_OK with that item and type "0".
		if (!TextUtils.isEmpty(addressId)) {
			addressList = listFragment.getDisplayAddresses();
			if (addressList != null && addressList.size() > 0) {
				for (int i = 0; i < addressList.size(); i++) {
					// Calling equals on addressId means list items with a null id cannot throw
					// here.
					if (addressId.equals(addressList.get(i).getId())) {
						Intent intent = new Intent();
						intent.putExtra("addressDetails", addressList.get(i));
						intent.putExtra("choiceAddressType", "0");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			// If no list item matches, the activity finishes without setting a result in this
			// method.
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key uses the same lookup as the toolbar back button, so both return
		// the same result.
		finishWithSelection();
	}

}
