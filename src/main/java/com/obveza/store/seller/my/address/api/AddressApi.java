package com.obveza.store.seller.my.address.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 功能：
 * 地址 API
 */

public interface AddressApi {
	
	/**
	 * 获取地址列表
	 */
	void getAddressList(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 获取超出类型列表
	 */
	void getBeyondTypeList(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 增加地址
	 */
	void addAddress(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 修改地址
	 */
	void editAddress(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 删除地址
	 */
	void deleteAddress(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 查询用户地址列表
	 */
	void findUserAddressList(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	
	/**
	 * 地址列表
	 */
	void findUserAddrList(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
        Type type);
	

}
