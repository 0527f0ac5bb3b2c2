package com.obveza.store.seller.my.order.util;

/**
 * 
 * ClassName: OrderCallback 
 * @Description: 选中项的回调
 */
public interface OrderCallback {
	/**
	 * Single method that receives the selected value as an int.
	 */
	void onSelected(int selected);
	
}
