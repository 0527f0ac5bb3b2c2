/*
 * Exposes native app functions to web pages as a JavaScript interface named "vicinity". WebView
 * calls @JavascriptInterface methods on a background thread, so any call that reaches the
 * JsCallback listener or the UI is posted with runOnUiThread. Navigation and cart actions are
 * mostly sent through CallbackRegistry under an action name, and read methods return JSON text.
 * updateBridge attaches or removes an instance depending on the page host. Several entry points
 * share one-shot preference flags that gate repeat clicks.
 */
package com.talmerix.vicinity.commonlibrary.webview.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.CommonShowPictureActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.webview.vo.ServeGoodsVo;
import com.talmerix.vicinity.commonlibrary.webview.vo.ShareAppVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsUtils {
	private Activity activity;
	/**
	 * Methods that forward to the listener need an instance built with a non-null listener;
	 * updateBridge builds its instance with null.
	 */
	private JsCallback listener;
	private JSONObject jsonObject;
	/**
	 * Filled only by the two-argument constructor. getUserInfo joins entries 0 and 1 with "x", so
	 * {1080, 1920} becomes "1080x1920".
	 */
	private int[] deviceWh;

	/**
	 * Leaves listener and deviceWh null.
	 */
	public JsUtils(Activity activity) {
		this.activity = activity;
	}

	public JsUtils(Activity activity, JsCallback listener) {
		this.activity = activity;
		this.listener = listener;
		deviceWh = NetworkUtils.getScreenSize(activity);
	}

	/**
	 * 仅在页面所在域名下提供js接口: the view offers "vicinity" while url is on pageHost. A null URL
	 * or a URL without a host removes the interface, and so does a null pageHost, since
	 * equalsIgnoreCase(null) is false.
	 */
	public static void updateBridge(Activity activity, WebView view, String url, String pageHost) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host != null && host.equalsIgnoreCase(pageHost)) {
			view.addJavascriptInterface(new JsUtils(activity, null), "vicinity");
		} else {
			view.removeJavascriptInterface("vicinity");
		}
	}

	@JavascriptInterface
	public String getUserInfo() {
		// Collects account, location, device and app fields from UserDataProvider and NetworkUtils
		// into one JSON object, which is returned as text.
		JSONObject jsonObject = new JSONObject();
		UserDataProvider userDataProvider = new UserDataProvider(activity);
		try {
			jsonObject.put("userId", userDataProvider.getUserId());
			jsonObject.put("token", userDataProvider.getToken());
			jsonObject.put("mobile", userDataProvider.getPhone());
			jsonObject.put("longitude",userDataProvider.getLongitude());
			jsonObject.put("latitude", userDataProvider.getLatitude());
			jsonObject.put("cityName",userDataProvider.getCity());
			jsonObject.put("communityId", userDataProvider.getSmallCommunityId());
			jsonObject.put("invitationCode", userDataProvider.getInvitationCode());
			jsonObject.put("version", NetworkUtils.getAppVersion(activity));
			jsonObject.put("machineCode", NetworkUtils.getMachineCode(activity));
			jsonObject.put("screen", deviceWh[0]+"x"+deviceWh[1]);	
			String storeId = "";
			// Has its own try, so a failing getShopId still yields "storeId":"" instead of ending
			// the whole object early.
			try {
				storeId = userDataProvider.getShopId();
			} catch (Exception e) {
				Logger.error(JsUtils.class.getSimpleName(), e.getMessage());
			}
			jsonObject.put("storeId", storeId);
			// 日志中不输出token
			JSONObject logObject = new JSONObject(jsonObject.toString());
			logObject.remove("token");
			Logger.info("------userInfo------------", logObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();

	}

	///更新标题栏
	@JavascriptInterface
	public void updateViewTitleBar(final String titleText,
			final String rightBtnImageId, final String rightbtnText,
			final String rightButtonType, final String rightUrl,
			final String titleType, final String titleUrl) {
		Logger.info(
				"jdoe",
				"titleText=" + titleText + ";rightBtnImageID="
						+ rightBtnImageId + ";rightbtnText=" + rightbtnText
						+ ";rightButtonType=" + rightButtonType + ";rightUrl="
						+ rightUrl + ";titleType=" + titleType + ";titleUrl="
						+ titleUrl);
		// The listener updates views, so the call moves to the UI thread. The log above captures
		// all seven raw arguments first.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.updateTitleBar(titleText, rightBtnImageId, rightbtnText,
						rightButtonType, rightUrl, titleType, titleUrl);
			}

		});
	}

	@JavascriptInterface
	public void bannerJump(String type, String url, String title) {
		// A null or empty type opens a new MyWebViewActivity with url and title. Any other type is
		// dispatched as "bannerJump" with only type and title; url is not included.
		if (TextUtils.isEmpty(type)) {
			Intent intent = new Intent(activity,MyWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			activity.startActivity(intent);
		} else {
			Map<String,String> params = new HashMap<String,String>();
			params.put("type", type);
			params.put("title", title);
			CallbackRegistry.getInstance().dispatch(params, "bannerJump");
		}
	}
	/**
	 * 启动积分商城
	 *@param url
	 *@param title
	 */
	@JavascriptInterface
	public void startToIntegralShop(String url, String title) {
		// Same launch as bannerJump with an empty type, plus the isIntegral extra set to true.
		Intent intent = new Intent(activity,MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isIntegral", true);
		activity.startActivity(intent);
	}


	@JavascriptInterface
	public void showToast(final String message) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showToast(activity, message);
			}

		});
	}

	@JavascriptInterface
	public void refreshUserInfo() {
		// Dispatched under the action name "getUserInfo" with no payload.
		CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
	}

	@JavascriptInterface
	public boolean isConnect() {
		return NetworkUtils.isNetworkConnected(activity);
	}
	
	@JavascriptInterface
	public void goLogin(String type) {
		// Only the exact string "1" writes config data "11" before login starts. Any other value,
		// including null, just starts login.
		if ("1".equals(type)) {
			UserDataProvider provider = new UserDataProvider(activity);
			provider.setConfigData("11");
		}
		CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
	}
	
	@JavascriptInterface
	public void jdPaymentSuccess(String orderNo) {
		// Result code 2 is set before finish so the caller's onActivityResult receives it.
		activity.setResult(2);
		activity.finish();
	}
	
	@JavascriptInterface
	public void userVoucher() {
		// The payload is the text of a string resource, not an id. goAppMyInfo and goAppHome
		// follow the same pattern with other resources.
		CallbackRegistry.getInstance().dispatch(activity.getString(AppResources.StringRes.cloudstore), "startMainActivity");
	}

	@JavascriptInterface
	public void goAppMyInfo() {
		CallbackRegistry.getInstance().dispatch(activity.getString(AppResources.StringRes.my), "startMainActivity");
	}

	@JavascriptInterface
	public void goAppHome() {
		CallbackRegistry.getInstance().dispatch(activity.getString(AppResources.StringRes.home), "startMainActivity");
	}

	@JavascriptInterface
	public void goRecharge(){
		CallbackRegistry.getInstance().dispatch(null, "startPhoneRecharge");
	}

	@JavascriptInterface
	public void exchangeVoucher() {
		// The flag is saved before finish and stays in preferences after this activity is gone.
		PreferencesUtils.putBoolean(activity, "refreshCouponList", true);
		activity.finish();
	}

	@JavascriptInterface
	public void phoneCall(final String phone) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.onPhoneCall(phone);
			}
			
		});
	}

	@JavascriptInterface
	public void applyStoreSuccess() {
		activity.finish();
	}

	@JavascriptInterface
	public void popViewController() {
		activity.finish();
	}

	@JavascriptInterface
	public void setMessage(String message) {
		// The message is both dispatched and saved under "noticeMsg". The saved copy persists
		// whether or not anything handles the dispatch.
		Map<String,String> params = new HashMap<String,String>();
		params.put("msg", message);
		CallbackRegistry.getInstance().dispatch(params, "setMessage");
		PreferencesUtils.putString(activity,"noticeMsg", message);
	}

	@JavascriptInterface
	public void showTokenErrorDialog(final String message) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.showTokenError(message);
			}
			
		});
	}

	@JavascriptInterface
	public void showIndicator() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.showLoading();
			}

		});
	}

	@JavascriptInterface
	public void hideIndicator() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listener.hideLoading();
			}

		});
	}

	@JavascriptInterface
	public String getShopCartNum(String shopId) {
		Logger.error("shopId", shopId);
		// The count does not depend on shopId, which is only logged. It is returned as a string,
		// so 3 becomes {"cartNum":"3"}.
		int cartNum = ServeCartManager.getInstance().getCartNum(activity);
		Logger.error("-----------------------", "" + cartNum);
		JSONObject json = new JSONObject();
		try {
			json.put("cartNum", String.valueOf(cartNum));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@JavascriptInterface
	public void toGoodsDetails(String shopId, String goodsId) {
		// One-shot gate: "isFirstClickToGoodsDetails" defaults to true, the first call clears it
		// and dispatches, and later calls do nothing until the flag is set true again elsewhere.
		// goGoodDetialAdvert shares this flag.
		boolean toGoods = PreferencesUtils.getBoolean(activity, "isFirstClickToGoodsDetails", true);
		if(toGoods){
			PreferencesUtils.putBoolean(activity, "isFirstClickToGoodsDetails", false);
			Map<String,String> params = new HashMap<String,String>();
			params.put("shopId", shopId);
			params.put("goodsId", goodsId);
			CallbackRegistry.getInstance().dispatch(params, "actionRecommendToGoodsDetails");
		}
	}

	@JavascriptInterface
	public void toShopCart(String shopInfo) {
		Logger.info("shopInfo", shopInfo);
		boolean toShopCart = PreferencesUtils.getBoolean(activity, "isFirstClickToShopCart", true);
		if(toShopCart){
			PreferencesUtils.putBoolean(activity, "isFirstClickToShopCart", false);
			CallbackRegistry.getInstance().dispatch(shopInfo, "actionRecommendToShopCart");
		}
	}

	@JavascriptInterface
	public String getGoodsBuyNum() {
		// Builds one object with goodsId and buyNum per cart product. A null product list gives
		// "[]", and on a JSON error the entries added so far are kept.
		JSONArray jsonArray = new JSONArray();
		try {
			List<CartProductVo> listCartProducts = ServeCartManager.getInstance().getCartProducts(activity);
			if (listCartProducts!=null) {
				for (int i = 0; i < listCartProducts.size(); i++) {
					JSONObject json = new JSONObject();
					json.put("goodsId", listCartProducts.get(i).getProductId());
					json.put("buyNum", listCartProducts.get(i).getBuyNum());
					jsonArray.put(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	@JavascriptInterface
	public void addGoodsToShopCart(String goodsInfo) {
		Logger.info("goodsInfo", goodsInfo);
		final String goodsInfoTemp = goodsInfo;
		// Dispatch runs first, then onCartChanged, then onCartRefreshed, all on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallbackRegistry.getInstance().dispatch(goodsInfoTemp, "actionAddRecommendToShopCart");
				listener.onCartChanged();
				listener.onCartRefreshed();
			}
		});

	}

	@JavascriptInterface
	public void subGoodsToShopCart(String goodsInfo) {
		Logger.info("goodsInfo", goodsInfo);
		final String goodsInfoTemp = goodsInfo;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(goodsInfoTemp);
					// A skuType of "2" routes to service removal. Any other value, or a missing
					// key (optString gives ""), routes to recommend removal. Text that is not
					// valid JSON is caught, and then nothing is dispatched and the listener is not
					// called.
					String skuType = obj.optString("skuType");
					if ("2".equals(skuType)) {
						CallbackRegistry.getInstance().dispatch(goodsInfoTemp, "actionSubServiceToShopCart");
					} else {
						CallbackRegistry.getInstance().dispatch(goodsInfoTemp, "actionSubRecommendToShopCart");
					}
					listener.onCartChanged();
					listener.onCartRefreshed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}

	@JavascriptInterface
	public String getServeShopCartNum() {
		JSONObject json = new JSONObject();
		try {
			json.put("cartNum", String.valueOf(ServeCartManager.getInstance().getCartNum(activity)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@JavascriptInterface
	public void goGoodDetialAdvert(String goodId) {
		Logger.error("------------",goodId);
		// Shares the goods-details one-shot flag and also sets "isRefreshServeCartNum". The
		// argument is parsed by Gson as a ServeGoodsVo JSON object, and only its skuId is
		// dispatched.
		boolean refreshCart = PreferencesUtils.getBoolean(activity, "isFirstClickToGoodsDetails", true);
		if(refreshCart){
			PreferencesUtils.putBoolean(activity, "isFirstClickToGoodsDetails", false);
			PreferencesUtils.putBoolean(activity, "isRefreshServeCartNum", true);
			ServeGoodsVo goodsVo = new Gson().fromJson(goodId, ServeGoodsVo.class);
			CallbackRegistry.getInstance().dispatch(goodsVo.getSkuId(), "actionToServeGoodsDetails");
		}
	}

	@JavascriptInterface
	public void toServeShopCart() {
		// Shares the "isFirstClickToShopCart" one-shot flag with toShopCart, and also marks the
		// serve cart count for refresh.
		boolean toShopCart = PreferencesUtils.getBoolean(activity, "isFirstClickToShopCart", true);
		if(toShopCart){
			PreferencesUtils.putBoolean(activity, "isFirstClickToShopCart", false);
			PreferencesUtils.putBoolean(activity, "isRefreshServeCartNum", true);
			CallbackRegistry.getInstance().dispatch(null, "actionToServeShopCart");
		}
	}

	@JavascriptInterface
	public void addGoodsToServeShopCart(String goodsInfo) {
		Logger.info("goodsInfo", goodsInfo);
		final String goodsInfoTemp = goodsInfo;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallbackRegistry.getInstance().dispatch(goodsInfoTemp, "actionAddsServiceToShopCart");
				listener.onCartChanged();
				listener.onCartRefreshed();
			}
		});

	}

	/**
	 * 跳首页
	 */
	@JavascriptInterface
	public void toPropertyHomePage() {
		// This first dispatch runs on the calling thread. The list update and finish run
		// afterwards on the UI thread.
		CallbackRegistry.getInstance().dispatch(activity.getString(AppResources.StringRes.property), "toPropertyHomePage");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallbackRegistry.getInstance().dispatch(null, "updateSurveyList");
				activity.finish();
			}
		});
	}

	/**
	 * 点击分享
	 * @param shareTitle
	 * @param shareContent
	 * @param shareIconUrl
	 * @param shareUrl
	 */
	@JavascriptInterface
	public void shareAction(final String shareTitle, final String shareContent, final String shareIconUrl, final String shareUrl) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onShare(shareTitle, shareContent, shareIconUrl, shareUrl);
			}
		});
	}

	@JavascriptInterface
	public void shareApp(final String shareUrl){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The value object carries the activity itself, the page's URL and a localized
				// title to the "shareApp" handler.
				ShareAppVo shareApp=new ShareAppVo();
				shareApp.setActivity(activity);
				shareApp.setShareUrl(shareUrl);
				shareApp.setShareTitle(activity.getString(AppResources.StringRes.share_title_presents));
				CallbackRegistry.getInstance().dispatch(shareApp, "shareApp");
			}
		});
	}

	/**
	 * 展示大图方法
	 */
	@JavascriptInterface
	public void showPhotoImg(String photos){
		Intent intent = new Intent(activity, CommonShowPictureActivity.class);
		intent.putExtra("className","MyWebViewActivity");
		intent.putExtra("photosJson",photos);
		// Request code 1 matches the branch in MyWebViewActivity.onActivityResult that sends the
		// returned pictureList back to the page, when that activity is the host.
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 跳转在线客服
	 */
	@JavascriptInterface
	public void jumpCustomerService(){
		UserDataProvider userDataProvider = new UserDataProvider(activity);
		// A null or empty user id starts login instead of opening online service; jumpFeedback
		// uses the same gate.
		if(TextUtils.isEmpty(userDataProvider.getUserId())){
			CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
		} else {
			CallbackRegistry.getInstance().dispatch(null, "actionToOnlineService");
		}
	}

	@JavascriptInterface
	public void goGroupGoodDetial(String goodId) {
		CallbackRegistry.getInstance().dispatch(goodId, "actionToGroupGoodsDetails");
	}

	/**
	 * 跳转意见反馈
	 */
	@JavascriptInterface
	public void jumpFeedback(){
		UserDataProvider userDataProvider = new UserDataProvider(activity);
		if(TextUtils.isEmpty(userDataProvider.getUserId())){
			CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
		} else {
			CallbackRegistry.getInstance().dispatch(null, "actionToFeedBack");
		}
	}

	/**
	 * 服务超市-进入门店首页
	 */
	@JavascriptInterface
	public void jumpStoreHome(String shopInfo) {
		Logger.info("shopInfo", shopInfo);
		// The page's shop JSON is passed on unchanged.
		CallbackRegistry.getInstance().dispatch(shopInfo, "actionWebToServeStore");
	}

	

	

	/**
	 * Implemented by the hosting screen. This class only calls it from runnables posted to the UI
	 * thread.
	 */
	public interface JsCallback {
		void updateTitleBar(String titleText, String rightBtnImageId, String rightBtnText, String rightBtnType, String href, String titleType, String titleUrl);

		void onShare(String shareTitle, String shareContent, String shareIconUrl, String shareUrl);

		void onPhoneCall(String phone);

		void showTokenError(String msg);

		void showLoading();

		void hideLoading();

		void onCartRefreshed();

		void onCartChanged();


	}

	
}
