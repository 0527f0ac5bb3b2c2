/*
 * Keeps the shared cart store in step with quantity changes made on goods list items and goods
 * detail pages, and saves store-level settings for the cart. The increase and reduce methods read
 * the start quantity, purchase limit and stock from the goods object, adjust its buy count, and
 * write the matching cart entry through the ServeCartManager singleton. Dropping below the start
 * quantity or to zero removes the entry instead. The two build methods merge goods fields into any
 * stored entry for the same store and product, which is how the list-item paths pick up the count
 * already in the cart.
 */
package com.obveza.store.seller.home.servestore.support;

import android.content.Context;
import android.text.TextUtils;

import com.obveza.store.seller.home.servestore.vo.GoodsDetailsVo;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.home.servestore.vo.ServeStoreVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.res.R;

public class CartManager
{
	/**
	 * Context used for every ServeCartManager call and for the toast messages.
	 */
	private Context	context;

	public CartManager(Context context)
	{
		this.context = context;
	}

	/**
	 * For cart-enabled items the starting count comes from the stored cart entry, because
	 * buildCartProductFromInfo keeps the stored buy count; otherwise it comes from the goods
	 * object. Example: start quantity 3 and count 3 gives 2, which is below 3, so the count
	 * becomes 0 and the entry is removed. Non-cart items that stay above the threshold only have
	 * their in-memory count lowered.
	 */
	public void reduceInfoBuyNum(GoodsInfoVo good, String userId)
	{

		CartProductVo cart = buildCartProductFromInfo(good, userId);
		int buyNum = 0;
		int startNum = DecimalUtils.parseDecimal(good.getStartBuyNum()).intValue();
		if ("1".equals(good.getIsSupportCart()))
		{
			buyNum = cart.getBuyNum() - 1;
		}
		else
		{
			buyNum = good.getBuyNum() - 1;
		}
		// A start quantity of 0 or less turns off the threshold, leaving only the zero check.
		if ((startNum > 0 && buyNum < startNum) || buyNum <= 0)
		{
			good.setBuyNum(0);
			// Removal runs whether or not the item supports the cart, keyed by the product sku id
			// and the store id.
			ServeCartManager.getInstance().removeProduct(context, good.getGoodsStoreSkuId(), good.getSkuStoreId());
			return;
		}
		else
		{
			good.setBuyNum(buyNum);
			if ("1".equals(good.getIsSupportCart()))
			{
				cart.setBuyNum(buyNum);
				good.setBuyNum(buyNum);
				saveCartProduct(cart, userId);
				return;
			}
		}

	}

	/**
	 * Same rule as reduceInfoBuyNum, but the count always comes from the detail object and the
	 * start quantity from getShopNum. The cart entry is rebuilt through buildCartProduct, which
	 * copies the new count.
	 */
	public void reduceDetailsBuyNum(GoodsDetailsVo good, String userId)
	{

		int buyNum = 0;
		int startNum = DecimalUtils.toInt(good.getShopNum());
		buyNum = good.getBuyNum() - 1;
		if ((startNum > 0 && buyNum < startNum) || buyNum <= 0)
		{
			good.setBuyNum(0);
			ServeCartManager.getInstance().removeProduct(context, good.getSkuId(), good.getStoreId());
			return;
		}
		else
		{
			good.setBuyNum(buyNum);
			if ("1".equals(good.getIsShoppingCart()))
			{
				saveCartProduct(buildCartProduct(good, userId), userId);
				return;
			}
		}

	}

	/**
	 * Returns false when the new count had to be clamped to stock or to the purchase limit, and
	 * true otherwise. The checks run in the order start quantity, stock, limit, and only the first
	 * match applies. Example: start 5 and current 0 gives 5; stock 3 and current 3 gives 4,
	 * clamped to 3 with a toast; limit 2, stock 10 and current 2 gives 3, clamped to 2.
	 */
	public boolean increaseDetailsBuyNum(GoodsDetailsVo good, String userId)
	{
		boolean isAdd = true;
		int buyNum = 0, limit = 0, buyNumStock = 0;
		String buyNumStr = "";
		int startNum = DecimalUtils.parseDecimal(good.getShopNum()).intValue();
		limit = DecimalUtils.parseDecimal(good.getLimitNum()).intValue();
		buyNumStock = DecimalUtils.parseDecimal(good.getSellable()).intValue();
		buyNum = good.getBuyNum() + 1;
		if (startNum > 0 && buyNum < startNum)
		{
			// 未达到起购数量时直接取起购数量
			isAdd = true;
			buyNum = startNum;
		}
		else if (buyNum > buyNumStock)
		{
			isAdd = false;
			buyNum = buyNumStock;
			ToastUtils.showToast(context, R.string.serve_store_add_stock_over);
		}
		else if (buyNum > limit && limit > 0)
		{
			isAdd = false;
			buyNum = limit;
			buyNumStr = CommonUtils.getFormattedString(context, R.string.alert_limit_one, limit);
			ToastUtils.showToast(context, buyNumStr);
		}
		good.setBuyNum(buyNum);
		if ("1".equals(good.getIsShoppingCart()))
		{
			saveCartProduct(buildCartProduct(good, userId), userId);
		}
		return isAdd;
	}

	/**
	 * Works like increaseDetailsBuyNum, but for cart-enabled items the base count is the stored
	 * cart entry's count. The stock toast is formatted with the sellable value.
	 */
	public boolean increaseInfoBuyNum(GoodsInfoVo good, String userId)
	{
		boolean isAdd = true;
		int buyNum = 0, limit = 0, buyNumStock = 0;
		String buyNumStr = "";
		int startNum = DecimalUtils.parseDecimal(good.getStartBuyNum()).intValue();
		limit = DecimalUtils.parseDecimal(good.getLimitNum()).intValue();
		buyNumStock = DecimalUtils.parseDecimal(good.getSellable()).intValue();
		CartProductVo cart = buildCartProductFromInfo(good, userId);
		if ("1".equals(good.getIsSupportCart()))
		{
			buyNum = cart.getBuyNum() + 1;
		}
		else
		{
			buyNum = good.getBuyNum() + 1;
		}
		if (startNum > 0 && buyNum < startNum)
		{
			// 未达到起购数量时直接取起购数量
			isAdd = true;
			buyNum = startNum;
		}
		else if (buyNum > buyNumStock)
		{
			isAdd = false;
			buyNum = buyNumStock;
			buyNumStr = CommonUtils.getFormattedString(context, R.string.serve_store_add_stock_over, good.getSellable());
			ToastUtils.showToast(context, buyNumStr);
		}
		else if (buyNum > limit && limit > 0)
		{
			isAdd = false;
			buyNum = limit;
			buyNumStr = CommonUtils.getFormattedString(context, R.string.alert_limit_one, limit);
			ToastUtils.showToast(context, buyNumStr);
		}
		good.setBuyNum(buyNum);
		// Only cart-enabled items are persisted; other items keep the new count on the goods
		// object alone.
		if ("1".equals(good.getIsSupportCart()))
		{
			cart.setBuyNum(buyNum);
			saveCartProduct(cart, userId);
		}
		return isAdd;
	}

	private void saveCartProduct(CartProductVo cart, String userId)
	{
		ServeCartManager.getInstance().saveProduct(context, cart);
	}

	/**
	 * Starts from the stored entry for this store and sku, or a new one, and overwrites its store,
	 * pricing, product and count fields from the detail object. Prices have commas stripped, so
	 * "1,299.00" becomes "1299.00". Any exception, such as one from an empty icon list, is
	 * printed, and the entry filled up to that point is returned, or null if the lookup itself
	 * threw.
	 */
	public CartProductVo buildCartProduct(GoodsDetailsVo good, String userId)
	{
		CartProductVo cart = null;
		try
		{
			cart = ServeCartManager.getInstance().getProduct(context, good.getStoreId(), good.getSkuId());
			if (cart == null)
			{
				cart = new CartProductVo();
			}

			cart.setStoreId(good.getStoreId());
			cart.setStoreName(good.getStoreName());
			cart.setBranchesType(good.getBranchesType());
			cart.setBranchesName(good.getBranchesName());
			cart.setStoreType("1");
			cart.setHasFullPrice(good.getIsStartingPrice());
			cart.setCanConfirmOrder(good.getIsSupportPurchase());
			cart.setHasSendPrice(good.getIsDistributionFee());
			cart.setAddSendPrice(good.getIsFree());
			cart.setFullPrice(good.getStartingPrice());
			cart.setSendPrice(good.getDistributionFee());
			cart.setBranchesType(good.getBranchesType());
			cart.setBranchesName(good.getBranchesName());
			cart.setStartBuyNum(DecimalUtils.parseDecimal(good.getShopNum()).intValue());
			cart.setUnit(good.getUnit());

			cart.setProductId(good.getSkuId());
			cart.setProductName(good.getSkuName());
			cart.setProductPrice(good.getOnliePrice().replace(",", ""));
			cart.setMarketPrice(good.getMarketPrice().replace(",", ""));
			cart.setPicUrl((String) good.getNewIconList().get(0));
			cart.setUpdateTime(good.getGoodsUpdateTime());
			cart.setStock(good.getSellable());
			if (TextUtils.isEmpty(good.getShopNum()))
			{
				cart.setStartBuyNum(0);
			}
			else
			{
				cart.setStartBuyNum(DecimalUtils.parseDecimal(good.getShopNum()).intValue());
			}
			cart.setLimitNum("0");
			cart.setProductStatus("0");
			cart.setBuyNum(good.getBuyNum());
			cart.setUserId(userId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cart;
	}

	/**
	 * Like buildCartProduct but reads the list-item field names and also copies the low-price
	 * fields. It never sets the buy count, so a stored entry keeps its saved count and the callers
	 * set the new one.
	 */
	public CartProductVo buildCartProductFromInfo(GoodsInfoVo good, String userId)
	{
		CartProductVo cart = null;
		try
		{
			cart = ServeCartManager.getInstance().getProduct(context, good.getSkuStoreId(), good.getGoodsStoreSkuId());
			if (cart == null)
			{
				cart = new CartProductVo();
			}

			cart.setStoreId(good.getSkuStoreId());
			cart.setStoreName(good.getStoreName());
			cart.setBranchesType(good.getBranchesType());
			cart.setBranchesName(good.getBranchesName());
			cart.setStoreType("1");
			cart.setHasFullPrice(good.getHasFullPrice());
			cart.setCanConfirmOrder(good.getCanConfirmOrder());
			cart.setHasSendPrice(good.getHasSendPrice());
			cart.setAddSendPrice(good.getAddSendPrice());
			cart.setFullPrice(good.getFullPrice());
			cart.setSendPrice(good.getSendPrice());

			cart.setUnit(good.getUnit());
			cart.setLowPriceUpper(good.getLowPriceUpper());
			cart.setLowPrice(good.getLowPrice());
			cart.setIsLowPrice(good.getIsLowPrice());

			cart.setProductId(good.getGoodsStoreSkuId());
			cart.setProductName(good.getGoodsName());
			cart.setProductPrice(good.getOnlinePrice().replace(",", ""));
			cart.setMarketPrice(good.getMarketPrice().replace(",", ""));
			cart.setPicUrl(good.getNewUrl());
			cart.setUpdateTime(good.getUpdateTime());
			cart.setStock(good.getSellable());
			cart.setStartBuyNum(DecimalUtils.parseDecimal(good.getStartBuyNum()).intValue());
			cart.setLimitNum("0");
			cart.setProductStatus("0");
			cart.setUserId(userId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cart;
	}

	/**
	 * Loads the stored cart store record by store id or makes a new one, and overwrites its
	 * identity and pricing flags from the store object using the caller's store type. It then sets
	 * fixed rest-order and status values and saves the record in ServeCartManager.STORE_SAVE_MODE.
	 */
	public void saveCartStore(String storeType, ServeStoreVo store, String userId)
	{
		String fullPrice = "";
		String sendPrice = "";
		CartStoreVo cartStore = ServeCartManager.getInstance().getStore(context, store.getStoreId());
		if (cartStore == null)
		{
			cartStore = new CartStoreVo();
		}
		cartStore.setUserId(userId);
		cartStore.setStoreId(store.getStoreId());
		cartStore.setStoreName(store.getStoreName());
		cartStore.setStoreType(storeType);
		cartStore.setHasFullPrice(store.getHasFullPrice());
		cartStore.setCanConfirmOrder(store.getCanConfirmOrder());
		cartStore.setHasSendPrice(store.getHasSendPrice());
		cartStore.setAddSendPrice(store.getAddSendPrice());
		fullPrice = store.getFullPrice();
		sendPrice = store.getSendPrice();
		cartStore.setFullPrice(fullPrice);
		cartStore.setSendPrice(sendPrice);
		cartStore.setRestOrder("1");
		cartStore.setStoreStatus("0");
		ServeCartManager.getInstance().saveStore(context, cartStore, ServeCartManager.STORE_SAVE_MODE);
	}

}
