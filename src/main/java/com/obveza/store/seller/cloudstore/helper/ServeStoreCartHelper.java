/*
 * Checks whether a product's cart quantity may grow, applies quantity changes to the cart store
 * held by ServeCartManager, and copies product and shop data into the cart's product and store
 * records. Quantity changes flow from the public increment, add and decrement methods through
 * checkBuyAllowed, which picks one of three private rule checks by the product's "1"/"0" flags;
 * each check shows a toast for a refusal or a warning and returns whether the new quantity is
 * accepted. Only after a true result is the raised buyNum written back and saved, so a refused
 * change leaves the object and the stored row unchanged. refreshConfirmOrderGoods reconciles saved
 * rows against fresher order data, and the two store methods keep one store record per shop id.
 */
package com.obveza.store.seller.cloudstore.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cloudstore.vo.ProductDetailVo;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoExtVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.res.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务生活购物车数据处理
 */
public class ServeStoreCartHelper {

	/**
	 * Used for every ServeCartManager call, string resource lookup and toast, so it must stay
	 * valid for the helper's lifetime.
	 */
	private Context context;

	public ServeStoreCartHelper(Context context) {
		this.context = context;
	}

	/**
	 * 判断是否 有库存限制
	 */
	private boolean checkStockAndLimit(int stock, int buyNum, int lockStock,
			int lowPriceUpper, int maxBuyCount) {
		// The cap maxLimt is the smallest of stock, lowPriceUpper and a positive maxBuyCount; a
		// maxBuyCount of 0 or less adds no cap. Example: stock 10, lowPriceUpper 5, maxBuyCount 3
		// gives maxLimt 3.
		boolean checkFlag = false;
		int maxLimt = 0;
		if (lowPriceUpper > stock) {
			maxLimt = stock;
		} else {
			maxLimt = lowPriceUpper;
		}
		if (maxBuyCount > 0 && maxBuyCount < maxLimt) {
			maxLimt = maxBuyCount;
		}
		// A lockStock of -1 makes the cap strict: with the numbers above, buyNum 4 is refused with
		// the stock message. Otherwise only a buyNum above stock is refused at this step.
		if (lockStock == -1 && buyNum > maxLimt) {
			ToastUtils.showToast(context,
					R.string.cloud_store_alert_stock_no);
		} else if (buyNum > stock) {
			ToastUtils.showToast(context,
					R.string.cloud_store_alert_stock_no);
		} else {
			// With a positive lockStock the cap is widened by lockStock: with maxLimt 3 and
			// lockStock 2, buyNum 6 is refused with the formatted lockStock message, while buyNum
			// 5 passes.
			if (lockStock > 0 && buyNum > maxLimt + lockStock) {
				String str = CommonUtils.getFormattedString(context,
						R.string.alert_limit_low_one, lockStock);
				ToastUtils.showToast(context, str);
			} else {
				// The next two toasts are only notices shown exactly when buyNum first passes one
				// cap; checkFlag is still set true below. Example: maxBuyCount 3, lowPriceUpper 5,
				// buyNum 4 shows the maxBuyCount message and is accepted.
				if ((buyNum == maxBuyCount + 1 && maxBuyCount > 0 && maxBuyCount < lowPriceUpper)) {
					String str = CommonUtils.getFormattedString(context,
							R.string.alert_limit_low_two, maxBuyCount,
							maxBuyCount);
					ToastUtils.showToast(context, str);
				} else {
					// Reached only when the maxBuyCount notice did not fire; shows at buyNum equal
					// to lowPriceUpper + 1 when maxBuyCount is 0 or above lowPriceUpper, e.g.
					// lowPriceUpper 5, maxBuyCount 0, buyNum 6.
					if ((buyNum == lowPriceUpper + 1 && maxBuyCount == 0)
							|| (buyNum == lowPriceUpper + 1 && maxBuyCount > lowPriceUpper)) {
						String str = CommonUtils
								.getFormattedString(context,
										R.string.alert_limit_low_three,
										lowPriceUpper, lowPriceUpper);
						ToastUtils.showToast(context, str);
					}
				}
				checkFlag = true;
			}
		}
		return checkFlag;
	}

	/**
	 * 判断 是否超过 购买上限
	 */
	private boolean checkBuyLimit(int stock, int buyNum, int limit) {
		// Stock is tested before the limit, so a quantity over both shows only the stock message.
		boolean checkFlag = false;
		if (buyNum > stock) {
			ToastUtils.showToast(context, R.string.cloud_store_alert_stock_no);
		} else {
			// A limit of 0 or less means no per-product cap. Example: stock 5, limit 3, buyNum 4
			// shows the limit message and returns false.
			if (limit > 0 && buyNum > limit) {
				String str = CommonUtils.getFormattedString(context,
						R.string.alert_limit_four, limit);
				ToastUtils.showToast(context, str);
			} else {
				checkFlag = true;
			}
		}
		return checkFlag;
	}

	/**
	 * 判断秒杀商品限购
	 */
	private boolean checkActivityGoodsLimit(String productId, String shopId,
			int stock, int lockStock, int buyNum, int tradeMax, int limitNum) {
		// The stock cap here is the smaller of stock and lockStock, e.g. stock 8 and lockStock 3
		// give 3.
		boolean checkFlag = false;
		int maxLimt = 0;
		if (stock > lockStock) {
			maxLimt = lockStock;
		} else {
			maxLimt = stock;
		}
		boolean isSecKill = false;
		int sellLimitNum = 0;
		// Rows of this shop are queried with the value "1"; the loop only notes whether this
		// product is already among them.
		List<CartProductVo> list = ServeCartManager.getInstance().queryProducts(context, shopId,
				"1");
		if (list != null) {
			for (CartProductVo cartProductVo : list) {
				// 该商品已在购物车中
				if (productId
						.equals(cartProductVo.getProductId())) {
					isSecKill = true;
					break;
				}
			}
			// The count of those rows is compared with limitNum below; a null list leaves the
			// count at 0, so the count rule cannot refuse.
			sellLimitNum = list.size();
		}
		// 单个购物车内 秒杀商品总数 为 限购数
		if (sellLimitNum >= limitNum && !isSecKill && limitNum > 0) {
			// Refuses a product not yet in that list once the list holds limitNum rows, e.g.
			// limitNum 2 with two other rows. A product already listed, or limitNum 0 or less,
			// skips this rule and goes on to the stock and tradeMax checks.
			String str = CommonUtils.getFormattedString(context,
					R.string.cloud_store_act_goods_limit_nul, limitNum);
			ToastUtils.showToast(context, str);

		} else if (buyNum > maxLimt) {
			ToastUtils.showToast(context, R.string.cloud_store_alert_stock_no);
		} else {
			// 单个商品 购买数量超过 购买上限
			if (tradeMax > 0 && buyNum > tradeMax) {
				// Reached when buyNum fits the stock cap but exceeds a positive tradeMax; a
				// tradeMax of 0 or less means no per-product cap.
				String str = CommonUtils.getFormattedString(context,
						R.string.alert_limit_three, tradeMax);
				ToastUtils.showToast(context, str);
			} else {
				checkFlag = true;
			}
		}
		return checkFlag;
	}

	/**
	 * 检查商品是否可购买
	 * 
	 * @param isPrivliege
	 *            是否优惠 1：优惠商品， 0：非优惠商品 return true:可购买 false:不可购买
	 */
	public boolean checkBuyAllowed(String productId, String shopId,
			String isPrivliege, String isLowPrice, int stock, int lockStock,
			int buyNum, int tradeMax, int limitNum, int lowPriceUpper) {
		// Routing: isPrivliege "1" goes to checkActivityGoodsLimit; otherwise isLowPrice "1" with
		// both lockStock and stock positive goes to checkStockAndLimit; every other case goes to
		// checkBuyLimit. Flags are compared with "1".equals, so null flags fall to checkBuyLimit.
		boolean checkFlag = false;
		try {
			if ("1".equals(isPrivliege)) {
				checkFlag = checkActivityGoodsLimit(productId, shopId, stock, lockStock,
						buyNum, tradeMax, limitNum);
			} else {
				if ("1".equals(isLowPrice)) {
					if (lockStock > 0 && stock > 0) {
						checkFlag = checkStockAndLimit(stock, buyNum, tradeMax, lockStock,
								lowPriceUpper);
					} else {
						checkFlag = checkBuyLimit(stock, buyNum, tradeMax);
					}
				} else {
					checkFlag = checkBuyLimit(stock, buyNum, tradeMax);
				}
			}
		} catch (Exception e) {
			// Any exception during the checks, including one from the cart query, is treated as
			// not allowed.
			e.printStackTrace();
			checkFlag = false;
		}
		return checkFlag;
	}

	/** 增加购物车的商品数量 */
	public boolean incrementCartProduct(CartProductVo cartProduct) {
		// The buyNum handed to the checks is the candidate quantity, current plus one. Numeric
		// fields pass through DecimalUtils.toBigDecimal and intValue, which drops any fraction.
		boolean flag = false;
		// A null row yields false with no toast, which is how a failed buildCartProduct surfaces
		// to the add methods.
		if (cartProduct == null) {
			flag = false;
		} else {
			String isPrivliege = cartProduct.getIsPrivliege();
			String isLowPrice = cartProduct.getIsLowPrice();
			String productId = cartProduct.getProductId();
			int lowPriceUpper = DecimalUtils.toBigDecimal(
					cartProduct.getLowPriceUpper()).intValue();
			int buyNum = cartProduct.getBuyNum() + 1;
			int stock = DecimalUtils.toBigDecimal(cartProduct.getStock()).intValue();
			int lockStock = DecimalUtils.toBigDecimal(cartProduct.getLockStock())
					.intValue();
			int tradeMax = DecimalUtils.toBigDecimal(cartProduct.getMaxBuyCount())
					.intValue();
			int limitNum = DecimalUtils.toBigDecimal(cartProduct.getLimitNum())
					.intValue();
			String shopId = cartProduct.getStoreId();
			flag = checkBuyAllowed(productId, shopId, isPrivliege, isLowPrice,
					stock, lockStock, buyNum, tradeMax, limitNum, lowPriceUpper);
			// Only on success is the row's quantity mutated and persisted via saveProduct.
			if (flag) {
				cartProduct.setBuyNum(buyNum);
				ServeCartManager.getInstance().saveProduct(context, cartProduct);
			}
		}
		return flag;
	}

	/** 增加购物车的商品数量，以另一种方式保存 */
	public boolean incrementCartProductRecord(CartProductVo cartProduct) {
		// Same checks as incrementCartProduct; an accepted quantity is written with updateProduct
		// instead of saveProduct.
		boolean flag = false;
		if (cartProduct == null) {
			flag = false;
		} else {
			String isPrivliege = cartProduct.getIsPrivliege();
			String isLowPrice = cartProduct.getIsLowPrice();
			String productId = cartProduct.getProductId();
			int lowPriceUpper = DecimalUtils.toBigDecimal(
					cartProduct.getLowPriceUpper()).intValue();
			int buyNum = cartProduct.getBuyNum() + 1;
			int stock = DecimalUtils.toBigDecimal(cartProduct.getStock()).intValue();
			int lockStock = DecimalUtils.toBigDecimal(cartProduct.getLockStock())
					.intValue();
			int tradeMax = DecimalUtils.toBigDecimal(cartProduct.getMaxBuyCount())
					.intValue();
			int limitNum = DecimalUtils.toBigDecimal(cartProduct.getLimitNum())
					.intValue();
			String shopId = cartProduct.getStoreId();
			flag = checkBuyAllowed(productId, shopId, isPrivliege, isLowPrice,
					stock, lockStock, buyNum, tradeMax, limitNum, lowPriceUpper);
			if (flag) {
				cartProduct.setBuyNum(buyNum);
				ServeCartManager.getInstance().updateProduct(context, cartProduct);
			}
		}
		return flag;
	}

	/** 商品添加到购物车（不带店铺信息） */
	public boolean addProductToCart(ProductInfoVo productInfo, String userId) {
		boolean flag = false;
		if (productInfo == null) {
			flag = false;
		} else {
			// Passing a null shop makes buildCartProduct take store id, name and fees from
			// productInfo itself.
			CartProductVo cartProduct = buildCartProduct(productInfo, null,
					userId);
			flag = incrementCartProduct(cartProduct);
			// Copies the accepted quantity back so the caller's product shows the cart's count.
			if (flag && cartProduct != null) {
				productInfo.setBuyNum(cartProduct.getBuyNum());
			}
		}
		return flag;
	}

	/** 减少购物车的商品数量 */
	public boolean decrementCartProduct(CartProductVo cartProduct) {
		boolean flag = false;
		if (cartProduct == null) {
			flag = false;
		} else {
			// startBuyNum is the minimum purchase quantity; values of 1 or less impose no minimum
			// when lowering.
			int startBuyNum = DecimalUtils
					.toBigDecimal(Integer.valueOf(cartProduct.getStartBuyNum())).intValue();
			int buyNum = cartProduct.getBuyNum() - 1;
			Logger.debug("buyNum == ", buyNum+"");

			// Dropping to zero deletes the row by product and store id; flag stays false in this
			// branch as well as in the refusal branch below.
			if (buyNum <= 0) {
				String productId = cartProduct.getProductId();
				String storeId = cartProduct.getStoreId();
				ServeCartManager.getInstance().deleteProduct(context, productId, storeId);
			} else if (buyNum < startBuyNum && startBuyNum > 1) {
				// Example: startBuyNum 3 and current quantity 3 give buyNum 2, which is refused
				// with the minimum message and nothing is saved.
				String str = CommonUtils.getFormattedString(context,
						R.string.serve_store_start_num_limit, startBuyNum);
				ToastUtils.showToast(context, str);
				flag = false;
			} else {
				cartProduct.setBuyNum(buyNum);
				ServeCartManager.getInstance().saveProduct(context, cartProduct);

				flag = true;
			}
		}
		return flag;
	}

	/** 详情页面商品添加到 购物车 */
	public boolean addDetailProductToCart(ProductDetailVo.DetailVo detailInfo,
			ShopInfoVo shopInfo, String userId) {
		boolean flag = false;
		if (detailInfo == null || shopInfo == null) {
			flag = false;
		} else {
			// Same check path as incrementCartProduct, but the values come from the detail object
			// and the shop id from shopInfo.
			String isPrivliege = detailInfo.getIsPrivliege();
			String isLowPrice = detailInfo.getIsLowPrice();
			String productId = detailInfo.getId();
			String shopId = shopInfo.getShopId();
			int lowPriceUpper = DecimalUtils.toBigDecimal(
					detailInfo.getLowPriceUpper()).intValue();
			int buyNum = detailInfo.getBuyNum() + 1;
			int stock = DecimalUtils.toBigDecimal(detailInfo.getStock()).intValue();
			int lockStock = DecimalUtils
					.toBigDecimal(detailInfo.getLockedStock()).intValue();
			int tradeMax = DecimalUtils.toBigDecimal(detailInfo.getTradeMax())
					.intValue();
			int limitNum = DecimalUtils.toBigDecimal(detailInfo.getLimitNum())
					.intValue();
			flag = checkBuyAllowed(productId, shopId, isPrivliege, isLowPrice,
					stock, lockStock, buyNum, tradeMax, limitNum, lowPriceUpper);
			// detailInfo's quantity must be raised before buildDetailCartProduct runs, because
			// that builder copies the row's quantity from detailInfo.
			if (flag) {
				detailInfo.setBuyNum(buyNum);
				ServeCartManager.getInstance().saveProduct(context,
						buildDetailCartProduct(detailInfo, shopInfo, userId));
			}

		}
		return flag;
	}

	/** 店铺商品添加到购物车  */
	public boolean addProductToShopCart(ProductInfoVo productInfo,
			ShopInfoVo shopInfo, String userId) {
		boolean flag = false;
		if (productInfo == null || shopInfo == null) {
			flag = false;
		} else {
			// Unlike addProductToCart, store fields and fee flags come from shopInfo.
			CartProductVo cartProduct = buildCartProduct(productInfo, shopInfo,
					userId);
			flag = incrementCartProduct(cartProduct);
			if (flag && cartProduct != null) {
				productInfo.setBuyNum(cartProduct.getBuyNum());
			}
		}
		return flag;
	}

	/** 店铺商品减少到购物车  */
	public void decrementProductInShop(ProductInfoVo productInfo, ShopInfoVo shopInfo,
			String userId) {
		// No stock or limit check applies when lowering; the quantity on productInfo is lowered
		// even when the row is then deleted.
		if (productInfo == null)
			return;

		String shopId;
		// Falls back to the product's own shop id when no shop is given, the same choice
		// buildCartProduct makes, so the delete targets the row that was built.
		if (shopInfo == null) {
			shopId = productInfo.getShopId();
		} else {
			shopId = shopInfo.getShopId();
		}

		int num = productInfo.getBuyNum() - 1;
		productInfo.setBuyNum(num);
		// At zero or below the row is removed rather than saved with a non-positive count.
		if (num <= 0) {
			ServeCartManager.getInstance().deleteProduct(context, productInfo.getId(), shopId);
		} else {
			// buildCartProduct loads the existing row and copies product data; the lowered
			// quantity is then set on both objects before saving.
			CartProductVo cartProduct = buildCartProduct(productInfo, shopInfo,
					userId);
			productInfo.setBuyNum(num);
			cartProduct.setBuyNum(num);
			ServeCartManager.getInstance().saveProduct(context, cartProduct);
		}
	}

	/** 刷新购物车  */
	public void refreshConfirmOrderGoods(List<ConfirmOrderGoodsDetailsVo> goodsList,
			String userId) {
		// For each goods entry with a matching saved row, recomputes the purchasable amount and
		// caps from the order data, then saves the row; entries without a saved row are skipped.
		String goodsId = null;
		if (goodsList != null) {
			for (int i = 0; i < goodsList.size(); i++) {
				ConfirmOrderGoodsDetailsVo goodsVo = goodsList.get(i);
				goodsId = goodsList.get(i).getId();
				int currentBuyNum = 0;
				CartProductVo cartProduct = ServeCartManager.getInstance()
						.queryProduct(context, userId, goodsId);
				int lowPriceUpper = 0;
				int availableNum = 0; // 可购买数量
				if (goodsVo != null && cartProduct != null) {
					int sellable = DecimalUtils.toInt(goodsVo.getSellable()); // 可售数量
					int locked = DecimalUtils.toInt(goodsVo.getLocked()); // 锁定库存
					int shopNum = DecimalUtils.toInt(goodsVo.getShopNum()); // 起购数量
					int tradeMax = DecimalUtils.toInt(goodsVo.getTradeMax()); // 购买上限
					// activityType "7" switches the row to low-price mode with the activity price;
					// its stored lowPriceUpper is the raw limitBuyNum, set before the clamping
					// below.
					if ("7".equals(goodsVo.getActivityType())) { // 有效秒杀商品

						lowPriceUpper = DecimalUtils.toInt(goodsVo.getLimitBuyNum()); // 限购数量
						cartProduct.setLowPriceUpper(lowPriceUpper + "");
						cartProduct.setLowPrice(goodsVo.getActPrice()); // 活动价格
						cartProduct.setIsLowPrice("1");
						// locked is clamped to sellable, then a missing or too large limit falls
						// back to locked; example sellable 10, locked 4, limitBuyNum 0 gives
						// lowPriceUpper 4, while availableNum stays sellable.
						if (locked > sellable) {
							locked = sellable;
						}
						if (lowPriceUpper <= 0 || lowPriceUpper >= locked) {
							lowPriceUpper = locked;
						}
						availableNum = sellable;
					} else if("5".equals(goodsVo.getActivityType())) { // 有效折扣商品
						
						// activityType "5": limitBuyNum replaces tradeMax as the per-product cap
						// and availableNum is the smaller of sellable and locked, e.g. sellable 6
						// and locked 2 give 2.
						tradeMax = DecimalUtils.toBigDecimal(
								goodsVo.getLimitBuyNum()).intValue(); // 限购数量
						if (sellable > locked) {
							availableNum = locked;
						} else {
							availableNum = sellable;
						}
						lowPriceUpper = 0;
					} else { // 普通商品
						
						// Any other activity type: only sellable stock bounds the quantity.
						lowPriceUpper = 0;
						availableNum = sellable;
					}
					cartProduct.setProductName(goodsVo.getName());
					cartProduct.setProductPrice(goodsVo.getOnlinePrice());
					cartProduct.setUpdateTime(goodsVo.getUpdateTime());
					// lockStock takes the unclamped locked value, and maxBuyCount takes tradeMax
					// after any activity "5" replacement.
					cartProduct.setLockStock(goodsVo.getLocked());
					cartProduct.setMaxBuyCount(tradeMax + "");
					cartProduct.setUnit(goodsVo.getUnit());
					cartProduct.setStartBuyNum(shopNum);
					currentBuyNum = cartProduct.getBuyNum();
					// Only the first matching branch applies: offline sets status "1", no
					// available stock or a minimum above sellable sets "2", otherwise the quantity
					// is pulled into range; status is left unchanged when none of the first three
					// match.
					if ("0".equals(goodsVo.getOnline())) {
						cartProduct
								.setProductStatus("1");
					} else if (availableNum <= 0) {
						cartProduct
								.setProductStatus("2");
					} else if (shopNum > 1 && shopNum > sellable) {
						cartProduct
								.setProductStatus("2");
					} else if (currentBuyNum > availableNum) {
						cartProduct.setBuyNum(availableNum);
					} else if (currentBuyNum > tradeMax
							+ lowPriceUpper && tradeMax > 0) {
						// The cap is tradeMax plus lowPriceUpper: an activity "7" row with
						// tradeMax 2, lowPriceUpper 4, 10 available and buyNum 8 drops to 6; a
						// tradeMax of 0 or less skips this cap.
						cartProduct.setBuyNum(tradeMax
								+ lowPriceUpper);
					} else if (shopNum > 1 && currentBuyNum < shopNum) {
						// Raises the quantity to the minimum only when no earlier branch matched.
						cartProduct.setBuyNum(Integer.valueOf(goodsVo
								.getShopNum()));
					}
					// Saved for every matched entry, even when nothing changed.
					ServeCartManager.getInstance().saveProduct(context,
							cartProduct);
				}
			}
		}
	}

	/** 构建一个购物车的商品 */
	private CartProductVo buildCartProduct(ProductInfoVo productInfo,
			ShopInfoVo shopInfo, String userId) {
		// Starts from the saved row for this shop and product when there is one, so its buyNum
		// carries over; otherwise a fresh object. The shop id comes from shopInfo when given, else
		// from productInfo.
		CartProductVo cartProduct = null;
		try {
			String shopId = null;
			if (shopInfo != null) {
				shopId = shopInfo.getShopId();
			} else {
				shopId = productInfo.getShopId();
			}
			String productId = productInfo.getId();
			cartProduct = ServeCartManager.getInstance().queryProduct(context, shopId,
					productId);
			if (cartProduct == null) {
				cartProduct = new CartProductVo();
			}
			cartProduct.setProductId(productInfo.getId());
			cartProduct.setStock(productInfo.getSellableStock());

			cartProduct.setProductPrice(productInfo.getOnlinePrice());
			cartProduct.setMarketPrice(productInfo.getMarketPrice());
			cartProduct.setProductName(productInfo.getName());
			cartProduct.setSubhead(productInfo.getAlias());

			// Prefers newUrl; an empty or null value falls back to url.
			String newUrl = productInfo.getNewUrl();
			cartProduct.setPicUrl(TextUtils.isEmpty(newUrl) ? productInfo
					.getUrl() : newUrl);

			cartProduct.setLimitNum(productInfo.getLimitNum());
			cartProduct.setMaxBuyCount(productInfo.getTradeMax()); // 最大购买数量
			cartProduct.setIsReturnGoods(productInfo.getIsReturnGoods());
			cartProduct.setIsPrivliege(productInfo.getIsPrivliege());
			cartProduct.setUpdateTime(productInfo.getUpdateTime());
			cartProduct.setTagType(productInfo.getTagType());
			cartProduct.setPropertiesIndb(productInfo.getPropertiesIndb());
			cartProduct.setLowPrice(productInfo.getLowPrice());
			cartProduct.setIsLowPrice(productInfo.getIsLowPrice());
			cartProduct.setLowPriceUpper(productInfo.getLowPriceUpper());
			cartProduct.setLockStock(productInfo.getLockedStock());
			// Keeps the row's current quantity; callers raise or lower it afterwards.
			cartProduct.setBuyNum(cartProduct.getBuyNum());
			// Every rebuild resets alreadyBuyNum and productStatus to "0", clearing any status set
			// by refreshConfirmOrderGoods.
			cartProduct.setAlreadyBuyNum("0");
			cartProduct.setProductStatus("0");

			if (shopInfo != null) {
				cartProduct.setStoreId(shopInfo.getShopId());
				cartProduct.setStoreName(shopInfo.getShopName());
				cartProduct.setShopStatus(shopInfo.getShopStatus());
				cartProduct.setBranchesType(shopInfo.getBranchesType());
				cartProduct.setBranchesName(shopInfo.getBranchesName());
				cartProduct.setStoreType("0");
				cartProduct.setRestOrder(shopInfo.getReceiveOrderType());
				cartProduct.setStoreLogoUrl(shopInfo.getStoreImagePrefix());
				cartProduct.setStartCharge(shopInfo.getStartCharge());
				cartProduct.setFullPrice(shopInfo.getFullSendPrice());
				cartProduct.setSendPrice(shopInfo.getExtraOrderFee());
				// Fee flags are "1" when the amount is above zero, else "0": "15" gives "1",
				// "0.00" gives "0".
				BigDecimal fullPrice = DecimalUtils.toBigDecimal(shopInfo
						.getFullSendPrice());
				BigDecimal sendPrice = DecimalUtils.toBigDecimal(shopInfo
						.getExtraOrderFee());
				String hasFullPrice = fullPrice.doubleValue() > 0.0 ? "1" : "0";
				String hasSendPrice = sendPrice.doubleValue() > 0.0 ? "1" : "0";
				cartProduct.setHasFullPrice(hasFullPrice);
				cartProduct.setHasSendPrice(hasSendPrice);
			} else {
				// Without a shop, hasFullPrice, hasSendPrice, shopStatus, restOrder and the logo
				// are not set here, so they keep whatever the loaded or new row holds.
				cartProduct.setStoreId(productInfo.getShopId());
				cartProduct.setStoreName(productInfo.getShopName());
				cartProduct.setBranchesType(productInfo.getBranchesType());
				cartProduct.setBranchesName(productInfo.getBranchesName());
				cartProduct.setStoreType("0");
				cartProduct.setStartCharge(productInfo.getStartCharge());
				cartProduct.setFullPrice(productInfo.getDeliveryPrice());
				cartProduct.setSendPrice(productInfo.getShipment());
			}
			cartProduct.setAddSendPrice("0");
			cartProduct.setCanConfirmOrder("1");
			// An empty or null userId is stored as "".
			if (TextUtils.isEmpty(userId)) {
				cartProduct.setUserId("");
			} else {
				cartProduct.setUserId(userId);
			}
		} catch (Exception e) {
			// Any exception yields null, which incrementCartProduct turns into false.
			cartProduct = null;
			e.printStackTrace();
		}
		return cartProduct;

	}

	/**
	 * 构建商品详情到购物车的商品
	 * 
	 * @return CartProductVo
	 */
	public CartProductVo buildDetailCartProduct(
			ProductDetailVo.DetailVo detailInfo, ShopInfoVo shopInfo,
			String userId) {
		// Needs both arguments non-null, since a null one throws inside the try and the method
		// returns null. Unlike buildCartProduct it takes the quantity from detailInfo and always
		// fills store fields from shopInfo.
		CartProductVo cartProduct = null;
		try {
			String shopId = shopInfo.getShopId();
			String productId = detailInfo.getId();
			cartProduct = ServeCartManager.getInstance().queryProduct(context, shopId,
					productId);
			if (cartProduct == null) {
				cartProduct = new CartProductVo();
			}
			cartProduct.setProductId(detailInfo.getId());
			cartProduct.setStock(detailInfo.getStock());

			cartProduct.setProductPrice(detailInfo.getOnlinePrice());
			cartProduct.setMarketPrice(detailInfo.getMarketPrice());
			cartProduct.setProductName(detailInfo.getName());
			cartProduct.setSubhead(detailInfo.getAlias());
			// The picture is the detail's main picture, with no fallback.
			cartProduct.setPicUrl(detailInfo.getNewMainPicture());
			cartProduct.setLimitNum(detailInfo.getLimitNum());
			cartProduct.setMaxBuyCount(detailInfo.getTradeMax()); // 最大购买数量
			cartProduct.setIsReturnGoods(detailInfo.getIsReturnGoods());
			cartProduct.setIsPrivliege(detailInfo.getIsPrivliege());
			cartProduct.setUpdateTime(detailInfo.getUpdateTime());
			cartProduct.setTagType(detailInfo.getTagType());
			cartProduct.setPropertiesIndb(detailInfo.getPropertiesIndb());
			cartProduct.setLowPrice(detailInfo.getLowPrice());
			cartProduct.setIsLowPrice(detailInfo.getIsLowPrice());
			cartProduct.setLowPriceUpper(detailInfo.getLowPriceUpper());
			cartProduct.setLockStock(detailInfo.getLockedStock());
			cartProduct.setBuyNum(detailInfo.getBuyNum());
			cartProduct.setBuyNum(detailInfo.getBuyNum());
			cartProduct.setAlreadyBuyNum("0");
			cartProduct.setProductStatus("0");

			cartProduct.setStoreId(shopInfo.getShopId());
			cartProduct.setStoreName(shopInfo.getShopName());
			cartProduct.setBranchesName(shopInfo.getBranchesName());
			cartProduct.setBranchesType(shopInfo.getBranchesType());
			cartProduct.setShopStatus(shopInfo.getShopStatus());
			cartProduct.setRestOrder(shopInfo.getReceiveOrderType());
			cartProduct.setStoreType("0");
			cartProduct.setStoreLogoUrl(shopInfo.getStoreImagePrefix());
			cartProduct.setStartCharge(shopInfo.getStartCharge());
			cartProduct.setFullPrice(shopInfo.getFullSendPrice());
			cartProduct.setSendPrice(shopInfo.getExtraOrderFee());
			// Same fee-flag rule as buildCartProduct: an amount above zero gives "1".
			BigDecimal fullPrice = DecimalUtils.toBigDecimal(shopInfo
					.getFullSendPrice());
			BigDecimal sendPrice = DecimalUtils.toBigDecimal(shopInfo
					.getExtraOrderFee());
			String hasFullPrice = fullPrice.doubleValue() > 0.0 ? "1" : "0";
			String hasSendPrice = sendPrice.doubleValue() > 0.0 ? "1" : "0";
			cartProduct.setHasFullPrice(hasFullPrice);
			cartProduct.setHasSendPrice(hasSendPrice);

			cartProduct.setAddSendPrice("0");
			cartProduct.setCanConfirmOrder("1");
			if (TextUtils.isEmpty(userId)) {
				cartProduct.setUserId("");
			} else {
				cartProduct.setUserId(userId);
			}
		} catch (Exception e) {
			// Any exception yields null.
			cartProduct = null;
			e.printStackTrace();
		}
		return cartProduct;

	}

	/** 保存商家信息 */
	public void saveCartStore(ShopInfoVo shopInfo, String userId) {
		if (shopInfo == null)
			return;
		// Looks up the existing store row by shop id so saving updates it instead of adding a
		// second one.
		CartStoreVo cartStore = ServeCartManager.getInstance()
				.queryStore(context, shopInfo.getShopId()); // 数据库是否有
		if (cartStore == null) { // 数据库没有该对象
			cartStore = new CartStoreVo();
		}
		cartStore.setUserId(userId);
		cartStore.setStoreId(shopInfo.getShopId());
		cartStore.setStoreName(shopInfo.getShopName());
		cartStore.setStoreStatus(shopInfo.getShopStatus());
		cartStore.setBranchesName(shopInfo.getBranchesName());
		cartStore.setBranchesType(shopInfo.getBranchesType());
		cartStore.setStoreLogoUrl(shopInfo.getStoreImagePrefix());
		cartStore.setStoreType("0");
		cartStore.setRestOrder(shopInfo.getReceiveOrderType());
		String full = shopInfo.getFullSendPrice();
		String send = shopInfo.getExtraOrderFee();
		BigDecimal fullPrice = DecimalUtils.toBigDecimal(full);
		BigDecimal sendPrice = DecimalUtils.toBigDecimal(send);
		// Same fee-flag rule: an amount above zero gives "1".
		String hasFullPrice = fullPrice.doubleValue() > 0.0 ? "1" : "0";
		String hasSendPrice = sendPrice.doubleValue() > 0.0 ? "1" : "0";
		cartStore.setStartCharge(shopInfo.getStartCharge());
		cartStore.setFullPrice(full);
		cartStore.setSendPrice(send);
		cartStore.setHasFullPrice(hasFullPrice);
		cartStore.setHasSendPrice(hasSendPrice);
		cartStore.setCanConfirmOrder("1");
		cartStore.setAddSendPrice("0");
		// Written with STORE_SAVE_MODE; the existing row, if any, is reused so fields not set here
		// keep their stored values.
		ServeCartManager.getInstance().saveStore(context, cartStore,
				ServeCartManager.STORE_SAVE_MODE);

	}

	/** 保存品牌店信息 */
	public void saveStoreCart(String shopType, StoreInfoVo infoVo,
			StoreInfoExtVo ext, String userId) {
		if (infoVo == null)
			return;
		// Like saveCartStore but from StoreInfoVo; shopType is stored as the store type and
		// decides where fee and ordering fields come from.
		CartStoreVo cartStore = ServeCartManager.getInstance()
				.queryStore(context, infoVo.getId());
		if (cartStore == null) { // 数据库没有该对象
			cartStore = new CartStoreVo();
		}
		cartStore.setUserId(userId);
		cartStore.setStoreId(infoVo.getId());
		cartStore.setStoreName(infoVo.getStoreName());
		cartStore.setStoreType(shopType);
		cartStore.setBranchesName(infoVo.getBranchesName());
		// For shopType "0" the fee and ordering flags are fixed values except hasSendPrice, which
		// is "1" when freight is above zero.
		if ("0".equals(shopType)) {
			// 商家
			cartStore
					.setHasFullPrice("0");
			cartStore
					.setCanConfirmOrder("1");
			cartStore
					.setAddSendPrice("1");
			String send = infoVo.getFreight();
			BigDecimal sendPrice = DecimalUtils.toBigDecimal(send);
			String hasSendPrice = sendPrice.doubleValue() > 0 ? "1" : "0"; // 商家配送费是否收取，1收取0 不收取
			cartStore.setHasSendPrice(hasSendPrice);
			cartStore.setStartCharge(infoVo.getStartCharge());
			// fullPrice takes the start price and sendPrice the freight.
			cartStore.setFullPrice(infoVo.getStartPrice());
			cartStore.setSendPrice(infoVo.getFreight());
			cartStore.setRestOrder(infoVo.getIsAcceptOrder()); // 是否接单
			String isClosed = infoVo.getIsClosed(); // 是否关闭
			// Store status: isClosed "1" with isBusiness "1" gives "1" when isRest is "1" and "0"
			// otherwise; isClosed "1" without isBusiness "1" gives "2"; any other isClosed gives
			// "3". The other branch below uses the same mapping.
			if ("1".equals(isClosed)) {
				String isBusiness = infoVo.getIsBusiness(); // 是否在营业时间
				if ("1".equals(isBusiness)) {
					String isRest = infoVo.getIsRest(); // 是否在休息时间
					if ("1".equals(isRest)) {
						cartStore.setStoreStatus("1");
					} else {
						cartStore.setStoreStatus("0");
					}
				} else {
					cartStore
							.setStoreStatus("2");
				}
			} else {
				cartStore.setStoreStatus("3");
			}
		} else {
			// For any other shopType every flag comes from ext as given, and restOrder reuses the
			// purchase-support flag.
			cartStore.setHasFullPrice(ext.getIsStartingPrice());
			cartStore.setCanConfirmOrder(ext.getIsSupportPurchase());
			cartStore.setAddSendPrice(ext.getIsCollect());
			String full = ext.getStartPrice();
			String send = ext.getDistributionFee();
			cartStore.setHasSendPrice(ext.getIsDistributionFee());
			cartStore.setStartCharge(infoVo.getStartCharge());
			cartStore.setFullPrice(full);
			cartStore.setSendPrice(send);
			cartStore.setRestOrder(ext.getIsSupportPurchase());
			String isClosed = infoVo.getIsClosed(); // 是否关闭
			if ("1".equals(isClosed)) {
				String isBusiness = infoVo.getIsBusiness(); // 是否在营业时间
				if ("1".equals(isBusiness)) {
					String isRest = infoVo.getIsRest(); // 是否在休息时间
					if ("1".equals(isRest)) {
						cartStore.setStoreStatus("1");
					} else {
						cartStore.setStoreStatus("0");
					}
				} else {
					cartStore
							.setStoreStatus("2");
				}
			} else {
				cartStore.setStoreStatus("3");
			}
		}
		// Saved with STORE_SAVE_MODE, as in saveCartStore.
		ServeCartManager.getInstance().saveStore(context, cartStore,
				ServeCartManager.STORE_SAVE_MODE);
	}
}
