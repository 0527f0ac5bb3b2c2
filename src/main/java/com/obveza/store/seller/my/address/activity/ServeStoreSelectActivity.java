/*
 * Shows the user's delivery addresses for a store and returns the one tapped. initViews reads
 * ChoiceAddressVo from the launching intent. loadByType then requests either the flash-sale list
 * (isSecKill "1") or the normal list. On message 331776, updateList splits the addresses by
 * isOutRange and shows the "0" group first. Tapping a "0" row sends it back as "addressDetails"
 * with RESULT_OK. The getAddressList flag in requestVo allows one list request in flight, and
 * returning from the add or edit screen with data reloads the list.
 */
package com.obveza.store.seller.my.address.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.vo.ChoiceAddressVo;
import com.obveza.store.seller.my.address.adapter.ServeAddressAdapter;
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.obveza.store.seller.my.address.vo.ServeAddressListVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: ServeStoreSelectActivity 
 * @Description: 商家收货地址列表
 *
 */
public class ServeStoreSelectActivity extends BaseActivity {
	/** 列表控件 */
	private ListView listView;
	/** 适配器 */
	private ServeAddressAdapter adapter;
	/**  底部新增地址项目 */
	private RelativeLayout newAddressLayout;
	/** 无数据显示项目 */
	private RelativeLayout noDataLayout;
	/** 列表头控件，包含新增地址按钮 */
	private View headerView;
	/** 列表头新增地址按钮的容器 */
	private RelativeLayout headContent;
	/** 新增地址按钮 */
	private TextView addAddressView;
	/** 底部新增地址文本框 */
	private TextView newAddressView;
	/** 页头 */
	private TextView titleView;
	/** 返回图标 */
	private ImageView imgBack;

	/**
	 * Built on the first showBeyondDialog call and reused after that; its two buttons are routed
	 * through clickListener.
	 */
	private Dialog beyondDialog;

	/** 商家id */
	private String storeId = "";
	/** 之前所选择的地址id */
	private String addressId = "";
	/** 商家地址列表 */
	private List<ServeAddressVo> addressList;
	/** 在配送区域内的地址列表 */
	private List<ServeAddressVo> outRangeList;
	/** 超出配送区域的地址列表 */
	private List<ServeAddressVo> inRangeList;
	/** 页面显示的列表 */
	private List<ServeAddressVo> displayList;
	/** 地址列表数据加载结果 */
	private BaseVo<ServeAddressListVo> response;
	/** 用户session信息管理工具 */
	private UserDataManager userInfo;
	/** 加载地址列表请求服务类 */
	private AddressApi addressService;
	/** 加载地址列表请求参数 */
	private AddressRequestVo requestVo;
	/** 用户选择地址 */
	private ChoiceAddressVo choiceInfo;
	/** 是否秒杀 */
	private String isSecKill;
	/** 秒杀id */
	private String secKillId;

	/** 等待圈 */
	private LoadingDialog progressDialog;

	/** 消息处理回调 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Ignores replies that arrive after the activity has gone or is finishing.
			Activity activity = handler.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// 加载成功
				case 331776:
					// resetLoading reopens the request gate on both success and failure, so a
					// later reload can run.
					resetLoading();
					onResponse(msg.obj);
					updateList();
					break;
				// 加载失败
				case 331777:
					resetLoading();
					showNoData();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/** 列表项内操作回调 */
	private ServeAddressAdapter.ServeAddressListener adapterListener = new ServeAddressAdapter.ServeAddressListener() {

		@Override
		public void onEditClick(int position) {
			// Adapter positions index displayList directly, without the header offset used by the
			// row-click listener.
			openEditAddress(position);
		}

		@Override
		public void onOutOfRangeClick(int position) {
			showBeyondDialog();
		}

		@Override
		public void onSelectedItemRemoved() {
			// Notifies callbacks registered under the previously chosen id, then clears addressId
			// so the removal is reported once.
			CallbackRegistry.getInstance().dispatch(addressId, "actionDeleleAddress");
			addressId = "";
		}
		
	};

	/** 列表项点击监听 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header added in initViews, so rows are offset by one: position 3
			// is displayList index 2.
			if (position == 0) {
				return;
			}
			// Only addresses with isOutRange "0" can be returned; a tap on any other row does
			// nothing here.
			if ("0".equals(displayList.get(position - 1).getIsOutRange())) {
				Intent intent = new Intent();
				intent.putExtra("addressDetails", displayList.get(position - 1));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	/** 界面控件点击事件监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Three different views open the new-address screen; tv_cancle and tv_new exist only
			// inside beyondDialog.
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.tv_new_address) {
				openNewAddress();
			} else if (v.getId() == R.id.tv_add_address) {
				openNewAddress();
			} else if (v.getId() == R.id.rl_new_address) {
				openNewAddress();
			}else if(v.getId()==R.id.tv_cancle){
				beyondDialog.dismiss();
			}else if(v.getId()==R.id.tv_new){
				beyondDialog.dismiss();
				openNewAddress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_servestore_select);
		// initViews must run first because it creates the request gate, the service and the
		// loading dialog that the load uses.
		initViews();
		loadAddresses();
	}

	/**
	 * 页面控件初始化
	 */
	public void initViews() {
		// The "choiceAddressVo" extra is required; without it choiceInfo is null and the next line
		// throws.
		choiceInfo = (ChoiceAddressVo) getIntent().getSerializableExtra("choiceAddressVo");
		storeId = choiceInfo.getStoreId();
		addressId = choiceInfo.getAddressId();
		isSecKill = choiceInfo.getIsSecKill();
		secKillId = choiceInfo.getSecKillId();

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.adr_title_main));
		newAddressLayout = (RelativeLayout) findViewById(R.id.rl_new_address);
		newAddressLayout.setOnClickListener(clickListener);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);

		newAddressView = (TextView) findViewById(R.id.tv_new_address);
		newAddressView.setOnClickListener(clickListener);
		headerView = View.inflate(this, R.layout.my_address_content_header_new, null);
		headContent = (RelativeLayout) headerView.findViewById(R.id.rl_head_content);
		addAddressView = (TextView) headerView.findViewById(R.id.tv_add_address);
		addAddressView.setOnClickListener(clickListener);
		// The header's add button starts hidden and is shown by updateList only when no address
		// has isOutRange "0".
		headContent.setVisibility(View.GONE);
		addressList = new ArrayList<ServeAddressVo>();
		outRangeList = new ArrayList<ServeAddressVo>();
		inRangeList = new ArrayList<ServeAddressVo>();
		displayList = new ArrayList<ServeAddressVo>();
		listView = (ListView) findViewById(R.id.list_view);
		// The header is added before setAdapter, as ListView on older platform versions requires.
		listView.addHeaderView(headerView);

		// The adapter shares the displayList instance and gets addressId to mark the earlier
		// choice.
		adapter = new ServeAddressAdapter(this, displayList, addressId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		adapter.setOnItemClickListener(adapterListener);

		userInfo = new UserDataManager(this);
		progressDialog = new LoadingDialog(this);
		// Shown here and dismissed by resetLoading or by the no-network branch of a load.
		progressDialog.show();
		addressService = AddressApiImpl.getInstance();
		response = new BaseVo<ServeAddressListVo>();
		requestVo = new AddressRequestVo();
		requestVo.setGetAddressList(true);
	}
	
	/**
	 * 如果列表为空，则显示无数据提示信息
	 */
	private void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		newAddressLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示地址列表
	 */
	private void showList() {
		noDataLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		newAddressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载地址列表
	 */
	public void loadAddresses() {
		loadByType();
	}

	/**
	 * 如果是秒杀，则加载秒杀地址列表，否则加载普通地址列表
	 */
	private void loadByType() {
		// Only the exact string "1" selects the flash-sale list; null or any other value loads the
		// normal list.
		if ("1".equals(isSecKill)) {
			loadSecKillAddresses();
		} else {
			loadStoreAddresses();
		}
	}

	/**
	 * 加载秒杀地址列表
	 */
	private void loadSecKillAddresses() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (requestVo.isGetAddressList()) {
				// Closing the gate first makes a repeated call while a request is pending do
				// nothing.
				requestVo.setGetAddressList(false);
				Type type = new TypeToken<BaseVo<ServeAddressListVo>>() {
				}.getType();
				addressService.findUserAddrList(handler, 331776, 331777, buildSecKillRequest(), type);
			}
		} else {
			// Without a network the gate stays open, and the empty state is shown instead of the
			// list.
			progressDialog.dismiss();
			showNoData();
		}
	}

	/**
	 * 封装秒杀地址列表请求参数
	 * 
	 * @return 生成的JSON串
	 */
	public JsonRequest buildSecKillRequest() {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userInfo.getUserId());
			json.put("storeId", storeId);
			json.put("activitySeckillId", choiceInfo.getSecKillId());
			json.put("seckillRangeType", choiceInfo.getSeckillRangeType());
			json.put("storeAreaType", choiceInfo.getStoreAreaType());

			jsonRequest.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 加载普通地址列表
	 */
	private void loadStoreAddresses() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (requestVo.isGetAddressList()) {
				requestVo.setGetAddressList(false);
				Type type = new TypeToken<BaseVo<ServeAddressListVo>>() {
				}.getType();
				addressService.findUserAddressList(handler, 331776, 331777, buildStoreRequest(), type);
			}
		} else {
			progressDialog.dismiss();
			showNoData();
		}
	}

	/**
	 * 封装普通地址列表请求参数
	 * 
	 * @return 生成的JSON串
	 */
	public JsonRequest buildStoreRequest() {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userInfo.getUserId());
			json.put("storeId", storeId);
			json.put("activityType", choiceInfo.getActivityType());
			json.put("activityId", choiceInfo.getActivityId());

			jsonRequest.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 去掉界面上的等待框
	 */
	private void resetLoading() {
		progressDialog.dismiss();
		requestVo.setGetAddressList(true);
	}

	/**
	 * 处理地址列表返回结果
	 * @param msg 返回结果
	 */
	protected void onResponse(Object msg) {
		// Unchecked cast. When data is null, addressList keeps its previous contents.
		response = (BaseVo<ServeAddressListVo>) msg;
		if (response.getData() != null) {
			addressList = response.getData().getList();
		}
	}

	/**
	 * 当加载地址列表结果是成功且有数据时，将地址全部显示，否则显示没有地址数据的提示信息
	 */
	protected void updateList() {
		// Example: A("0"), B("1"), C("0") gives outRangeList [A, C] and inRangeList [B], so
		// displayList is [A, C, B]; A is tagged addressType "3" and B "2". Because the "0" group
		// is not empty, the header stays hidden and the bottom bar shows.
		if ("0".equals(response.getCode()) && addressList != null && addressList.size() > 0) {
			showList();
			// The lists are cleared before refilling so a reload does not duplicate entries.
			outRangeList.clear();
			inRangeList.clear();
			displayList.clear();
			for (int i = 0; i < addressList.size(); i++) {
				if ("0".equals(addressList.get(i).getIsOutRange())) {
					outRangeList.add(addressList.get(i));
				} else {
					inRangeList.add(addressList.get(i));
				}
			}
			if (outRangeList.size() > 0) {
				outRangeList.get(0).setAddressType("3");
				headContent.setVisibility(View.GONE);
				newAddressLayout.setVisibility(View.VISIBLE);
			} else {
				headContent.setVisibility(View.VISIBLE);
				newAddressLayout.setVisibility(View.GONE);
			}

			if (inRangeList.size() > 0) {
				inRangeList.get(0).setAddressType("2");
			}

			displayList.addAll(outRangeList);
			displayList.addAll(inRangeList);
			// The adapter receives the same list instance it was built with.
			adapter.setAddresses(displayList);
		} else {
			showNoData();
		}

	}
	
	/**
	 * 显示超出配送范围提示框
	 */
	private void showBeyondDialog() {
		if (beyondDialog == null) {
			beyondDialog = new Dialog(this, R.style.dialog_transparent);
			final View view = View.inflate(this, R.layout.my_address_dialog_beyond,
					null);
			TextView contentView = (TextView) view
					.findViewById(R.id.tv_msg_content);
			contentView.setText(getString(R.string.adr_str_beyond_serve));
			TextView cancleView = (TextView) view.findViewById(R.id.tv_cancle);
			TextView newView = (TextView) view.findViewById(R.id.tv_new);
			cancleView.setOnClickListener(clickListener);
			newView.setOnClickListener(clickListener);
			beyondDialog.setContentView(view);
		}
		beyondDialog.show();
	}

	/**
	 * 跳转到新增地址页面
	 */
	protected void openNewAddress() {
		Intent intent = new Intent(this, NewAddressActivity.class);
		// Request codes 5108 and 5109 are not checked on return; any result that carries data
		// triggers a reload.
		startActivityForResult(intent, 5108);
	}

	/**
	 * 打开地址编辑页面
	 */
	protected void openEditAddress(int position) {
		Intent intent = new Intent(this, ServeEditAddressActivity.class);
		intent.putExtra("addressDetails", displayList.get(position ));
		startActivityForResult(intent, 5109);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// 刷新列表
			loadByType();
		}
	}

}
