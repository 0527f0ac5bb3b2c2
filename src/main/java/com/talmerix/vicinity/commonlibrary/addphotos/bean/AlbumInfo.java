/*
 * Serializable record of one album: an int id, two path strings, a name and a list of PhotoInfo.
 * Being Serializable lets it travel through an Intent or Bundle, which needs the list itself to be
 * a serializable implementation; PhotoInfo already is.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One album (MediaStore bucket): its cover picture, its name and its pictures.
 */
public class AlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int image_id;
	private String path_file;
	private String path_absolute;
	private String name_album;
	private List<PhotoInfo> list;

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getName_album() {
		return name_album;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
