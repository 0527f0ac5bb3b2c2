/*
 * Serializable wrapper around a PhotoInfo list, so the list can go into a Bundle as one
 * Serializable value.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries an album's pictures to the photo grid through a Bundle.
 */
public class PhotoSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
