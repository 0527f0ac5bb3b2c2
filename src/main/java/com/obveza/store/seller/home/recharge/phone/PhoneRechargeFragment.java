/*
 * Drives a phone top-up screen: the user enters or picks a number, the fragment queries recharge
 * packages for it, shows them in a grid and submits the chosen one as an order before opening the
 * payment screen. Every text change in the number field runs through the watcher into
 * onPhoneNumberChanged. That method resolves a display name and, for a valid number, sends a
 * package query. Server replies come back as handler messages (5 or 6 for the query, 7 or 8 for
 * the order), which refresh the shared packages list, the adapter, the name hint and the error
 * hint. Each of the two BaseVo fields carries a request-callback flag that blocks a second request
 * while one is pending.
 */
package com.obveza.store.seller.home.recharge.phone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.recharge.adapter.FlowPackageAdapter;
import com.obveza.store.seller.home.recharge.api.RechargeApi;
import com.obveza.store.seller.home.recharge.impl.RechargeApiImpl;
import com.obveza.store.seller.home.recharge.phone2.PhoneHistoryHelper;
import com.obveza.store.seller.home.recharge.phone2.PhoneHistoryStore;
import com.obveza.store.seller.home.recharge.vo.FlowPackageDataVo;
import com.obveza.store.seller.home.recharge.vo.FlowPackageVo;
import com.obveza.store.seller.home.recharge.vo.RechargeResultVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 手机充值界面
 * 
 */
public class PhoneRechargeFragment extends BaseFragment {

	/** 上下文 */
	private Activity activity;

	/** 根视图 */
	private View rootView;

	/** 手机输入框 */
	private EditText phoneEdit;

	/** 运营商名字（归属地） */
	private TextView nameText;

	/** 联系人按钮 */
	private ImageView contactsButton;

	/** 提交支付 */
	private TextView commitButton;

	/** 充值套餐，充值规则弹窗 */
	private TextView noticeText;

	/** 充值套餐 */
	private GridView gridView;

	/** 充值错误提示 */
	private TextView rechargeErrorText;

	/** 充值历史记录 */
	private ListView recordList;

	/** 充值优惠券 */
	private TextView voucherText;

	/** 用户信息存储 */
	private UserDataManager userInfoHelper;

	/** 充值服务接口 */
	private RechargeApi rechargeService = RechargeApiImpl.getInstance();

	/** 充值套余额查询返回 */
	private BaseVo<List<FlowPackageDataVo>> packageResponse = new BaseVo<>();

	/** 创建充值订单返回 */
	private BaseVo<RechargeResultVo> rechargeResponse = new BaseVo<>();

	/** 充值套餐数据 */
	private FlowPackageDataVo packageData;

	/** 充值套餐适配器 */
	private FlowPackageAdapter packageAdapter;

	/** 充值套餐列表 */
	private List<FlowPackageVo> packages;

	/** 默认充值套餐列表 */
	private List<FlowPackageVo> defaultPackages;

	/** 手机历史记录帮助类 */
	private PhoneHistoryHelper phoneHistory;

	/** 加载对话框 */
	private LoadingDialog loadingDialog;

	/** 选择的充值套餐 */
	private FlowPackageVo selectedPackage;

	/** 用户ID */
	private String userId;

	/** 登录的手机号码 */
	private String loginNumber;

	/** 当前输入的手机号码 */
	private String phoneNumber;

	/** 号码显示名称（联系人名等） */
	private String operatorName;

	/** 是否包含不支持的项 */
	private boolean hasInvalidPackage;

	/** handler */
	private ActivityHandler handler;

	/** 地址选择帮助类 */
	private AddressStore addressHelper;

	/** 等待取得通讯录权限 */
	private Intent pendingIntent;

	/**
	 * Resolves the host activity first because the handler, user data and address helpers are all
	 * built from it, and initViews later relies on it too.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = getActivity();
		}
		initHandler();
		userInfoHelper = new UserDataManager(activity);
		addressHelper = new AddressStore(activity);
	}

	private void initHandler() {
		handler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// The handler holds the activity through a weak reference; if it has been cleared
				// or the activity is finishing, the message is dropped so no views are touched
				// after teardown.
				Activity activity = PhoneRechargeFragment.this.handler.activityRef.get();
				if (activity == null || PhoneRechargeFragment.this.activity.isFinishing()) {
					return;
				}

				switch (msg.what) {
				// Query reply with a payload: clear the pending flag, parse it into packages, then
				// refresh the name hint and adapter. fillPackages runs after that, so an empty
				// list falls back to the defaults before the error hint is recomputed.
				case 5:
					dismissQueryLoading();
					handleFlowPackagesResponse(msg.obj);
					refreshPackageList();
					fillPackages();
					updateErrorHint();
					break;

				// Query message with no payload: the current or default packages are shown, and
				// the error hint is recomputed without parsing anything.
				case 6:
					dismissQueryLoading();
					fillPackages();
					updateErrorHint();
					break;

				// Order reply: the pending flag is cleared before parsing, so a new submit is
				// possible even when the reply is not a success.
				case 7:
					dismissSubmitLoading();
					handleRechargeResponse(msg.obj);
					break;

				case 8:
					dismissSubmitLoading();
					break;
				}
			}
		};
	}

	/**
	 * The inflated view is kept across view re-creation, so initViews and loadUserInfo run once.
	 * On reuse it is detached from its old parent, because Android refuses to add a view that
	 * already has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_phonerecharge_fragment, container, false);
			initViews();
			loadUserInfo();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * 初始化界面
	 */
	public void initViews() {
		// 数据加载进度条
		loadingDialog = new LoadingDialog(activity);

		phoneEdit = (EditText) rootView.findViewById(R.id.edt_phone); // 手机号码
		nameText = (TextView) rootView.findViewById(R.id.tv_name); // 归属地
		contactsButton = (ImageView) rootView.findViewById(R.id.img_phone_list); // 通讯录图标
		contactsButton.setOnClickListener(clickListener);
		rechargeErrorText = (TextView) rootView.findViewById(R.id.tv_recharge_error); // 错误提示
		recordList = (ListView) rootView.findViewById(R.id.lv_record_list); // 手机充值记录
		voucherText = (TextView) rootView.findViewById(R.id.tv_voucher); // 充值优惠券
		voucherText.setOnClickListener(clickListener);
		commitButton = (TextView) rootView.findViewById(R.id.tv_commit); // 提交按钮
		commitButton.setOnClickListener(clickListener);
		// 充值规则
		noticeText = (TextView) rootView.findViewById(R.id.tv_notice);
		// setFlags replaces the whole flag set, so the text ends up underlined and anti-aliased
		// with any other paint flags dropped.
		noticeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		noticeText.setOnClickListener(clickListener);
		// 充值套餐
		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		// This list object is later cleared, refilled and passed to updatePackages, so handlers
		// and fillPackages change it in place rather than replacing it.
		packages = new ArrayList<FlowPackageVo>();
		packageAdapter = new FlowPackageAdapter(activity, packages);
		gridView.setAdapter(packageAdapter);
		// The watcher is registered here, before loadUserInfo sets the text. That setText
		// therefore fires the watcher and starts the first package query for the login number.
		phoneEdit.addTextChangedListener(phoneWatcher);
		packageAdapter.setListener(new FlowPackageAdapter.FlowPackageSelectListener() {
			@Override
			public void onPackageSelected(int position, FlowPackageVo vo) {
				// Only the latest tap is kept. onPhoneNumberChanged resets it to null, so a
				// package chosen for one number is never submitted for another.
				selectedPackage = vo;
			}
		});

		// 充值历史记录
		phoneHistory = new PhoneHistoryHelper(activity, recordList);
		phoneHistory.setOnPhoneSelectedListener(new PhoneHistoryHelper.OnPhoneSelectedListener() {
			@Override
			public void onPhoneSelected(String phone) {
				// Setting the text goes through the watcher, so a number picked from history is
				// queried just like a typed one.
				phoneEdit.setText(phone);
			}
		});
	}

	/**
	 * 读取用户信息
	 */
	public void loadUserInfo() {
		// Both fields start from the same stored phone. phoneNumber then follows the input, while
		// loginNumber stays fixed for the login-number label check.
		phoneNumber = userInfoHelper.getPhone();
		loginNumber = userInfoHelper.getPhone();
		userId = userInfoHelper.getUserId();
		phoneEdit.setText(phoneNumber);
	}

	/**
	 * 显示手机号码提示列表
	 * 
	 * @param startPhone
	 */
	public void showPhoneHints(String startPhone) {
		// Exactly 11 characters hides the history list; anything shorter or longer filters it. For
		// example, "138" filters the history by that prefix, while "13812345678" hides it.
		if (!TextUtils.isEmpty(startPhone) && startPhone.length() == 11) {
			recordList.setVisibility(View.GONE);
		} else {
			phoneHistory.filterPhones(startPhone, phoneEdit);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the history popup list so it does not stay open after the screen is left.
		recordList.setVisibility(View.GONE);
	}

	/**
	 * 打开联系人界面
	 */
	private void pickContact() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// The request code 10000 must match the case in onActivityResult, or the picked contact is
		// ignored.
		startActivityForResult(pickIntent, 10000);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// From API 23 READ_CONTACTS is granted at run time. The result intent is kept in
				// pendingIntent so it can still be read once the user grants the permission.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					pendingIntent = data;
					checkContactsPermission(data);
				} else {
					readContact(data);
				}
			}
			break;
		}
	}
	
	
	@TargetApi(23)
	private void checkContactsPermission(Intent data) {
		List<String> mPermissionList = new ArrayList<>();
		if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			mPermissionList.add(Manifest.permission.READ_CONTACTS);
		}
		if (mPermissionList.size() > 0) {// 有权限没有通过，需要申请
			// 0x7F is the request code that onRequestPermissionsResult checks for; it must stay
			// the same in both places.
			requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0x7F);
		} else {
			readContact(data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Only one permission is ever requested, so only the first result is checked. On denial
		// the picked contact is simply not read.
		if (requestCode == 0x7F && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingIntent != null) {
			readContact(pendingIntent);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 刷新手机号码，并提交请求
	 */
	private void onPhoneNumberChanged(String phone, String name) {
		phoneNumber = phone;
		operatorName = name;
		selectedPackage = null;
		String companyName;
		int length = phoneNumber == null ? 0 : phoneNumber.length();
		// Name priority: the login number always gets the login label. Otherwise, for an 11-digit
		// number with no name passed in, the contacts lookup is tried, then the stranger label. A
		// name supplied through the field's tag by readContact is kept as it is.
		if (loginNumber.equals(phoneNumber)) {
			operatorName = getString(R.string.login_number);
		} else if (length == 11 && TextUtils.isEmpty(operatorName)) {
			String contactName = CommonUtils.getContactName(activity, phoneNumber);
			if (!TextUtils.isEmpty(contactName)) {
				operatorName = contactName;
			} else {
				operatorName = getString(R.string.strange_number);
			}
		}

		// 更新号码提示
		companyName = "";
		updateNameHint(phoneNumber, companyName);

		// Only a valid number triggers a query; otherwise the adapter is refreshed with the
		// current list and the number.
		if (CommonUtils.isPhoneNumber(phoneNumber)) {
			requestFlowPackages(phoneNumber);
		} else {
			refreshPackageList();
		}
	}

	/**
	 * 更新号码提示
	 * 
	 * @param phone 手机号码
	 * @param company 运营商
	 */
	private void updateNameHint(String phone, String company) {
		// Three states: incomplete input hides the hint, 11 digits that fail validation show an
		// input prompt, and both of these disable submit. For example, "1381234" (7 characters)
		// hides the hint and disables the button.
		if (TextUtils.isEmpty(phone) || phone.length() < 11) { // 号码不完整
			nameText.setVisibility(View.GONE);
			commitButton.setEnabled(false);

		} else if (!CommonUtils.isPhoneNumber(phone)) { // 号码错误
			nameText.setVisibility(View.VISIBLE);
			commitButton.setEnabled(false);
			nameText.setText(R.string.toast_please_input_mobile);

		} else { // 11位正确手机号码
			commitButton.setEnabled(true);
			nameText.setVisibility(View.VISIBLE); // 显示运营商
			// Without a company the hint falls back to operatorName, then to the not-supported
			// text. With a company, both are formatted into one string.
			if (TextUtils.isEmpty(company)) {
				if (!TextUtils.isEmpty(operatorName)) {
					nameText.setText(operatorName);
				} else {
					String defaultText = activity.getString(R.string.nonsupport_recharge_num);
					nameText.setText(defaultText);
				}
			} else {
				String text = CommonUtils.getFormattedString(activity, R.string.operators_name, operatorName, company);
				nameText.setText(text);
			}
		}
	}

	/**
	 * 根据返回联系人Intent，读取联系人
	 * 
	 * @param data
	 */
	private void readContact(Intent data) {
		String[] contact = CommonUtils.getContactInfo(activity, data.getData());
		if (contact != null && contact.length >= 2) {
			// The name is stored as a tag before setText, because setText fires the watcher, which
			// reads that tag as the contact name and then clears it.
			phoneEdit.setTag(R.id.name, contact[0]);
			phoneEdit.setText(contact[1]);
		}
	}

	/**
	 * 实例化JsonRequest.
	 * 
	 * 	@return
	 */
	private JsonRequest buildQueryRequest(String mobilephone) {
		JsonRequest request = new JsonRequest(activity);

		JSONObject jsonObject = new JSONObject();
		try {
			// The user id comes from the UserDataManager instance rather than the userId field, so
			// this request can be built before loadUserInfo has run.
			request.put("userId", UserDataManager.getInstance(activity).getUserId());
			request.put("phone", mobilephone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.attachParams(jsonObject);
		return request;
	}

	private JsonRequest buildRechargeRequest(String mobilephone) {
		JsonRequest request = new JsonRequest(activity);

		JSONObject jsonObject = new JSONObject();
		JSONObject jsonAddr = new JSONObject();
		// An empty prefix is used when no query reply has set packageData, so pname becomes just
		// the selected package's getP value.
		String packageName = packageData == null ? "" : packageData.getName();
		try {
			jsonObject.put("userId", userId);
			// Package fields are only added when a package is selected. The location block below
			// is added in every case.
			if (selectedPackage != null) {
				request.put("userId", userId);
				request.put("packageId",selectedPackage.getPackageId());
				request.put("totalAmount",selectedPackage.getV());
				request.put("actualAmont",selectedPackage.getInprice());
				request.put("pid",selectedPackage.getId());
				request.put("pname",packageName + selectedPackage.getP());
				request.put("rechargeMobile",phoneNumber);
				request.put("rechargeType","4");
				request.put("activityType","0");
			}

			// The order location comes from AddressStore's stored values at the moment the order
			// is built.
			jsonAddr.put("longitude", addressHelper.getLongitude());
			jsonAddr.put("latitude", addressHelper.getLatitude());
			jsonAddr.put("proviceName", addressHelper.getProvince());
			jsonAddr.put("cityName", addressHelper.getCity());
			jsonAddr.put("areaName", addressHelper.getArea());
			jsonAddr.put("areaExt", addressHelper.getAddressName());

			request.put("tradeOrderLocate", jsonAddr);

			request.attachParams(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}



	/**
	 * 发起查询
	 */
	private void requestFlowPackages(String phone) {
		// 网络异常
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// Offline: every package is marked unsupported and shown, and no request or loading
			// dialog is started.
			markAllUnsupported();
			fillPackages();
			return;
		}

		// The flag is true when no query is pending. It is set false before sending and restored
		// by dismissQueryLoading. A number entered while a query is pending is therefore not
		// queried until the field changes again.
		if (packageResponse.isRequestCallBack()) {
			packageResponse.setRequestCallBack(false);
			loadingDialog.show();
			Type type = new TypeToken<BaseVo<List<FlowPackageDataVo>>>() {
			}.getType();
			// 5 and 6 are the message codes that the handler's switch dispatches on for this
			// query.
			rechargeService.fetchDataPlanPackages(handler, buildQueryRequest(phone), 5, 6, type);
		}
	}

	/**
	 * 处理流量套餐列表
	 * 
	 * @param msg
	 */
	private void handleFlowPackagesResponse(Object msg) {
		// A null payload changes nothing, so the previous packages and packageData remain in
		// place.
		if (msg != null) {
			packageResponse = (BaseVo<List<FlowPackageDataVo>>) msg;
			// Only code "0" counts as success, and only the first element of the returned data is
			// used.
			if ("0".equals(packageResponse.getCode())) {
				List<FlowPackageDataVo> list = packageResponse.getData();
				packageData = list.get(0);
				List<FlowPackageVo> flows = packageData.getFlows();
				if (flows != null && !flows.isEmpty()) {
					// The contents are replaced in place, keeping the same list object that was
					// passed to the adapter.
					packages.clear();
					packages.addAll(flows);
					
				} else {
					markAllUnsupported();
				}
			} else {
				// A non-"0" code clears packageData, which also suppresses the error hint and the
				// company text afterwards.
				packageData = null;
				markAllUnsupported();
			}

			ToastUtils.showResultToastQuietly(activity, packageResponse.getCode(),
					activity.getString(R.string.get_pay_info_fail), packageResponse.getMessage());
		}
	}

	/**
	 * 将所有套餐标为不支持
	 */
	private void markAllUnsupported() {
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				// Setting issupport to "0" is what checkPackageSupport reads as unsupported, so
				// every package then counts as invalid.
				packages.get(i).setIssupport("0");
			}
		}
	}

	/**
	 * 是否有不支持的项
	 */
	private void checkPackageSupport() {
		if (packages != null) {
			int count = 0;
			// A package counts as invalid when issupport is "0" or its inprice is zero or cannot
			// be parsed. For example, null or "abc" throws, becomes 0 and is counted, while "9.8"
			// with issupport "1" is not.
			for (FlowPackageVo vo : packages) {
				double price;
				try {
					price = Double.parseDouble(vo.getInprice());
				} catch (Exception e) {
					e.printStackTrace();
					price = 0d;
				}

				if ("0".equals(vo.getIssupport()) || price == 0d) {
					count++;
				}
			}
			hasInvalidPackage = packages == null || count > 0;
		}
	}

	/**
	 * 刷新套餐面值列表
	 */
	private void refreshPackageList() {
		// Without a query result the name hint keeps what onPhoneNumberChanged set; with one, the
		// company is added.
		if (packageData != null) {
			updateNameHint(phoneNumber, packageData.getCompany());
		}

		packageAdapter.updatePackages(phoneNumber, packages);
	}

	/**
	 * 更新错误提示
	 */
	private void updateErrorHint() {
		checkPackageSupport();

		// The error text appears only when some package is invalid and packageData exists, which
		// is only after a reply with code "0". Otherwise it is hidden.
		if (hasInvalidPackage) {
			if (packageData != null) {
				rechargeErrorText.setVisibility(View.VISIBLE);
				String title = getString(R.string.str_flow_recharge);
				String hint = getString(R.string.str_recharge_error, packageData.getCompany(), title);
				rechargeErrorText.setText(hint);
				rechargeErrorText.requestFocus();
			} else {
				rechargeErrorText.setVisibility(View.GONE);
			}
		} else {
			rechargeErrorText.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏进度条
	 */
	private void dismissQueryLoading() {
		// Clears the pending flag so the next query can be sent.
		packageResponse.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	/**
	 * 发起充值请求
	 */
	private void submitRecharge(String phone) {
		// Without a selected package no request is made and the user is asked to choose one.
		if (selectedPackage != null) {

			// 网络异常
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				ToastUtils.showToast(activity, R.string.str_commit_fail);
				return;
			}

			// Same single-request guard as the query, with dismissSubmitLoading restoring the
			// flag.
			if (rechargeResponse.isRequestCallBack()) {
				rechargeResponse.setRequestCallBack(false);
				loadingDialog.show();
				Type type = new TypeToken<BaseVo<RechargeResultVo>>() {
				}.getType();
				rechargeService.createRechargeOrderRetry(handler, buildRechargeRequest(phone), 7, 8, type);
			}

		} else {
			ToastUtils.showToast(activity, R.string.please_choose_recharge_type);
		}
	}

	/**
	 * 处理充值下单返回
	 * 
	 * @param msg
	 */
	private void handleRechargeResponse(Object msg) {
		if (msg != null) {
			rechargeResponse = (BaseVo<RechargeResultVo>) msg;
			// Only code "0" opens payment. The result toast is shown for any code.
			if ("0".equals(rechargeResponse.getCode())) {
				RechargeResultVo vo = rechargeResponse.getData();
				openPayment(vo);
			}

			ToastUtils.showResultToastQuietly(activity, rechargeResponse.getCode(),
					activity.getString(R.string.get_pay_info_fail), rechargeResponse.getMessage());
		}
	}

	/**
	 * 打开支付页面
	 * 
	 * @param result
	 */
	private void openPayment(RechargeResultVo result) {
		// The number and name are saved to history before the null check, so a successful reply
		// with no data still records the number.
		PhoneHistoryStore.getInstance(activity).savePhone(phoneNumber, operatorName);
		if (result != null) {
			Intent intent = new Intent();
			intent.setClass(activity, OrderPaymentActivity.class);
			intent.putExtra("orderType", "2");
			intent.putExtra("orderId", result.getOrderId());
			intent.putExtra("tradeNum", result.getTradeNum());
			intent.putExtra("orderPrece", result.getOrderPrice());

			// Passes number and name joined by a colon, for example "13812345678:" followed by the
			// resolved name.
			intent.putExtra("orderPayPhone", phoneNumber + ":" + operatorName);
			// 30 * 60 = 1800 is converted through DecimalUtils and passed as a long.
			intent.putExtra("pay_countdown", DecimalUtils.parseDecimal(30 * 60).longValue());
			intent.putExtra("orderPayContent", CommonUtils.getFormattedString(activity,
					R.string.order_pay_result_two, packageData == null ? "" : packageData.getCompany(), phoneNumber, selectedPackage.getP()));
			startActivity(intent);
		}
	}

	/**
	 * 隐藏进度条
	 */
	private void dismissSubmitLoading() {
		rechargeResponse.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	/**
	 * 加载默认套餐
	 */
	private List<FlowPackageVo> loadDefaultPackages() {
		// The defaults are parsed from a string resource only while the cached list is empty.
		// Gson's result replaces the placeholder list, so later calls reuse it.
		if (defaultPackages == null) {
			defaultPackages = new ArrayList<FlowPackageVo>();
		}
		if (defaultPackages.isEmpty()) {
			String flowPackageJson = getString(R.string.default_flow_package);
			defaultPackages = (List<FlowPackageVo>) new Gson().fromJson(flowPackageJson,
					new TypeToken<List<FlowPackageVo>>() {
					}.getType());
		}
		return defaultPackages;
	}

	/**
	 * 将套餐面值列表绑定到适配器
	 */
	private void fillPackages() {
		// When no packages are loaded, the default package objects are appended, so the grid is
		// never left empty after a query result or an offline check.
		if (packages == null) {
			packages = new ArrayList<FlowPackageVo>();
		}
		if (packages.isEmpty()) {
			loadDefaultPackages();
			packages.addAll(defaultPackages);
		}
		packageAdapter.updatePackages(phoneNumber, packages);
	}

	/**
	 * 打开webview显示网页
	 * 
	 * @param url
	 * @param name
	 */
	private void openWebPage(String url, String name) {
		// Opens the web page screen, passing the address and title as "url" and "title" extras.
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", name);
		startActivity(intent);
	}

	/**
	 * 按钮点击处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are dispatched by view id; the contacts, submit and rules views share this
			// listener.
			if (v.getId() == R.id.img_phone_list) { // 通讯录按钮
				pickContact();
			} else if (v.getId() == R.id.tv_commit) { // 提交支付按钮
				submitRecharge(phoneNumber);
			} else if (v.getId() == R.id.tv_notice) { // 充值规则
				String url = "http://mallmobile.api.example/recharge/V1.2.0/AttentionHtml";
				openWebPage(url, activity.getString(R.string.phone_recharge_notice));
			}
		}
	};
	/**
	 * 处理手机号码输入框文字变化
	 */
	TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The tag holds the name left by readContact for exactly one text change and is
			// cleared right away. Typed edits after that therefore get an empty name and go
			// through the contacts lookup.
			Object obj = phoneEdit.getTag(R.id.name);
			String phonename = (obj == null) ? "" : obj.toString();
			phoneEdit.setTag(R.id.name, "");
			showPhoneHints(s.toString());
			onPhoneNumberChanged(s.toString(), phonename);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
}
