package com.obveza.store.trainticket.passenger.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 乘车人接口。每个请求的结果以 what（成功）或 requestCode（失败）发给 handler，
 * 成功时 msg.obj 为按 type 解析的返回数据。
 */
public interface PassengerApi {

	/** 用户保存的乘车人 */
	void requestPassengerList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 新增或修改乘车人（带 id 时为修改） */
	void savePassenger(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 删除乘车人 */
	void deletePassenger(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 学生乘车人可选的学校 */
	void requestSchoolList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);
}
