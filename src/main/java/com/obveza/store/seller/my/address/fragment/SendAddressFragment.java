/*
 * Shows the user's delivery addresses for a store, split into in-range and out-of-range groups,
 * and lets the user pick, add or edit one. The host calls setParams before the view is first
 * created; onAttach builds a handler, and onCreateView inflates once, builds the list and header
 * and starts a beyondTypeList request. The handler receives the result and unlocks further
 * requests, then refreshAddressList partitions addressList into defaultAddresses and
 * beyondAddresses and rebuilds displayAddresses for the adapter. Picking an in-range row, or
 * deleting the selected one, is reported to the CloudStoreSelectAddressActivity host; returning
 * from the add or edit screens with data triggers a refetch.
 */
package com.obveza.store.seller.my.address.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.address.adapter.SelectAddressAdapter;
import com.obveza.store.seller.my.address.activity.CloudStoreSelectAddressActivity;
import com.obveza.store.seller.my.address.activity.EditAddressActivity;
import com.obveza.store.seller.my.address.activity.NewAddressActivity;
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.AddressListVo;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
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
 * 
 * =======================================
 * 
 * 功能：送货地址
 */
public class SendAddressFragment extends BaseFragment {
	
	/**
	 * 根节点view
	 */
	private View rootView = null;
	
	/**
	 * 上下文对象
	 */
	private Activity activity;
	
	/**
	 * Bottom bar for adding an address; shown with the list, hidden in the empty state and when
	 * there are no in-range addresses.
	 */
	private RelativeLayout rlNewAddress;
	
	private RelativeLayout rlNoData;
	
	private TextView tvNewAddress;
	
	private TextView tvAddAddress;
	
	/**
	 * 列表头部view
	 */
	private View headerView;
	
	/**
	 * 列表头部view内容
	 */
	private RelativeLayout rlHeadContent;
	
	/**
	 * 列表
	 */
	private ListView listView;
	
	/**
	 * 地址列表适配器
	 */
	private SelectAddressAdapter adapter;
	
	private String regionId;
	
	/**
	 * 服务器响应结果
	 */
	private BaseVo<AddressListVo> response;
	
	/**
	 * 地址列表
	 */
	private List<AddressDetailVo> addressList;
	
	/**
	 * 默认地址列表
	 */
	private List<AddressDetailVo> defaultAddresses;
	
	/**
	 * 超出地址列表
	 */
	private List<AddressDetailVo> beyondAddresses;
	
	/**
	 * 显示地址列表
	 */
	private List<AddressDetailVo> displayAddresses;
	
	/**
	 * 加载进度条对话框
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * 地址服务接口
	 */
	private AddressApi addressApi;
	
	/**
	 * 请求地址列表接口请求参数封装
	 */
	private AddressRequestVo requestVo;
	
	/**
	 * 消息处理器
	 */
	private ActivityHandler handler;
	
	/**
	 * 送货超出范围提示对话框
	 */
	private Dialog beyondDialog;
	
	private UserDataManager userInfo;
	
	/**
	 * Sent as storeId in every request; replaced by setParams.
	 */
	private String storeId = "";
	
	/**
	 * 当前选中的地址id
	 */
	private String selectedAddressId = "";

	@Override
    public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = getActivity();
		}
		// The handler checks its own activity reference first, so a result arriving after the
		// activity is gone or finishing is dropped without touching views. Success code 331776 and
		// error code 331777 match the codes passed in requestAddressList; both paths first call
		// dismissLoading so another request may start.
		handler = new ActivityHandler(activity) {
			
			@Override
			public void handleMessage(Message msg) {
				Activity activity = (Activity) handler.activityRef.get();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
				switch (msg.what) {
					case 331776:
						//请求地址列表成功，刷新地址列表
						dismissLoading();
						onAddressListLoaded(msg.obj);
						refreshAddressList();
						break;
						
					case 331777:
						//请求地址列表失败，显示空布局
						dismissLoading();
						showEmptyState();
						break;
	
					default:
						break;
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Everything inside runs once; a recreated view reuses rootView after removing it from its
		// former parent, so the request is not repeated.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.my_address_fragment_send, container, false);
			
			initViews();
			
			loadData();
			
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	/**
	 * Must be called before the view is first created: selectedAddressId is handed to the adapter
	 * in initViews, and storeId is read when the request is built.
	 */
	public void setParams(String regionId, String storeId, String addressId) {
		this.regionId = regionId;
		this.storeId = storeId;
		this.selectedAddressId = addressId;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_new_address) {
				openNewAddress();
				
			} else if (v.getId() == R.id.tv_add_address) {
				openNewAddress();
				
			} else if (v.getId() == R.id.rl_new_address) {
				openNewAddress();
				
			} else if (v.getId() == R.id.tv_cancle) {
				// The cancel and new buttons exist only in the beyond dialog, so these branches
				// run only after showBeyondDialog has created it.
				beyondDialog.dismiss();
				
			} else if (v.getId() == R.id.tv_new) {
				beyondDialog.dismiss();
				openNewAddress();
			}
		}
	};

	public void initViews() {
		rlNewAddress = (RelativeLayout) rootView.findViewById(R.id.rl_new_address);
		rlNewAddress.setOnClickListener(clickListener);
		rlNoData = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
		tvNewAddress = (TextView) rootView.findViewById(R.id.tv_new_address);
		tvNewAddress.setOnClickListener(clickListener);
		
		headerView = View.inflate(activity, R.layout.my_address_content_header_new, null);
		rlHeadContent = (RelativeLayout) headerView.findViewById(R.id.rl_head_content);
		tvAddAddress = (TextView) headerView.findViewById(R.id.tv_add_address);
		TextView tvTipsContent = (TextView) headerView.findViewById(R.id.tv_str_tips);
		tvTipsContent.setText(getString(R.string.adr_str_out_side));
		tvAddAddress.setOnClickListener(clickListener);
		// The header tip stays hidden until refreshAddressList finds no in-range address.
		rlHeadContent.setVisibility(View.GONE);
		
		addressList = new ArrayList<AddressDetailVo>();
		defaultAddresses = new ArrayList<AddressDetailVo>();
		beyondAddresses = new ArrayList<AddressDetailVo>();
		displayAddresses = new ArrayList<AddressDetailVo>();
		
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.addHeaderView(headerView);
		// The adapter is given displayAddresses itself; refreshAddressList clears and refills that
		// same list.
		adapter = new SelectAddressAdapter(activity, displayAddresses, selectedAddressId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		adapter.setOnItemClickListener(adapterListener);
		
		userInfo = new UserDataManager(activity);
		progressDialog = new LoadingDialog(activity);
		// Shown here and dismissed by dismissLoading or, when there is no network, by
		// requestAddressList.
		progressDialog.show();
		
		addressApi = AddressApiImpl.getInstance();
		response = new BaseVo<>();
		requestVo = new AddressRequestVo();
		// The flag starts true so the first request can go out.
		requestVo.setGetAddressList(true);
	}

	/**
	 * 显示无数据状态
	 */
	private void showEmptyState() {
		rlNoData.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		rlNewAddress.setVisibility(View.GONE);
	}
	
	/**
	 * 显示列表状态
	 */
	private void showListState() {
		rlNoData.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		rlNewAddress.setVisibility(View.VISIBLE);
	}
	
	public void loadData() {
		requestAddressList();
		
	}
	
	/* 请求地址列表请求方法 */
    private void requestAddressList() {

        if (NetworkUtils.isNetworkAvailable(activity)) {

            // The flag acts as a lock: it is cleared before sending and set again only in
            // dismissLoading, so while a request is pending, further calls such as those from
            // onActivityResult are ignored.
            if (requestVo.isGetAddressList()) {
                requestVo.setGetAddressList(false);
                Type type = new TypeToken<BaseVo<AddressListVo>>() {}.getType();
                addressApi.getBeyondTypeList(handler, 331776, 331777,
                        buildRequestParams(), type);
            }

        } else {
        	// With no network the flag is left true, so a later call may retry.
        	progressDialog.dismiss();
        	showEmptyState();
        }
    }
    
    public JsonRequest buildRequestParams() {
		JsonRequest requestParams = new JsonRequest(activity);
		JSONObject json = new JSONObject();
        try {
            // The request body is a JSON object with userId and storeId; a JSONException is only
            // printed, and putData is then skipped, so the request carries no data.
            json.put("userId", userInfo.getUserId());
            json.put("storeId", storeId);
            requestParams.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
        return requestParams;
	}
    
    private void dismissLoading() {
    	progressDialog.dismiss();
        requestVo.setGetAddressList(true);
    }
    
    protected void onAddressListLoaded(Object obj) {
    	response = (BaseVo<AddressListVo>) obj;
        // If the response has no data, addressList keeps its previous contents, initially the
        // empty list from initViews.
        if (response.getData() != null) {
            addressList = response.getData().getList();
        }
	}
    
    /**
     * 刷新地址列表
     */
    protected void refreshAddressList() {
    	// Response code "0" counts as success; any other code shows the empty state.
    	if ("0".equals(response.getCode())) {
    		if (addressList == null || addressList.size() <= 0) {
    			//地址列表为空显示无数据状态
    			showEmptyState();
    			
    		} else {
    			//列表布局
    			showListState();
    			//清理地址列表
    			defaultAddresses.clear();
    			beyondAddresses.clear();
    			displayAddresses.clear();

    			// Partition by beyondType: "0" means selectable, anything else means out of range,
    			// and order is kept within each group. For example A(0), B(1), C(0) gives defaults
    			// A, C and beyond B, so the list shows A, C, B with A marked type "3" and B type
    			// "2".
    			for (int i = 0; i < addressList.size(); i++) {
    				//超出类型为0的地址可选，其余归入超出地址
					if ("0".equals(addressList.get(i).getBeyondType())) {
						defaultAddresses.add(addressList.get(i));
					} else {
						beyondAddresses.add(addressList.get(i));
					}
				}
    			
    			//默认地址列表
    			if (defaultAddresses.size() > 0) {
    				//第一条默认地址类型为3
    				defaultAddresses.get(0).setAddressType("3");
    				rlHeadContent.setVisibility(View.GONE);
    				rlNewAddress.setVisibility(View.VISIBLE);
				} else {
					//无默认地址，显示列表头部提示
					rlHeadContent.setVisibility(View.VISIBLE);
					rlNewAddress.setVisibility(View.GONE);
				}
    			
    			//超出地址列表
    			if (beyondAddresses.size() > 0) {
    				//第一条超出地址类型为2
    				beyondAddresses.get(0).setAddressType("2");
    			}
    			
    			// In-range addresses always come before out-of-range ones in displayAddresses.
    			displayAddresses.addAll(defaultAddresses);
    			displayAddresses.addAll(beyondAddresses);
    				
				adapter.setAddresses(displayAddresses);
			}
    		
    	} else {
    		//请求服务器地址失败
    		showEmptyState();
    	}
    }
    
    public List<AddressDetailVo> getDisplayAddresses() {
    	return displayAddresses;
    }
    
    /**
     * 显示超出范围对话框
     */
    private void showBeyondDialog() {
    	// The dialog is built once and reused; its buttons route through clickListener.
    	if (beyondDialog == null) {
    		beyondDialog = new Dialog(activity, R.style.dialog_transparent);
			View viewDialog = View.inflate(activity, R.layout.my_address_dialog_beyond, null);
			TextView tvContent = (TextView) viewDialog.findViewById(R.id.tv_msg_content);
			tvContent.setText(getString(R.string.adr_str_beyond_cloud_str));
			TextView tvCancel = (TextView) viewDialog.findViewById(R.id.tv_cancle);
			TextView tvNew = (TextView) viewDialog.findViewById(R.id.tv_new);
			tvCancel.setOnClickListener(clickListener);
			tvNew.setOnClickListener(clickListener);
			beyondDialog.setContentView(viewDialog);
		}
    	beyondDialog.show();
    }
    
    /**
     * 适配器监听器
     */
    private SelectAddressAdapter.SelectAddressListener adapterListener = new SelectAddressAdapter.SelectAddressListener() {
		
		@Override
		public void onOutOfRangeClick(int pos) {
			//超出范围地址提示
			showBeyondDialog();
		}
		
		@Override
		public void onEditClick(int pos) {
			//编辑地址
			openEditAddress(pos);
		}
		
		@Override
		public void onSelectedItemRemoved() {
			//选中地址被删除，通知页面
			((CloudStoreSelectAddressActivity) activity).deleteAddress(selectedAddressId);
			// The host is told the old id first; because the id is cleared afterwards, a later
			// removal would be reported with an empty id.
			selectedAddressId = "";
		}
	};
	
	/**
	 * 列表条目监听器
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//选择地址后返回
			if (position != 0) {
				// Position 0 is the header view, so rows are offset by one; only addresses with
				// beyondType "0" are returned to the host, and other taps do nothing here.
				if ("0".equals(displayAddresses.get(position - 1).getBeyondType())) {
					((CloudStoreSelectAddressActivity) activity).returnAddressResult(displayAddresses.get(position - 1));
				}
			}
		}
	};
    
    /**
	 * 打开新增地址
	 */
	protected void openNewAddress() {
		Intent addIntent = new Intent(activity, NewAddressActivity.class);
		// Request codes 5108 and 5109 are not checked in onActivityResult.
		startActivityForResult(addIntent, 5108);
	}
	
	/**
	 * 打开编辑地址
	 * @param pos 地址在显示列表中的位置
	 */
	protected void openEditAddress(int pos) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        // pos indexes displayAddresses directly, with no header offset, unlike the item click
        // listener.
        intent.putExtra("addressDetails", displayAddresses.get(pos));
		startActivityForResult(intent, 5109);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result carrying data triggers a refetch regardless of request or result code; the
		// progress dialog is not shown again.
		if (data != null) {
			//重新请求服务器地址列表并刷新
			requestAddressList();
		}
	}

}
