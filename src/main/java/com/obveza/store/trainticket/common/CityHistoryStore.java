/*
 * Keeps train-ticket search records in the shared local database and derives recent city names
 * from them. getRecords reads every stored record and reverses the list so the newest comes first.
 * saveRecord uses that list to delete older records for the same route before saving the new one.
 * getHistoryCities walks the same list to collect unique names. One lazily created instance is
 * shared by all callers.
 */
package com.obveza.store.trainticket.common;

import android.content.Context;

import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 火车票搜索记录（FindRecordVo，保存在本地数据库）与由它得到的历史城市。
 */
public class CityHistoryStore {

	private static CityHistoryStore instance;

	public static CityHistoryStore getInstance() {
		if (instance == null) {
			instance = new CityHistoryStore();
		}
		return instance;
	}

	/** 搜索记录，最近的在前 */
	public List<FindRecordVo> getRecords() {
		List<FindRecordVo> records = null;
		try {
			// A database error is only logged and falls through to an empty list, so callers never
			// receive null.
			records = CloudDbManager.getDb().findAll(FindRecordVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (records == null) {
			records = new ArrayList<FindRecordVo>();
		}
		Collections.reverse(records);
		return records;
	}

	/** 保存一条搜索记录，同一出发、到达城市的旧记录先删除 */
	public void saveRecord(FindRecordVo record) {
		try {
			DbManager db = CloudDbManager.getDb();
			// Any earlier record with the same start and arrive pair is deleted; the comparison is
			// null-safe, so two null cities also match. As a result each route is stored once, and
			// the new save becomes the most recent.
			for (FindRecordVo old : getRecords()) {
				if (same(old.getStartCity(), record.getStartCity()) && same(old.getArriveCity(), record.getArriveCity())) {
					db.delete(old);
				}
			}
			db.save(record);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 搜索过的出发、到达城市，最近的在前，不重复 */
	public List<String> getHistoryCities(Context context) {
		// Walks records newest first, adding the start city and then the arrive city. Example:
		// records A→B (newest) then B→C give [A, B, C], because B keeps its first, more recent
		// position.
		List<String> cities = new ArrayList<String>();
		for (FindRecordVo record : getRecords()) {
			addCity(cities, record.getStartCity());
			addCity(cities, record.getArriveCity());
		}
		return cities;
	}

	private static void addCity(List<String> cities, String city) {
		// Null and empty names are skipped, and a name already in the list is not added again.
		if (city != null && city.length() > 0 && !cities.contains(city)) {
			cities.add(city);
		}
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
