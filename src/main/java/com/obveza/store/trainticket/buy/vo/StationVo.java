/*
 * Maps one station row to the station table through xUtils annotations, with id as the primary
 * key, and makes stations sortable. compareTo guards against empty codes and delegates to compare,
 * which orders by stationCode case-insensitively and puts the # code after all others.
 */
package com.obveza.store.trainticket.buy.vo;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "station")
@SuppressLint("DefaultLocale")
public class StationVo implements Comparable<StationVo> {
	@Column(name = "id", isId = true)
	private String id;

	@Column(name= "hot")
	private String hot;

	@Column(name= "match")
	private String match;

	@Column(name= "priority")
	private String priority;

	@Column(name= "stationCode")
	private String stationCode;

	@Column(name= "stationName")
	private String stationName;
	
	/**
	 * 根据首字母排序，且#排在最后
	 * 
	 * @param another
	 * @return 大于 0 为正序排列
	 *         <li> 负数，小于
	 *         <li> 零，等于
 	 *         <li> 正数，大于
	 */
	private int compare(StationVo another) {
		String thisFirstPhonic = this.stationCode;
		String anotherFirstPhonic = another.getStationCode();
		
		int result = 0;
		// A # code sorts after every non-# code, and two # codes fall through to the string
		// comparison below and compare equal. For example, # against A gives 1 and A against #
		// gives -1.
		if(thisFirstPhonic.equals("#") && !anotherFirstPhonic.equals("#")) {
			result = 1;
		}else if (!thisFirstPhonic.equals("#") && anotherFirstPhonic.equals("#")) {
			result = -1;
		}else {
			// Upper-casing first makes b and B compare equal and puts b before C, where a plain
			// compareTo would put C first.
			result = thisFirstPhonic.toUpperCase().compareTo(anotherFirstPhonic.toUpperCase());
		}
		return result;
	}

	@Override
	public int compareTo(StationVo another) {
		// An empty or null code on either side is reported as equal to anything, and compare is
		// reached only when both codes have text.
		if (TextUtils.isEmpty(this.stationCode) || TextUtils.isEmpty(another.getStationCode())) {
			return 0;
		} else {
			return this.compare(another);
		}
	}

	public String getHot() {
		return hot;
	}

	public String getId() {
		return id;
	}

	public String getMatch() {
		return match;
	}

	public String getPriority() {
		return priority;
	}

	public String getStationCode() {
		return stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	
}
