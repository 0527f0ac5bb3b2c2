/*
 * Maps one row of the xUtils city table to a bean and orders cities by their pinyin field.
 * compareTo sends records with an empty pinyin to the end. compare then puts a pinyin of exactly
 * "#" after every other value and orders the rest by their uppercased strings, so the sort ignores
 * case.
 */
package com.obveza.store.seller.home.location.vo;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市信息，表名、字段名用于xutils<br/>
 */
@Table(name="city")
@SuppressLint("DefaultLocale")
public class CityVo implements Comparable<CityVo> {
	
	/**
	 * Primary key of the city table; isId tells xUtils to use this column as the row id.
	 */
	@Column(name="id",isId=true)
	private String id;
	
	/**
	 * The field is named parentId but is stored in the provinceId column, just as parentName below
	 * is stored in provinceName.
	 */
	@Column(name="provinceId")
	private String parentId;
	
	@Column(name="provinceName")
	private String parentName;
	
	@Column(name="cityName")
	private String name;
	
	@Column(name="pinYin")
	private String phoneticize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getPhoneticize() {
		return phoneticize;
	}

	public void setPhoneticize(String phoneticize) {
		this.phoneticize = phoneticize;
	}

	/**
	 * Cities with an empty pinyin go after all others and count as equal among themselves.
	 */
	@Override
	public int compareTo(CityVo another) {
		// 不能排序的情况
		if (TextUtils.isEmpty(this.getPhoneticize()) 
				|| TextUtils.isEmpty(another.getPhoneticize())) {
			boolean thisEmpty = TextUtils.isEmpty(this.getPhoneticize());
			// Example: if this pinyin is empty and another is "bei", the result is 1, so this city
			// goes last; if both are empty, the result is 0.
			return thisEmpty == TextUtils.isEmpty(another.getPhoneticize()) ? 0 : (thisEmpty ? 1 : -1);
		}
		
		return compare(another);
	}
	
	/**
	 * 比较首字符<br/>
	 * @param another
	 * @return
	 */
	private int compare(CityVo another) {
		// 将#号放到最后面
		if (this.getPhoneticize().equals("#") 
				&& !another.getPhoneticize().equals("#")) {
			// Both values are non-empty here, so equals can be called on them directly.
			return 1;
		} else if (!this.getPhoneticize().equals("#") 
				&& another.getPhoneticize().equals("#")) {
			return -1;
		}
		
		// Uppercasing both sides makes "a" equal to "A"; comparing "Bj" with "bo" compares "BJ"
		// with "BO" and gives a negative result.
		return this.getPhoneticize().toUpperCase()
				.compareTo(another.getPhoneticize().toUpperCase());
	}
}
