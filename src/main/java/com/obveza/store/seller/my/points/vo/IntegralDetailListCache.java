/*
 * Row type for the xUtils database table named in @Table, holding an int id and a single String
 * named data.
 */
package com.obveza.store.seller.my.points.vo;

import org.xutils.db.annotation.Table;

@Table(name="integraldetaillistdata")
public class IntegralDetailListCache {
	private int _id;

	private String data;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
