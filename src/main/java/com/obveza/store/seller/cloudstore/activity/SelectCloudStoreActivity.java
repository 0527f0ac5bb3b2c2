/*
 * Lets the user pick a nearby store that offers the cloud store service, then returns that store's
 * id to the caller. onCreate builds the views and fetches the store list for the saved location.
 * Replies come back through the handler, and its message codes tell the list and info results
 * apart. Tapping a row saves that row's shopId and fetches the store's info. If the reply is
 * usable and the store is open, the id is returned as the "cloudStoreId" result. cloudRequest
 * holds one flag per request, cleared while that request is pending and set again on either reply.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cloudstore.adapter.StoreListAdapter;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.CloudRequestVo;
import com.obveza.store.seller.cloudstore.vo.ShopAndActInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.cloudstore.vo.StoreListVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云小店选择门店界面
 */
public class SelectCloudStoreActivity extends BaseActivity {

	/** 返回按钮 */
	private ImageView backButton;
	private TextView titleView;
	private SmartRefreshLayout refreshLayout;
	private ListView storeListView;
	private LinearLayout emptyView;

	/*******************************************************
	 * 数据操作
	 *******************************************************/
	/** 请求地址 */
	private CloudStoreApi storeApi;

	/** 请求回调 */
	private BaseVo<StoreListVo> storeListResult;
	
	/** 请求回调 */
	private BaseVo<ShopAndActInfoVo> cloudInfoResult;

	/**
	 * Replaced by the list from the latest response rather than refilled in place, so a tapped
	 * position is looked up in the list parsed last.
	 */
	private List<StoreListVo.StoreDetailVo> storeList;

	private AddressStore locationHelper;

	private StoreListAdapter storeAdapter;

	private LoadingDialog loadingDialog;

	private CloudRequestVo cloudRequest;

	/** 支持云小店服务的门店Id */
	private String shopId = "";

	private ShopAndActInfoVo shopAndActInfo;

	private ShopInfoVo shopInfo;

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			Activity activity = handler.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// The four codes are the success and failure values passed to requestCloudStoreList
			// and requestCloudStoreInfo. Each branch first runs the matching done method, so the
			// dialog closes and the flag is restored before the result is used.
			switch (msg.what) {
				case 131074:
					// 已成功
					onStoreListDone();
					parseStoreList(msg.obj);
					showStoreList();
					break;
				case 131075:
					// 暂无数据
					onStoreListDone();
					showNoData();
					break;
				case 131076:
					// 已成功
					onCloudInfoDone();
					parseCloudInfo(msg.obj);
					enterCloudStore();
					break;
				// A failed info request only restores the flag; the user stays on the list with no
				// message.
				case 131077:
					onCloudInfoDone();
					break;
				default:
					break;
			}
		}

	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id is saved before the request because buildCloudInfoParams and enterCloudStore
			// both read it from this field.
			shopId = storeList.get(position).getShopId();
			requestCloudInfo();
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudstore_activity_select_store);
		initViews();
		initData();
	}

	/**
	 * 初始化组件
	 */
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(backClickListener);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.cloud_store_title));

		// 查询列表
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(new d() {

			@Override
			public void b(h refreshLayout) {
				// 刷新
				requestStoreList();
			}

			@Override
			public void a(h refreshLayout) {
			}
		});
		refreshLayout.a(false);

		storeListView = (ListView) findViewById(R.id.swipe_target);
		storeListView.setOnItemClickListener(itemClickListener);
		storeList = new ArrayList<StoreListVo.StoreDetailVo>();
		storeAdapter = new StoreListAdapter(this, storeList);
		storeListView.setAdapter(storeAdapter);

		emptyView = (LinearLayout) findViewById(R.id.ll_no_data);

		locationHelper = new AddressStore(this);
		storeListResult = new BaseVo<StoreListVo>();
		// Both flags start true, so the first list request and the first row tap get through.
		cloudRequest = new CloudRequestVo();
		cloudRequest.setGetStoreList(true);
		cloudRequest.setGetCloudInfo(true);
		storeApi = CloudStoreApiImpl.getInstance();
		loadingDialog = new LoadingDialog(this);
		// Shown before initData sends the first request. It is closed by onStoreListDone, or
		// directly when there is no network.
		loadingDialog.show();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		requestStoreList();
	}

	/*******************************************************
	 * 门店列表
	 *******************************************************/

	private void requestStoreList() {
		// With no network, no request is sent and no message will arrive, so the dialog is closed
		// and the empty view is shown here.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			// Skips the call while a list request is pending; onStoreListDone sets the flag again
			// on success or failure.
			if (cloudRequest.isGetStoreList()) {
				cloudRequest.setGetStoreList(false);
				Type type = new TypeToken<BaseVo<StoreListVo>>() {
				}.getType();
				storeApi.requestCloudStoreList(handler, 131074, 131075, buildStoreListParams(),
						type);
			}
		} else {
			loadingDialog.dismiss();
			showNoData();
		}
	}

	/**
	 * 封装门店列表请求参数
	 */
	private JsonRequest buildStoreListParams() {
		JsonRequest requestParam = new JsonRequest(this);
		JSONObject param = new JSONObject();
		try {
			// Coordinates come from AddressStore. If put throws, the error is printed and the
			// request is returned without params.
			param.put("longitude", locationHelper.getLongitude());
			param.put("latitude", locationHelper.getLatitude());
			requestParam.setParams(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestParam;
	}

	private void onStoreListDone() {
		loadingDialog.dismiss();
		cloudRequest.setGetStoreList(true);
		refreshLayout.l();
	}

	// 处理查询列表结果
	private void parseStoreList(Object object) {
		// This cast needs msg.obj to be the BaseVo<StoreListVo> built from the type passed with
		// the request. When data is null, storeList is left unchanged.
		storeListResult = (BaseVo<StoreListVo>) object;
		if (storeListResult.getData() != null) {
			storeList = storeListResult.getData().getList();
		}
	}

	// 刷新/展示门店列表
	protected void showStoreList() {
		// The list is shown only when the code is "0" and at least one store came back. For
		// example, code "0" with an empty list falls through to the empty view. The image prefix
		// from the same response goes to the adapter along with the stores.
		if ("0".equals(storeListResult.getCode()) && storeList != null && storeList.size() > 0) {
			storeAdapter.updateStores(storeList, storeListResult.getData().getMyinfoImagePrefix());
		} else {
			showNoData();
		}
	}

	/**
	 * 门店列表暂无数据
	 */
	private void showNoData() {
		// Hides the whole refresh layout, not just the list, while the empty view is up.
		refreshLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/*******************************************************
	 * 云小店基本信息
	 *******************************************************/
	
	private void requestCloudInfo() {
		// When offline, or while an info request is pending, the tap is ignored: no dialog and no
		// message.
		if (NetworkUtils.isNetworkAvailable(this) && cloudRequest.isGetCloudInfo()) {
			loadingDialog.show();
			cloudRequest.setGetCloudInfo(false);
			Type type = new TypeToken<BaseVo<ShopAndActInfoVo>>() {
			}.getType();
			storeApi.requestCloudStoreInfo(handler, 131076,
					131077, buildCloudInfoParams(), type);
		}
	}

	public JsonRequest buildCloudInfoParams() {
		JsonRequest requestParam = new JsonRequest(this);
		JSONObject param = new JSONObject();
		try {
			param.put("storeId", shopId);
			requestParam.setParams(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestParam;
	}
	
	private void onCloudInfoDone() {
		loadingDialog.dismiss();
		cloudRequest.setGetCloudInfo(true);
	}
	
	protected void parseCloudInfo(Object object) {
		// When data is null, shopAndActInfo and shopInfo keep the values from an earlier reply.
		cloudInfoResult = (BaseVo<ShopAndActInfoVo>) object;
		if (cloudInfoResult.getData() != null) {
			shopAndActInfo = cloudInfoResult.getData();
			shopInfo = cloudInfoResult.getData().getShopInfo();
		}
	}
	
	protected void enterCloudStore() {
		// Any code other than "0", or a missing shopInfo, leaves the screen open with no message.
		if ("0".equals(cloudInfoResult.getCode())
				&& shopInfo != null) {
			// Status "3" or an empty status shows the closed-shop toast and keeps the screen open.
			// Any other status, e.g. "1", returns RESULT_OK with shopId under "cloudStoreId" and
			// finishes.
			if ("3".equals(shopInfo.getShopStatus())
					|| TextUtils.isEmpty(shopInfo.getShopStatus())) {
				ToastUtils.showToast(this, R.string.cloud_store_shop_close);
			} else {
				Intent intent = new Intent(); 
				intent.putExtra("cloudStoreId", shopId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/*******************************************************
	 * 事件
	 *******************************************************/

	/**
	 * 返回按钮点击事件
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};
}
