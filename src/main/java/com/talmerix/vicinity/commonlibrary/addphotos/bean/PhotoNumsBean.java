/*
 * Lazily created, process-wide holder of one int limit; number stays 0 until setNumber is called.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

/**
 * The most pictures that one pick may hold, shared by the add-picture page and the photo grid.
 */
public class PhotoNumsBean {

	private static PhotoNumsBean instance;

	private int number;

	private PhotoNumsBean() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized PhotoNumsBean getInstant() {
		if (instance == null) {
			instance = new PhotoNumsBean();
		}
		return instance;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
