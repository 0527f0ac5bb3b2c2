/*
 * Turns an advertisement's target code into a navigation action. Some codes switch the main
 * screen's tab or fire a named event through CallbackRegistry. Others start a store, goods-detail
 * or web-view activity with ids taken from the AdvertisementVo. Any unmatched code is treated as a
 * URL and opened in the web view. The Context given at construction is used for every string
 * lookup and startActivity call.
 */
package com.obveza.store.seller.homepage;

import android.content.Context;
import android.content.Intent;

import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

/**
 * 
 * ClassName: AdvertisementNavigator 
 * @Description: 广告页面跳转
 */
public class AdvertisementNavigator {
	/**
	 * Held as a field, so the navigator keeps this Context reachable for as long as the navigator
	 * itself is reachable.
	 */
	private Context context;

	/**
	 * 用户数据管理封装的帮助类
	 */
	private UserDataManager helper;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	public AdvertisementNavigator(Context context) {
		this.context = context;
		helper = new UserDataManager(context);
	}

	/**
	 * 
	 * 方法说明：启动火车购票
	 */
	private void startTrainBuyTicket() {
		// Sends a null payload. The event name must match the registered name exactly, including
		// its casing, or the train-ticket entry does nothing.
		CallbackRegistry.getInstance().dispatch(null, "startTrainBuyTicketHOme");
	}
	
	/**
	 * 打开webview
	 * 
	 * @param url
	 *            需要打开的链接地址
	 * @param titleName
	 *            需显示的标题
	 * @param isWebFlow
	 *            boolean
	 */
	private void openWebView(String url, String titleName, boolean isWebFlow) {
		// The receiving activity can read these values only under these exact keys. The isWebFlow
		// argument travels under the isIntegral key.
		Intent intent = new Intent(context, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", titleName);
		intent.putExtra("isIntegral", isWebFlow);
		context.startActivity(intent);
	}
	
	/**
	 * 根据参数跳转
	 * @param target 跳转目标
	 * @param name 标题
	 * @param advertisementVo 广告信息
	 */
	public void dispatchAdvertisement(String target,String name,AdvertisementVo advertisementVo) {
		// target must be non-null. The first branches call target.equals, so a null target throws
		// NullPointerException before it reaches the later null-tolerant checks or the URL
		// fallback.
		if (target.equals("0")) { // 云店首页
			CallbackRegistry.getInstance().dispatch(context.getString(R.string.cloudstore), "mainActivitySetCurrentTab");
		} else if (target.equals("1")) { // 优惠券中心
			openWebView("http://mallmobile.api.shop.example/voucher/V1.2.0/goVoucherCenter",context.getString(R.string.str_title_coupon_center), false);
		} else if (target.equals("2")) { // 积分商城
			openWebView("http://mallmobile.api.shop.example/duiba/V1.2.0/to_url",context.getString(R.string.integral), true);
		} else if (target.equals("4")) { // 跨界贸易
			openWebView("http://mallmobile.api.shop.example/crossElectricity/V1.2.0/to_url", context.getString(R.string.web_title_global), false);
		}  else if (target.equals("8")) { // 我的主页
			CallbackRegistry.getInstance().dispatch(context.getString(R.string.my), "mainActivitySetCurrentTab");
		}else if ("9".equals(target)) { // 服务商店栏目
			Intent intent = new Intent(context, ServeStoreMainActivity.class);
			intent.putExtra("storeID", advertisementVo.getStoreId());
			intent.putExtra("serverColumnFromAdvStoreName", advertisementVo.getStoreName());
			context.startActivity(intent);
		}else if("10".equals(target)){ // 服务类商品详情
			Intent intent = new Intent(context, ServeStoreGoodsDetailsActivity.class);
			intent.putExtra("goodsId", advertisementVo.getGoodsId());
			context.startActivity(intent);
		}else if("12".equals(target)){// 云货首页
			// The store id is saved to preferences before the two events fire. Whatever handles
			// advToCloudStore or the tab switch therefore finds orderMessageShopId already set.
			PreferencesUtils.putString(context, "orderMessageShopId", advertisementVo.getStoreId());
			CallbackRegistry.getInstance().dispatch(null, "advToCloudStore");
	        CallbackRegistry.getInstance().dispatch(context.getString(R.string.cloudstore), "mainActivitySetCurrentTab");
		}else if("11".equals(target)){ //  商品详情（云货）
			Intent intent = new Intent(context, GoodsDetailsActivity.class);
			intent.putExtra("goodsId", advertisementVo.getGoodsId());
			intent.putExtra("shopId", advertisementVo.getStoreId());
			context.startActivity(intent);
		}else if ("13".equals(target)) { // 火车购票
			startTrainBuyTicket();
		} else {
			// 通过url打开链接类型
			openWebView(target,name, false);
		}
	}
}
