/*
 * Keeps one process-wide school list in memory and filters it by name; the instance is created on
 * the first getInstance call. The list is stored as given, so a caller that changes it afterwards
 * changes the cache too.
 */
package com.obveza.store.trainticket.passenger.cache;

import android.text.TextUtils;

import com.obveza.store.trainticket.passenger.vo.SchoolVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表的内存缓存：保存从服务器取得的学校，按输入的文字查找。
 */
public class SchoolRepositoryProvider {

	private static SchoolRepositoryProvider instance;

	private List<SchoolVo> schoolList;

	public static SchoolRepositoryProvider getInstance() {
		if (instance == null) {
			instance = new SchoolRepositoryProvider();
		}
		return instance;
	}

	/** 已保存的学校，未保存时为 null */
	public List<SchoolVo> getSchoolList() {
		return schoolList;
	}

	public void saveSchoolList(List<SchoolVo> schoolList) {
		this.schoolList = schoolList;
	}

	/** 名称包含关键字的学校，关键字为空时返回全部 */
	public List<SchoolVo> searchSchools(String keyword) {
		List<SchoolVo> result = new ArrayList<SchoolVo>();
		if (schoolList == null) {
			return result;
		}
		for (SchoolVo school : schoolList) {
			// Matching is a case-sensitive substring test. An empty or null keyword returns every
			// school, and schools with no name are skipped for any non-empty keyword.
			if (TextUtils.isEmpty(keyword) || (school.getSchoolName() != null && school.getSchoolName().contains(keyword))) {
				result.add(school);
			}
		}
		return result;
	}
}
