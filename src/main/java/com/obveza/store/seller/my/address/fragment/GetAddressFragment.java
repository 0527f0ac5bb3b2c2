/*
 * Shows the store pickup option: the store's name, opening hours and address are read from a
 * StoreInfoVo passed in the host activity's intent under "storeVo", and tapping the pickup row
 * hands control back to the CloudStoreSelectAddressActivity host. onAttach must run first so
 * activity is set; then onCreateView inflates once, wires the row click and fills the text views.
 * The root view is cached and reused when the fragment's view is recreated.
 */
package com.obveza.store.seller.my.address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.my.address.activity.CloudStoreSelectAddressActivity;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * =======================================
 * 
 * 功能：到店自提
 */
public class GetAddressFragment extends BaseFragment {
	
	/**
	 * 根节点view
	 */
	private View rootView = null;
	
	/**
	 * Host activity, set in onAttach; its intent supplies the store data, and it must be a
	 * CloudStoreSelectAddressActivity or the cast in gotoSelectAddress fails.
	 */
	private Activity activity;
	
	private RelativeLayout rlGetAddress;
	
	private TextView tvShopName;
	
	private TextView tvShopTime;
	
	private TextView tvShopAddress;
	
	private StoreInfoVo storeInfo;

	@Override
    public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = getActivity();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, view lookup and filling happen only the first time; later calls return the
		// cached view after detaching it from its old parent, since a view can belong to only one
		// parent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.my_address_fragment_get, container, false);
			
			initViews();
			
			fillStoreInfo();
			
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rl_get_address) {
				gotoSelectAddress();
			}
		}
	};

	public void initViews() {
		rlGetAddress = (RelativeLayout) rootView.findViewById(R.id.rl_get_address);
		rlGetAddress.setOnClickListener(clickListener);
		
		tvShopName = (TextView) rootView.findViewById(R.id.tv_shop_name);
		tvShopTime = (TextView) rootView.findViewById(R.id.tv_shop_time);
		tvShopAddress = (TextView) rootView.findViewById(R.id.tv_shop_address);
	}
	
	public void fillStoreInfo() {
		Intent intent = activity.getIntent();
		storeInfo =  (StoreInfoVo) intent.getSerializableExtra("storeVo");
		tvShopName.setText(storeInfo.getStoreName());
		
		String serviceStartTime = storeInfo.getServiceStartTime();
		String serviceEndTime = storeInfo.getServiceEndTime();
		long startTime = parseTimeMillis(serviceStartTime);
		long endTime = parseTimeMillis(serviceEndTime);
		StringBuffer strBuff = new StringBuffer();
		// Both times are parsed as HH:mm, so they compare as times of day: equal times (including
		// two unparseable ones, both 0) give the 24-hour text; a later start, e.g. 22:00 and
		// 06:00, gives "22:00~" plus the next-day text and "06:00"; otherwise e.g. "08:00~22:00".
		if (startTime == endTime) {
			strBuff.append(activity.getString(R.string.cloud_store_shop_time_24));
		} else if (startTime > endTime) {
			strBuff.append(serviceStartTime).append("~").append(activity.getString(R.string.cloud_store_shop_time_morrow)).append(serviceEndTime);
		} else {
			strBuff.append(serviceStartTime).append("~").append(serviceEndTime);
		}
		tvShopTime.setText(strBuff);
		
		tvShopAddress.setText(storeInfo.getAddress());
	}
	
	private long parseTimeMillis(String timeStr) {
		// Returns 0 when the string can't be parsed; the parse exception is only printed.
		long timeMills = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date time = sdf.parse(timeStr);
			timeMills = time.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMills;
	}
	
	private void gotoSelectAddress() {
		((CloudStoreSelectAddressActivity) activity).returnDeliveryResult();
	}

}
