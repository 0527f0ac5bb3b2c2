/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and opens the add and edit
 * screens. requestAddressList sends the user id through AddressApi, which answers on
 * messageHandler with one of two message codes. Success flows through onRequestFinished,
 * parseResponse and refreshList, and failure flows through onRequestFinished and showEmptyState.
 * The getAddressList flag in addressRequestVo is shared state that allows only one list request at
 * a time, and returning from the add or edit screen with an intent triggers a new request.
 */
package com.obveza.store.seller.my.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.address.adapter.AddressListAdapter;
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.AddressListVo;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [我的地址信息管理主界面] <br/>
 */
public class AddressManagerActivity extends BaseActivity {

	private TextView titleView; // 标题

	private ImageView backButton; // 返回键

	private RelativeLayout newAddressLayout; // 添加地址按钮
	
	private SmartRefreshLayout refreshLayout; // 下拉刷新容器
	private ListView listView; // 用户地址列表
	private AddressListAdapter addressAdapter; // 适配器

	private LinearLayout emptyTipLayout; // 空数据时，提示用户添加地址

	private AddressApi addressRequester; // 地址网络请求服务
	/**
	 * Its getAddressList flag is cleared when a request is sent and set again in
	 * onRequestFinished, so pulls made while a request is pending are ignored.
	 */
	private AddressRequestVo addressRequestVo; // 地址请求对象开关
	private BaseVo<AddressListVo> addressResult; // 地址请求的响应结果

	private UserDataManager userSession; // 登录用户信息
	private LoadingDialog loadingDialog; // 加载对话框

	private List<AddressDetailVo> dataList; // 解析的地址结果
	private List<AddressDetailVo> defaultAddrList; // 普通地址列表
	private List<AddressDetailVo> newAddrList; // 类型为1的地址列表
	/**
	 * Backing list of the adapter. refreshList clears and refills this same instance rather than
	 * replacing it, and edit positions index into it.
	 */
	private List<AddressDetailVo> refreshList; // UI上显示的地址列表

	/**
	 * 消息处理器容器
	 */
	private ActivityHandler messageHandler = new ActivityHandler(this) {
		public void handleMessage(Message msg) {
			// Messages that arrive once the reference is empty or the activity is finishing are
			// dropped, so no view is touched after finish().
			Activity activity = messageHandler.activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					// 地址列表信息
					case 331776:
						// This is the success code, the first of the two passed to getAddressList.
						// The flag is reset before parsing so that the next pull can send a
						// request.
						onRequestFinished();
						parseResponse(msg.obj);
						refreshList();
						break;
					case 331777:
						onRequestFinished();
						showEmptyState();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 编辑地址监听器
	 */
	private AddressListAdapter.OnAddressEditListener itemClickListener = new AddressListAdapter.OnAddressEditListener() {
		@Override
		public void onEditClick(int position) {
			startEditAddress(position);
		}
	};

	/**
	 * 按钮点击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.rl_new_address) {
				startNewAddress();// 添加地址
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_manager);
		// initViews must run first, because it creates addressRequestVo, userSession and the
		// adapter that requestAddressList and the handler use.
		initViews();
		initData();
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.adr_title_main));

		newAddressLayout = (RelativeLayout) findViewById(R.id.rl_new_address);
		newAddressLayout.setOnClickListener(clickListener);

		// 地址列表的刷新
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(false);
		// Only the b callback reacts, by requesting the list again. a is left empty.
		refreshLayout.a(new d() {
			@Override
			public void a(h layout) { }

			@Override
			public void b(h layout) {
				requestAddressList();
			}
		});
		defaultAddrList = new ArrayList<AddressDetailVo>();
		newAddrList = new ArrayList<AddressDetailVo>();
		dataList = new ArrayList<AddressDetailVo>();
		refreshList = new ArrayList<AddressDetailVo>();
		listView = (ListView) findViewById(R.id.swipe_target);
		addressAdapter = new AddressListAdapter(this, refreshList);
		addressAdapter.setOnAddressEditListener(itemClickListener);
		listView.setAdapter(addressAdapter);
		// 提示
		emptyTipLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		emptyTipLayout.setVisibility(View.GONE);

		userSession = new UserDataManager(this);
		loadingDialog = new LoadingDialog(this);
		// The dialog is shown once here for the first load, and later pull refreshes do not show
		// it again. Both handler paths dismiss it.
		loadingDialog.show();
		addressRequester = AddressApiImpl.getInstance();
		addressResult = new BaseVo<AddressListVo>();
		addressRequestVo = new AddressRequestVo();
		addressRequestVo.setGetAddressList(true);
	}

	public void initData() {
		// 请求地址列表
		requestAddressList();
	}

	/**
	 * 没有收货地址UI显示
	 */
	private void showEmptyState() {
		refreshLayout.l();
		refreshLayout.m();
		loadingDialog.dismiss();
		emptyTipLayout.setVisibility(View.VISIBLE);
		// Hiding refreshLayout also removes the pull gesture. After this the list returns only
		// through a new request, such as the one made after coming back from the add or edit
		// screen.
		refreshLayout.setVisibility(View.GONE);
	}

	/**
	 * 请求收货地址列表
	 */
	private void requestAddressList() {

		if (NetworkUtils.isNetworkAvailable((Context) this)) { // 判断网络
			// A request is sent only while the flag is true, and the flag stays false until the
			// handler calls onRequestFinished. Without a network the flag is left untouched and
			// the empty tip is shown instead.
			if (addressRequestVo.isGetAddressList()) { // 判断标记
				addressRequestVo.setGetAddressList(false);
				Type vo = new TypeToken<BaseVo<AddressListVo>>() { }.getType();
				addressRequester.getAddressList(messageHandler, 331776,
						331777, buildRequest(), vo);
			}
		} else {
			showEmptyState();
		}
	}

	/**
	 * （请求收货地址列表）构建请求对象
	 */
	public JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject dataJson = new JSONObject();
		try {
			// If put throws, the request is returned without a data body.
			dataJson.put("userId", userSession.getUserId());
			request.putData(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 网络请求结束后，恢复标志位，隐藏掉提示框，结束下拉刷新
	 */
	private void onRequestFinished() {
		addressRequestVo.setGetAddressList(true);
		loadingDialog.dismiss();
		refreshLayout.l();
		refreshLayout.m();
	}

	/**
	 * （请求收货地址列表）解析数据
	 */
	@SuppressWarnings("unchecked")
	protected void parseResponse(Object response) {
		addressResult = (BaseVo<AddressListVo>) response;
		// When data is null, dataList keeps whatever the previous response left in it.
		if (addressResult.getData() != null) {
			dataList = addressResult.getData().getList();
		}
	}

	/**
	 * 刷新地址列表
	 */
	protected void refreshList() {
		// This branch needs code "0" and a non-empty list. Any other code, or an empty list, shows
		// the empty tip even if entries were on screen.
		if ("0".equals(addressResult.getCode()) && dataList != null && dataList.size() > 0) {
			emptyTipLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);

			defaultAddrList.clear();
			newAddrList.clear();
			refreshList.clear();

			// 按地址类型分类
			for (int i = 0; i < dataList.size(); i++) {
				// For example, types [1, 0, 1, null] give defaultAddrList [second, fourth] and
				// newAddrList [first, third]. The displayed order is then second, fourth, first,
				// third.
				if ("1".equals(dataList.get(i).getType()))
					newAddrList.add(dataList.get(i));
				else
					defaultAddrList.add(dataList.get(i));
			}

			// 打标签，为相同地址分类显示提供依据标志
			if (defaultAddrList.size() > 0)
				defaultAddrList.get(0).setAddressType("0");
			// Only the first entry of each group is tagged, which marks where each group starts.
			// In the example above, the second is tagged "0" and the first "1".
			if (newAddrList.size() > 0)
				newAddrList.get(0).setAddressType("1");

			refreshList.addAll(defaultAddrList);
			refreshList.addAll(newAddrList);
			addressAdapter.setAddresses(refreshList);
		} else {
			showEmptyState();
		}
	}

	/**
	 * 跳转至新建地址UI
	 */
	private void startNewAddress() {
		Intent newAddress = new Intent(AddressManagerActivity.this, NewAddressActivity.class);
		startActivityForResult(newAddress, 5108);
	}

	/**
	 * 跳转至修改地址UI
	 */
	protected void startEditAddress(int position) {
		Intent editAddress = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
		// position comes from the adapter, which is backed by refreshList, so it indexes the
		// grouped display order, not dataList.
		editAddress.putExtra("addressDetails", refreshList.get(position));
		startActivityForResult(editAddress, 5109);
	}

	/**
	 * 有返回数据时重新请求地址列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent triggers a reload, whatever the request code or result code. A
		// screen closed without a result intent causes no reload.
		if (data != null) {
			requestAddressList();
		}
	}

}
