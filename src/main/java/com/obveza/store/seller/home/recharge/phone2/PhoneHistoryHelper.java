/*
 * Shows up to three saved phone entries under an input field and lets the user pick one or delete
 * one. Entries are read from the "orderPayPhone" preference as comma-separated "phone:name"
 * strings, which is the same key PhoneHistoryStore writes. The constructor builds the adapter over
 * phoneList. Each later filterPhones call refills that same list in place, hands it to the
 * adapter, and shows or hides the ListView. A tap hides the list and passes the normalized number
 * to OnPhoneSelectedListener, while a delete removes the entry from the store and from phoneList.
 */
package com.obveza.store.seller.home.recharge.phone2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obveza.store.seller.home.recharge.adapter.PhoneAdapter;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: PhoneHistoryHelper 
 * Description: 可在Activity 中使用
 */
public class PhoneHistoryHelper {

	private Activity activity;
	private ListView listView;
	/**
	 * Each element is one saved entry split on ':', so index 0 is the phone and index 1, when
	 * present, is the name; the adapter is given this same list object.
	 */
	private List<String[]> phoneList;//电话号码
	private PhoneAdapter adapter;
	private OnPhoneSelectedListener listener;
	
	
	/**
	 * Creates a new instance of PhoneHistoryHelper.
	 *
	 * @param activity
	 * @param listView
	 */
	public PhoneHistoryHelper(Activity activity,ListView listView) {
		super();
		this.activity = activity;
		this.listView = listView;
		this.phoneList = new ArrayList<>();

		initAdapter();
	}
	
	
	/** 
	 * Description: 过滤电话号码
	 * @param inputPhone
	 * @param editView 
	 */
	public void filterPhones(String inputPhone,View editView) {
		phoneList.clear();
		
		// 编辑框没数据的时候
        if (TextUtils.isEmpty(inputPhone)) {  
        	for (String phoneName : loadSavedPhones()) {
        		phoneList.add(phoneName.split(":"));
        	}
        	
        } else if (inputPhone.length() < 11) {
        	for (String phoneName : loadSavedPhones()) {
        		String[] entry = phoneName.split(":");
        		if (entry[0].startsWith(inputPhone)) {
        			phoneList.add(entry);
        		}
        	}
        }
		int size = phoneList == null ? 0 : phoneList.size();
        if (size > 0) {
        	// Trims the list to its first three entries: with five matches, indices 4 and 3 are
        	// removed and 0 to 2 remain.
        	for(int i = size - 1 ; i > 0; i --) {
        		if(i > 2) {
        			phoneList.remove(i);
        		} 
        	}
        	listView.setVisibility(View.VISIBLE);
        } else {
        	listView.setVisibility(View.GONE);
        }
        
        adapter.updatePhones(phoneList);
    }  
	
	private List<String> loadSavedPhones() {
		String phones = PreferencesUtils.getString3(activity, "orderPayPhone");
		List<String> filterResult = new ArrayList<String>();
		// Empty pieces are dropped, which covers an empty preference string and the leading comma
		// that removePhone writes.
		for (String phone : phones.split(",")) {
			if (!TextUtils.isEmpty(phone)) {
				filterResult.add(phone);
			}
		}
		return filterResult;
		
	}
	
	
	
	/**
	 * Description: 设置电话号码选择监听
	 * @param listener
	 */
	public void setOnPhoneSelectedListener(OnPhoneSelectedListener listener) {
		this.listener = listener;
	}
	
	
	
	
	/** 
	 * Description: 初始化适配器
	 */
	public void initAdapter() {
		
		adapter = new PhoneAdapter(activity, phoneList);
		listView.setAdapter(adapter);
		
		adapter.setListener(new PhoneAdapter.PhoneActionListener() {
			
			@Override
			public void onItemClick(String phone,int position) {
				// The list is hidden before the listener runs, so the listener sees the history
				// already closed.
				listView.setVisibility(View.GONE);
				if(listener != null) {
					listener.onPhoneSelected(CommonUtils.normalizePhone(phone));
				}
				
			}
			
			@Override
			public void onDeleteClick(String phone,int position) {
				try {
					PhoneHistoryStore store = PhoneHistoryStore.getInstance(activity);
					// The store is updated by the phone at index 0 of the tapped row, and then the
					// row is removed from phoneList, so the visible list matches the preference
					// without reloading it.
					store.removePhone(phoneList.get(position)[0]);
					phoneList.remove(position);
					adapter.updatePhones(phoneList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	
	/**
	 * ClassName: OnPhoneSelectedListener 
	 * Description: 电话号码选择监听事件
	 */
	public interface OnPhoneSelectedListener {
		
		public void onPhoneSelected(String phone);
		
	}
	
	

}
