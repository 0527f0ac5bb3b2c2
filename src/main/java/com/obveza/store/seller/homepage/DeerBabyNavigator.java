/*
 * Maps a DeerBabyVo configuration entry to a navigation action, choosing by its target code first
 * and by its type only when the target is empty. Target codes switch the main tab, fire named
 * CallbackRegistry events, open a web view, or start store and goods-detail activities with ids
 * from the entry. An unmatched target is opened as a URL. The type path acts only on code 7 and
 * ignores every other value, and a null entry does nothing.
 */
package com.obveza.store.seller.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.init.request.vo.DeerBabyVo;
import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

/**
 * 
 * ClassName: DeerBabyNavigator
 * 根据配置项跳转到对应页面
 *
 */
public class DeerBabyNavigator {
	/**
	 * Every resource lookup and activity start goes through this Context, which the navigator
	 * keeps reachable while it is itself reachable.
	 */
	private Context context;

	/**
	 * 用户数据管理封装的帮助类
	 */
	private UserDataManager helper;

	/**
	 * 构造方法
	 * 
	 * @param context 上下文对象
	 */
	public DeerBabyNavigator(Context context) {
		this.context = context;
		helper = new UserDataManager(context);
	}

	/**
	 * 
	 * 方法说明：启动火车购票
	 */
	private void startTrainBuyTicket() {
		// The event name must match the listener's registered name exactly, including its casing;
		// the payload is always null.
		CallbackRegistry.getInstance().dispatch(null, "startTrainBuyTicketHOme");
	}

	/**
	 * 打开webview
	 * 
	 * @param url 需要打开的链接地址
	 * @param titleName 需显示的标题
	 * @param isWebFlow boolean
	 */
	private void openWebView(String url, String titleName, boolean isWebFlow) {
		// The extras are readable only under these exact keys, and the isWebFlow flag is sent
		// under the isIntegral key.
		Intent intent = new Intent(context, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", titleName);
		intent.putExtra("isIntegral", isWebFlow);
		context.startActivity(intent);
	}

	/**
	 * 根据参数跳转
	 * 
	 * @param deerBabyVo 跳转配置
	 */
	public void dispatchDeerBaby(DeerBabyVo deerBabyVo) {

		// A null entry returns silently, so callers get no signal that nothing happened.
		if (null == deerBabyVo) {
			return;
		}

		// Target takes precedence over type. When both are set, type is never read, so an entry
		// with target 99 and type 7 opens 99 as a URL rather than starting the recharge.
		if (!TextUtils.isEmpty(deerBabyVo.getTarget())) {
			// 跳转模块
			String target = deerBabyVo.getTarget();
			// The isEmpty check above also excludes null, so switching on this String cannot throw
			// NullPointerException.
			switch (target) {
			// Codes 4 and 12 do the same tab switch, and 7, 13 and 14 all fire startPhoneRecharge.
			// The numbering differs from AdvertisementNavigator: for example, 0 switches to the
			// cloud store tab there but opens the coupon center here.
			case "4": // 云店首页
				CallbackRegistry.getInstance().dispatch(context.getString(R.string.cloudstore),
						"mainActivitySetCurrentTab");
				break;
			case "12": // 云店首页
				CallbackRegistry.getInstance().dispatch(context.getString(R.string.cloudstore),
						"mainActivitySetCurrentTab");
				break;
			case "7": // 话费充值
				CallbackRegistry.getInstance().dispatch(null, "startPhoneRecharge");
				break;
			case "13": // 话费充值
				CallbackRegistry.getInstance().dispatch(null, "startPhoneRecharge");
				break;
			case "14": // 话费充值
				CallbackRegistry.getInstance().dispatch(null, "startPhoneRecharge");
				break;
			case "0": // 优惠券中心
				openWebView("http://mallmobile.api.shop.example/voucher/V1.2.0/goVoucherCenter",
						context.getString(R.string.str_title_coupon_center), false);
				break;
			case "17": // 我的优惠券
				openWebView("http://mallmobile.api.shop.example/voucher/V1.2.0/goMyVoucher",
						context.getString(R.string.str_my_voucher), false);
				break;
			case "1": // 积分商城
				openWebView("http://mallmobile.api.shop.example/duiba/V1.2.0/to_url",
						context.getString(R.string.my_inte_shop), true);
				break;
			case "15": // 服务店铺
				// All case labels share one switch scope, so each intent variable needs its own
				// name. The store id and name are taken from the entry unchecked and may be null.
				Intent intent = new Intent(context, ServeStoreMainActivity.class);
				intent.putExtra("storeID", deerBabyVo.getStoreId());
				intent.putExtra("serverColumnFromAdvStoreName", deerBabyVo.getStoreName());
				context.startActivity(intent);

				break;

			case "10": // 服务类商品详情
				Intent intentServer = new Intent(context, ServeStoreGoodsDetailsActivity.class);
				intentServer.putExtra("goodsId", deerBabyVo.getGoodsId());
				context.startActivity(intentServer);
				break;
			case "11": // 商品详情（云货）
				Intent intentGoods = new Intent(context, GoodsDetailsActivity.class);
				intentGoods.putExtra("goodsId", deerBabyVo.getGoodsId());
				intentGoods.putExtra("shopId", deerBabyVo.getStoreId());
				context.startActivity(intentGoods);
				break;
			case "8": // 火车购票
				startTrainBuyTicket();
				break;
			case "18": // 应用签到
				CallbackRegistry.getInstance().dispatch(null, "signInApp");
				break;
			// Any unlisted target is opened as a URL with the entry's name as the title. This
			// includes text such as a single space, which isEmpty does not treat as empty.
			default:
				// 通过url打开链接类型
				openWebView(target, deerBabyVo.getName(), false);
				break;
			}
		} else if (!TextUtils.isEmpty(deerBabyVo.getType())) {
			// 判断操作类型
			String type = deerBabyVo.getType();
			// Only type 7 acts. Every other type falls to the empty default, so an entry with no
			// target and any other type leaves the screen unchanged.
			switch (type) {
			case "7": // 话费充值
				CallbackRegistry.getInstance().dispatch(null, "startPhoneRecharge");
				break;
			default:
				break;
			}
		}

	}

}
