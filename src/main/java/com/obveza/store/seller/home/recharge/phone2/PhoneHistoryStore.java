/*
 * Keeps the saved phone history in the "orderPayPhone" preference as comma-separated "phone:name"
 * entries. savePhone puts the new entry first and copies older entries behind it until three are
 * held. removePhone rewrites the string without the matching entries. Both methods read the whole
 * string, rebuild it and write it back, and any exception is printed and swallowed. A single
 * shared instance holds the context.
 */
package com.obveza.store.seller.home.recharge.phone2;

import android.content.Context;
import android.text.TextUtils;

import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import java.util.Arrays;
import java.util.List;

/**
 * ClassName: PhoneHistoryStore 
 * Description: 电话薄缓存
 */
public class PhoneHistoryStore {
	/** 上下文对象 */
	private Context context;
	/** 缓存数据 */
	private final static String PRE_ORDER_PAY_PHONE = "orderPayPhone";
	private static PhoneHistoryStore instance;

	private PhoneHistoryStore(Context context) {
		this.context = context;
	}
	
	/**
	 * The context passed on the first call is kept, and contexts passed on later calls are
	 * ignored.
	 */
	public static PhoneHistoryStore getInstance(Context context) {
	    if (instance == null) {
	      instance = new PhoneHistoryStore(context);
	    }
	    return instance;
	 }

	/**
	 * Description:保存电话号码,并与用户名一一对应,暂未对数据做是否有效的检查 
	 * @param phone 电话号码
	 * @param name 用户名
	 */
	public void savePhone(String phone, String name) {
		try {
			String phoneNames = PreferencesUtils.getString3(context, PRE_ORDER_PAY_PHONE);
			StringBuffer phoneName = new StringBuffer();
			phoneName.append(phone).append(":").append(name);
			// Example: with "A:x,B:y,C:z" stored, savePhone("B", "w") starts with "B:w", adds A:x,
			// skips the old B entry, adds C:z and stops at three, saving "B:w,A:x,C:z"; with an
			// empty store it saves just "B:w".
			List<String> phoneNameList = Arrays.asList(phoneNames.split(","));
			for (int i = 0; i < phoneNameList.size(); i++) {
				String info = phoneNameList.get(i);
				String[] phoneNames1 = info.split(":");
				
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(info) && !phone.equals(phoneNames1[0])) {
					phoneName.append(",").append(info);
				}
				String[] strArray = phoneName.toString().split(",");
				if (strArray.length >= 3) {
					break;
				}
			}
			PreferencesUtils.putString(context, PRE_ORDER_PAY_PHONE, phoneName.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Description: 删除电话号码 phoneOrName 可能是电话号码,也有可能是用户名
	 * @param phoneOrName
	 */
	public void removePhone(String phoneOrName) {
		try {
			String phoneNames = PreferencesUtils.getString3(context, PRE_ORDER_PAY_PHONE);
			StringBuffer phoneName = new StringBuffer();
			List<String> phoneNameList = Arrays.asList(phoneNames.split(","));
			for (int i = 0; i < phoneNameList.size(); i++) {
				String info = phoneNameList.get(i);
				String[] phoneNames1 = info.split(":");
				// An entry is dropped when the argument equals either its phone or its name. Kept
				// entries are each written with a leading comma, so the saved string starts with
				// one, and the count check below splits that string as it stands.
				if (!TextUtils.isEmpty(phoneOrName) && !TextUtils.isEmpty(info) && !phoneOrName.equals(phoneNames1[0])) {
					if (phoneNames1.length >= 2) {
						if (!phoneOrName.equals(phoneNames1[1])) {
							phoneName.append(",").append(info);
						}
					} else {
						phoneName.append(",").append(info);
					}
				}
				String[] strArray = phoneName.toString().split(",");
				if (strArray.length >= 3) {
					break;
				}
			}
			PreferencesUtils.putString(context, PRE_ORDER_PAY_PHONE, phoneName.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
