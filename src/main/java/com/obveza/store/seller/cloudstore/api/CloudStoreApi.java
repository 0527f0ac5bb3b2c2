/*
 * Declares the cloud store network calls: store lists, store info and counts, goods lists and
 * details, favourites, menus, scores and comments. Every method has the same shape and returns
 * nothing. The implementation shown builds a fixed endpoint URL from requestParam and hands
 * everything to HttpClient.post2, including the handler, both message codes and the target type. A
 * caller learns the outcome only through its handler, by matching Message.what against the success
 * or failure code it passed in.
 */
package com.obveza.store.seller.cloudstore.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * Callers choose the message codes that their own handleMessage switches on.
 * SelectCloudStoreActivity, for example, passes one pair for the list call and another for the
 * info call, so the two replies reach different branches. type is the Gson type of the whole
 * response, built with a TypeToken such as BaseVo<StoreListVo>. The activity casts msg.obj to that
 * same type.
 */
public interface CloudStoreApi {

	/**
	 * 获取该门店支持云小店的门店列表
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestCloudStoreList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 云小店门店信息
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestCloudStoreInfo(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 云小店门店商品列表
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestGoodsList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 云小店二级页面商品详情
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestGoodsDetails(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 云小店二级页面商品列表
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestGoodsListAlt(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 添加收藏商品
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void addFavoriteSku(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 移除收藏商品
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void removeFavoriteSku(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 该用户支持的地区已支持的云小店数量
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestCloudStoreNum(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 查询门店菜单
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void findStoreMenu(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 查询门店分类
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void findStoreMenuSubset(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 获取门店品牌商品(首页品牌图标)
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestIconGoodsList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 门店综合评分
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestStoreScore(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
	
	/**
	 * 门店评论接口 
	 * @param handler
	 * @param msgSuccessWhat
	 * @param msgFailWhat
	 * @param requestParam
	 * @param type
	 */
	void requestStoreComments(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type);
}
