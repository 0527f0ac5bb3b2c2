/*
 * Holds a page index, a delete flag and a list of picture URL strings, exposed through getters
 * only; the list starts empty rather than null.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures that a web page asks to show (JSON): the list, the page to open, and whether they
 * may be deleted.
 */
public class ShowPhotoVo {

	private int currentItem;
	private boolean delete;
	private List<String> picUrlList = new ArrayList<String>();

	public int getCurrentItem() {
		return currentItem;
	}

	public boolean isDelete() {
		return delete;
	}

	public List<String> getPicUrlList() {
		return picUrlList;
	}
}
