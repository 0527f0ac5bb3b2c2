package com.obveza.store.trainticket.passenger.api;

import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 学生优惠区间的城市：从服务器获取，取得后保存，按输入的文字查找。
 */
public interface CountyCityRepository {

	/** 请求全部城市，结果以 what（成功）或 requestCode（失败）发给 handler */
	void requestCountyCities(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type);

	/** 保存取得的城市 */
	void saveCountyCities(List<CountyCityVo> cities);

	/** 已保存的城市，未保存时为 null */
	List<CountyCityVo> getCountyCities();

	/** 在已保存的城市中查找名称包含关键字的城市，关键字为空时返回全部 */
	List<CountyCityVo> searchCountyCities(String keyword);
}
