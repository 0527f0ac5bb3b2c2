/*
 * Maps one row of the xUtils database table interface_prefix. The row holds two URL prefix
 * strings, one for the owner-side interfaces and one for the third-party interfaces, and they are
 * read and written through plain getters and setters.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 
 * 方法接口前缀Vo类
 *
 */
@Table(name="interface_prefix")
public class InterfacePrefixVo {

	//属性ID,使用自动增长的方式
	@Column(name = "id", isId = true)
	private int _id;       
	
	@Column(name="propertyPrefix")
	private String propertyPrefix;         //业主接口前缀
	
	@Column(name="shopPrefix")
	private String shopPrefix;             //第三方接口前缀
	
	/**
	 * Primary key column; as an int it reads 0 until a value is set or assigned on save.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
	
	public String getPropertyPrefix() {
		return propertyPrefix;
	}

	public void setPropertyPrefix(String propertyPrefix) {
		this.propertyPrefix = propertyPrefix;
	}
	
	public String getShopPrefix() {
		return shopPrefix;
	}
	
	public void setShopPrefix(String shopPrefix) {
		this.shopPrefix = shopPrefix;
	}
}
