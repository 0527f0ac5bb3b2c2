/*
 * Holds a single seconds value as a package-private long, which is 0 until set.
 */
package com.obveza.store.seller.my.order.vo;

public class PayTimeVo {
	
	 long seconds;

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}
	

}
