/*
 * Fetches four kinds of home-page data (adverts, goods columns, store info and paged operation
 * modules) through HomeApi and reports each outcome to one HomeDataCallback. Each load method
 * checks the network and an in-flight flag kept on the cached response, clears the flag, and sends
 * the request with a success/failure message-code pair. messageHandler matches those codes, sets
 * the flag again, stores the response and dispatches it. Operation requests read the store id from
 * the cached store response and the page from operatePager. Operation modules are flattened with
 * headers and merged with cart quantities before reaching the pager.
 */
package com.obveza.store.seller.homepage.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.homepage.api.HomeApi;
import com.obveza.store.seller.homepage.listener.OperateDataCallback;
import com.obveza.store.seller.init.request.vo.AdvertisementListVo;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.obveza.store.seller.homepage.vo.GoodsColumn;
import com.obveza.store.seller.homepage.vo.HomeStoreInfoVo;
import com.obveza.store.seller.homepage.vo.MemberCardVo;
import com.obveza.store.seller.homepage.vo.OperateHeadVo;
import com.obveza.store.seller.homepage.vo.OperateListVo;
import com.obveza.store.seller.homepage.vo.OperateVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.vo.ListVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据加载器（封装4类请求的发起、响应体缓存与回调派发）
 */
public class HomeDataLoader {
	/**
	 * Sent as the pageSize field of every operation request, as a string.
	 */
	private static final String OPERATE_PAGE_SIZE = "10";

	// 数据加载完成/失败后的回调
	public interface HomeDataCallback {
		/**
		 * Called after every handled message, success or failure, once the specific callback has
		 * run; skipped only when the activity is gone or finishing.
		 */
		void onRequestFinished();

		void onStoreInfoLoaded(ShopInfoVo storeInfo);

		void onGoodsColumnsLoaded(List<GoodsColumn> columns);

		/**
		 * lists holds the raw modules of the latest response, while pager holds the flattened
		 * items after loadPage.
		 */
		void onOperatesLoaded(List<OperateListVo> lists, PagedList pager);

		/**
		 * width and height are passed on as the strings found in the advert response.
		 */
		void onAdvertLoaded(List<AdvertisementVo> adverts, String width, String height);

		void onAdvertFailed();

		void onGoodsFailed();

		void onStoreInfoFailed();

		void onOperatesFailed();
	}

	/**
	 * Receives both outcomes of every request; it is created in the constructor, so it exists
	 * before any load call.
	 */
	private ActivityHandler messageHandler;

	// 各类请求响应体缓存（请求中标志 requestCallBack 记录在各 Vo 内部）
	private BaseVo<AdvertisementListVo> advertResponse = new BaseVo<>();
	private BaseListVo<GoodsColumn> goodsColumnResponse = new BaseListVo<>();
	private BaseVo<HomeStoreInfoVo> storeInfoResponse = new BaseVo<>();
	private BaseListVo<OperateListVo> operateResponse = new BaseListVo<>();
	/**
	 * 会员卡信息缓存
	 */
	private BaseVo<MemberCardVo> memberCardResponse = new BaseVo<>();

	// 运营数据分页器（请求返回时同步总页数并填充数据）
	public PagedList<OperateVo> operatePager = new PagedList<OperateVo>();

	private Activity activity;
	private HomeDataCallback callback;
	/**
	 * Every request goes through this shared API instance; its methods take the handler plus the
	 * success and failure codes that the handler's switch matches.
	 */
	private OperateDataCallback homeApi = HomeApi.getInstance();
	private UserDataManager userManager;
	/**
	 * Source of the city, community id, coordinates and address placed in request bodies.
	 */
	private AddressStore addressHelper;

	public void setCallback(HomeDataCallback callback) {
		this.callback = callback;
	}

	/**
	 * Helpers and the handler are built at once; setCallback should follow before any load,
	 * because the dispatch methods drop results while callback is null.
	 */
	public HomeDataLoader(Activity activity) {
		this.activity = activity;
		this.userManager = new UserDataManager(activity);
		this.addressHelper = new AddressStore(activity);
		initMessageHandler();
	}

	/**
	 * 初始化消息处理器（Activity 已销毁或正在结束时不处理）
	 */
	private void initMessageHandler() {
		messageHandler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message message) {
				// Messages that arrive after the activity is released or while it is finishing are
				// dropped whole, including onRequestFinished.
				if (messageHandler.activityRef.get() == null
						|| messageHandler.activityRef.get().isFinishing()) {
					return;
				}
				// Each pair of codes is the success/failure pair sent with one request: 3/4
				// adverts, 35/36 store info, 37/38 goods columns, 41/48 operations. Every branch
				// first sets its in-flight flag back so a new load of that kind may start.
				switch (message.what) {
					case 3:
						// 广告请求成功
						resetAdvertRequest();
						saveAdvertResponse(message);
						dispatchAdvertResponse();
						break;
					case 4:
						// 广告请求失败
						resetAdvertRequest();
						notifyAdvertFailed();
						break;
					case 35:
						// 门店信息请求成功
						resetStoreRequest();
						saveStoreResponse(message);
						dispatchStoreResponse();
						break;
					case 36:
						// 门店信息请求失败
						resetStoreRequest();
						// A failed store request does not replace the cached response; dispatch
						// reports from whatever response was stored earlier.
						dispatchStoreResponse();
						break;
					case 37:
						// 商品栏目请求成功
						markGoodsRequestDone();
						saveGoodsResponse(message.obj);
						dispatchGoodsResponse();
						break;
					case 38:
						// 商品栏目请求失败
						markGoodsRequestDone();
						// As with store info, the goods failure path dispatches the previously
						// cached response instead of calling onGoodsFailed directly.
						dispatchGoodsResponse();
						break;
					case 41:
						// 运营数据请求成功
						resetOperateRequest();
						saveOperateResponse(message);
						dispatchOperateResponse();
						break;
					case 48:
						// 运营数据请求失败
						resetOperateRequest();
						notifyOperateFailed();
						break;
				}
				// Runs for every message that passed the activity check, including codes not
				// listed in the switch.
				if (callback != null) {
					callback.onRequestFinished();
				}
			}
		};
	}

	/**
	 * 加载广告
	 */
	public void loadAdvert() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		// A pending advert request blocks a second one; the flag is set back to true only when the
		// handler receives code 3 or 4.
		if (advertResponse != null && !advertResponse.isRequestCallBack()) {
			return;
		}
		if (advertResponse != null) {
			advertResponse.setRequestCallBack(false);
		}
		Type type = new TypeToken<BaseVo<AdvertisementListVo>>() {
		}.getType();
		// The TypeToken tells the API which generic type to parse the response body into.
		homeApi.onPageLoaded(messageHandler, 3, 4, buildAdvertParams("2"), type);
	}

	public void resetAdvertRequest() {
		if (advertResponse != null) {
			advertResponse.setRequestCallBack(true);
		}
	}

	/**
	 * On JSONException the trace is printed and the request is returned with whatever data was set
	 * before the failure.
	 */
	private JsonRequest buildAdvertParams(String type) {
		JsonRequest param = new JsonRequest(activity);
		try {
			JSONObject json = new JSONObject();
			String communityId = addressHelper.getCommunityId();
			// 获取城市
			String city = addressHelper.getCity();
			json.put("type", type);
			json.put("communityId", communityId);
			json.put("cityName", city);
			param.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 加载商品栏目
	 */
	public void loadGoodsColumns() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		if (goodsColumnResponse != null && !goodsColumnResponse.isRequestCallBack()) {
			return;
		}
		if (goodsColumnResponse != null) {
			goodsColumnResponse.setRequestCallBack(false);
		}
		Type type = new TypeToken<BaseListVo<GoodsColumn>>() {
		}.getType();
		// Unlike the advert call, this API method takes the request body before the success and
		// failure codes 37 and 38.
		homeApi.onPageError(messageHandler, buildGoodsParams(), 37, 38, type);
	}

	private JsonRequest buildGoodsParams() {
		JsonRequest param = new JsonRequest(activity);
		try {
			JSONObject json = new JSONObject();
			json.put("cityName", addressHelper.getCity());
			param.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public void resetGoodsRequest() {
		if (goodsColumnResponse != null) {
			goodsColumnResponse.setRequestCallBack(true);
		}
	}

	private void saveAdvertResponse(Message message) {
		//noinspection unchecked
		advertResponse = (BaseVo<AdvertisementListVo>) message.obj;
	}

	private void dispatchAdvertResponse() {
		if (callback == null) {
			return;
		}
		// Success requires code "0" and non-null data; any other cached state is reported as a
		// failure.
		if (advertResponse != null && "0".equals(advertResponse.getCode())
				&& advertResponse.getData() != null) {
			List<AdvertisementVo> adverts = advertResponse.getData().getAdvertList();
			String width = advertResponse.getData().getWidth();
			String height = advertResponse.getData().getHeight();
			callback.onAdvertLoaded(adverts, width, height);
		} else {
			callback.onAdvertFailed();
		}
	}

	private void notifyAdvertFailed() {
		if (callback == null) {
			return;
		}
		callback.onAdvertFailed();
	}

	public void loadStoreInfo() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		if (storeInfoResponse != null && !storeInfoResponse.isRequestCallBack()) {
			return;
		}
		if (storeInfoResponse != null) {
			storeInfoResponse.setRequestCallBack(false);
		}
		Type type = new TypeToken<BaseVo<HomeStoreInfoVo>>() {
		}.getType();
		homeApi.onPageEmpty(messageHandler, buildStoreParams(), 35, 36, type);
	}

	private JsonRequest buildStoreParams() {
		JsonRequest param = new JsonRequest(activity);
		try {
			JSONObject json = new JSONObject();
			// 市区信息
			json.put("cityName", addressHelper.getCity());
			// 纬度
			json.put("latitude", addressHelper.getLatitude());
			// 经度
			json.put("longitude", addressHelper.getLongitude());
			// 地址
			json.put("address", addressHelper.getAddressName());
			// 用户id
			json.put("userId", userManager.getUserId());
			param.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	private void resetStoreRequest() {
		if (storeInfoResponse != null) {
			storeInfoResponse.setRequestCallBack(true);
		}
	}

	private void saveStoreResponse(Message message) {
		//noinspection unchecked
		storeInfoResponse = (BaseVo<HomeStoreInfoVo>) message.obj;
	}

	private void dispatchStoreResponse() {
		if (callback == null) {
			return;
		}
		if (storeInfoResponse != null && "0".equals(storeInfoResponse.getCode())
				&& storeInfoResponse.getData() != null) {
			// A response with code "0" but no store info still reaches onStoreInfoFailed through
			// the fall-through below.
			ShopInfoVo shopInfo = storeInfoResponse.getData().getStoreInfo();
			if (shopInfo != null) {
				callback.onStoreInfoLoaded(shopInfo);
				return;
			}
		}
		callback.onStoreInfoFailed();
	}

	private void markGoodsRequestDone() {
		resetGoodsRequest();
	}

	@SuppressWarnings("unchecked")
	private void saveGoodsResponse(Object obj) {
		goodsColumnResponse = (BaseListVo<GoodsColumn>) obj;
	}

	private void dispatchGoodsResponse() {
		if (callback == null) {
			return;
		}
		// Unlike the other dispatches, success here depends only on the code; data is not
		// required.
		if (goodsColumnResponse != null && "0".equals(goodsColumnResponse.getCode())) {
			// data或list为空时投递空列表
			List<GoodsColumn> columns = new ArrayList<GoodsColumn>();
			ListVo<GoodsColumn> dataVo = goodsColumnResponse.getData();
			if (dataVo != null && dataVo.getList() != null) {
				columns = dataVo.getList();
			}
			callback.onGoodsColumnsLoaded(columns);
		} else {
			callback.onGoodsFailed();
		}
	}

	/**
	 * 刷新运营数据（重置分页）
	 */
	public void refreshOperates() {
		// The page is reset even if an operation request is still pending, in which case
		// loadOperates returns without sending.
		operatePager.resetPage();
		loadOperates();
	}

	/**
	 * 加载下一页运营数据
	 */
	public void loadMoreOperates() {
		// The in-flight check runs before nextPage so the page number does not advance when no
		// request would be sent.
		if (!NetworkUtils.isNetworkAvailable(activity)
				|| (operateResponse != null && !operateResponse.isRequestCallBack())) {
			return;
		}
		operatePager.nextPage();
		loadOperates();
	}

	/**
	 * 加载运营数据
	 */
	public void loadOperates() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		if (operateResponse != null && !operateResponse.isRequestCallBack()) {
			return;
		}
		if (operateResponse != null) {
			operateResponse.setRequestCallBack(false);
		}
		Type type = new TypeToken<BaseListVo<OperateListVo>>() {
		}.getType();
		homeApi.onPageStart(messageHandler, buildOperateParams(), 41, 48, type);
	}

	private JsonRequest buildOperateParams() {
		JsonRequest param = new JsonRequest(activity);
		try {
			JSONObject json = new JSONObject();
			// 城市名
			json.put("cityName", addressHelper.getCity());
			// 从店铺信息接口取商家id
			json.put("storeId", getStoreId());
			// The page number comes from operatePager, so refresh or load-more must adjust the
			// pager before this body is built.
			json.put("indexPage", operatePager.getPageNo());
			json.put("pageSize", OPERATE_PAGE_SIZE);
			// 用户id
			json.put("userId", userManager.getUserId());
			param.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * Returns "" until a store response with a non-empty shop id has been cached, so operation
	 * requests sent before that carry an empty storeId.
	 */
	private String getStoreId() {
		if (storeInfoResponse != null && storeInfoResponse.getData() != null
				&& storeInfoResponse.getData().getStoreInfo() != null) {
			String shopId = storeInfoResponse.getData().getStoreInfo().getShopId();
			if (!TextUtils.isEmpty(shopId)) {
				return shopId;
			}
		}
		return "";
	}

	private void resetOperateRequest() {
		if (operateResponse != null) {
			operateResponse.setRequestCallBack(true);
		}
	}

	private void saveOperateResponse(Message message) {
		//noinspection unchecked
		operateResponse = (BaseListVo<OperateListVo>) message.obj;
	}

	private void dispatchOperateResponse() {
		if (callback == null) {
			return;
		}
		if (operateResponse != null && "0".equals(operateResponse.getCode())
				&& operateResponse.getData() != null) {
			List<OperateListVo> lists = operateResponse.getData().getList();
			List<OperateVo> flatList = flattenOperateList(lists);
			// The page count is set from totalPage before the flattened items are loaded as the
			// current page; the callback then gets both the raw modules and the pager.
			operatePager.setPageCount(operateResponse.getData().getTotalPage());
			operatePager.loadPage(flatList);
			callback.onOperatesLoaded(lists, operatePager);
		} else {
			callback.onOperatesFailed();
		}
	}

	private void notifyOperateFailed() {
		if (callback == null) {
			return;
		}
		callback.onOperatesFailed();
	}

	/**
	 * 在 OperateListVo 数据响应体中取出数据拼装成 OperateVo 类型的list
	 * 
	 * @param list OperateListVo 数据响应体集合
	 * @return list List<OperateVo>
	 */
	private List<OperateVo> flattenOperateList(List<OperateListVo> list) {
		// Example: two modules, the first with fieldInfo and three content items, the second
		// without fieldInfo and with two items, yield 1+3+2 = 6 entries: a header typed
		// "operateTypeHeader", its three items, then the second module's two items. The header's
		// template is handed to fillOperateItems so that module's items take that typeset.
		List<OperateVo> result = new ArrayList<OperateVo>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				OperateListVo operateListVo = list.get(i);
				String template = "";
				//组装模块头部 start
				OperateHeadVo operateHeadVo = operateListVo.getFieldInfo();
				if (operateHeadVo != null) {
					OperateVo headVo = new OperateVo();
					headVo.setTypeset("operateTypeHeader");
					headVo.setImageUrl(operateHeadVo.getHeadPic());
					headVo.setWidth(operateHeadVo.getWidth());
					headVo.setHeight(operateHeadVo.getHeight());
					result.add(headVo);
					template = operateHeadVo.getTemplate();
				}
				//组装模块头部 end
				
				List<OperateVo> fillList = fillOperateItems(operateListVo.getContentList(), template);
				if (fillList != null) {
					result.addAll(fillList);
				}
			}
		}
		return result;
	}
	
	/**
	 * 填充运营数据集合
	 * 
	 * @param dataList 数据集合
	 * @param template 模板
	 */
	public List<OperateVo> fillOperateItems(List<OperateVo> dataList, String template) {
		// Cart contents are read once per call and matched against each item's id.
		List<CartProductVo> carts = ServeCartManager.getInstance().getCartProducts(activity);
		int size = 0;
		if (carts != null) {
			size = carts.size();
		}
		if (dataList != null) {
			for (OperateVo item : dataList) {
				// 当模板集合存在时，已模板为准
				if (!TextUtils.isEmpty(template)) {
					item.setTypeset(template);
				}
				
				// Types "0" and "3" take their id from pointContent, so the cart lookup below uses
				// that value; only type "0" is resized.
				if ("0".equals(item.getPointType()) || "3".equals(item.getPointType())) {
					// 计算固定大小
					sizeOperateItem(item);
					item.setId(item.getPointContent());
				}

				String id = item.getId();
				// With an id and a non-empty cart, buyNum is set from each cart entry whose
				// productId equals the id, so the last match wins; if none match, buyNum keeps its
				// previous value. An empty id or empty cart sets it to 0.
				if (!TextUtils.isEmpty(id) && size > 0) {
					for (CartProductVo cartProductVo : carts) {
						if (id.equals(cartProductVo.getProductId())) {
							item.setBuyNum(cartProductVo.getBuyNum());
						}
					}
				} else {
					item.setBuyNum(0);
				}
			}
		}
		// Items are changed in place and the same list, possibly null, is returned.
		return dataList;
	}
	
	/**
	 * 计算运营数据大小
	 * 
	 * @param item 需要计算大小的数据实体
	 */
	private void sizeOperateItem(OperateVo item) {
		// Gives type "0" items a square size from the first element of getScreenSize. Example:
		// with 1080 there and 10 dp equal to 30 px, typeset "2" gives 1080/3-30 = 330, "1" gives
		// 540-30 = 510, and any other typeset gives 130 dp, here 390.
		if (item != null && "0".equals(item.getPointType())) {
			int size;
			int[] wh = com.talmerix.vicinity.commonlibrary.util.ViewHelper.getScreenSize(activity);
			String typeset = item.getTypeset();
			if ("2".equals(typeset)) {
				size = wh[0] / 3 - com.talmerix.vicinity.commonlibrary.util.ViewHelper.dpToPx(activity, 10);
			} else if ("1".equals(typeset)) { // 一行显示2个
				size = wh[0] / 2 - com.talmerix.vicinity.commonlibrary.util.ViewHelper.dpToPx(activity, 10);
			} else {
				size = com.talmerix.vicinity.commonlibrary.util.ViewHelper.dpToPx(activity, 130);
			}
			// Width and height are stored as decimal strings of the same pixel value.
			item.setHeight(size + "");
			item.setWidth(size + "");
		}
	}
}
