/*
 * Stores four flags, one each for fetching the address list, adding, editing and deleting an
 * address, and every flag starts as true. The class only holds the values; any blocking of
 * repeated requests is done by the code that reads and sets them.
 */
package com.obveza.store.seller.my.address.vo;

/**
 * ClassName: AddressRequestVo 
 * @Description: 控制地址重复点击
 */
public class AddressRequestVo{
	
	
	/**
	 * 请求地址列表
	 */
	private boolean getAddressList = true;
	
	/**
	 * 新增地址
	 */
	private boolean newAddress = true;
	
	/**
	 * 编辑地址
	 */
	private boolean editAddress = true;
	
	/**
	 * 删除地址
	 */
	private boolean deleteAddress = true;
	
	public boolean isGetAddressList() {
		return getAddressList;
	}
	
	public void setGetAddressList(boolean getAddressList) {
		this.getAddressList = getAddressList;
	}
	
	public boolean isNewAddress() {
		return newAddress;
	}
	
	public void setNewAddress(boolean newAddress) {
		this.newAddress = newAddress;
	}
	
	public boolean isEditAddress() {
		return editAddress;
	}
	
	public void setEditAddress(boolean editAddress) {
		this.editAddress = editAddress;
	}
	
	public boolean isDeleteAddress() {
		return deleteAddress;
	}
	
	public void setDeleteAddress(boolean deleteAddress) {
		this.deleteAddress = deleteAddress;
	}
	
}
