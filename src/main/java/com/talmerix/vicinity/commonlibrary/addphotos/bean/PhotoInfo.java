/*
 * Serializable record of one picture: an int id, two path strings and a chosen flag, so lists of
 * it can be put in a Bundle.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

import java.io.Serializable;

/**
 * One picture from MediaStore: its id, its path as a file:// URI and as a plain path, and whether
 * the user has chosen it.
 */
public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int image_id;
	private String path_file;
	private String path_absolute;
	/**
	 * Starts false and changes only through setChoose, so a new item is unchosen.
	 */
	private boolean choose = false;

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
