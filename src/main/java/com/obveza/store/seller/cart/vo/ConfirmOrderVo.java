/*
 * Gathers a confirm-order response into one object: result code and message, server time and
 * deadline, store and address views, the SKUs being bought with their stock, coupons, discounts,
 * fare offers, and seckill and group-buy data. Nested views, lists and the SeckillInfoBean
 * declared inside are held by reference. The response is assembled through setters and read back
 * through getters, and no method computes or cross-checks anything. Java serialization writes
 * every object reachable from these fields, so each held type must be serializable too. With no
 * serialVersionUID declared, any change to the field set changes the JVM-derived one.
 */
package com.obveza.store.seller.cart.vo;

import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;
import com.obveza.store.seller.cloudstore.vo.DiscountDetailsVo;
import com.obveza.store.seller.home.servestore.vo.GroupBuyPersonVo;
import com.obveza.store.seller.home.servestore.vo.SeckillRangeVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoExtVo;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;

import java.io.Serializable;
import java.util.List;

/** 
 * 确认订单-统一的响应体，当code = 0 时，响应成功
 */
public class ConfirmOrderVo implements Serializable{
    
    /**
     * 是否可配送校验返回码，0校验成功
     */
    private String code;
    
    /**
     * 服务时间戳
     */
    private long currentTime;
    
    /**
     * 活动类型
     */
    private String activityType;
    
    /**
     * 活动id
     */
    private String activityId;
    
    /**
     * 当天最大优惠线上币折扣对象信息.
     */
    private ConfirmOrderActVo maxFavourOnline;
    
    
    /**
     * 当天最大优惠线下币折扣对象信息.
     */
    private ConfirmOrderActVo maxFavourOffline;
    
    
    /**
     * 最大优免运费
     */
    private ConfirmOrderActVo maxFareFavour;
    
    /**
     * 程序截止时间 单位ms
     */
    private long limitTime;
    
    /**
     * 错误信息
     */
    private String message;

    /**
     * 门店校验信息
     */
    private StoreInfoVo storeInfo;
    
    /**
     * 秒杀商品信息
     */
    private SeckillInfoBean seckillInfo;
    
    /**
     * 满足起送条件：0-不满足，1-满足
     */
    private String isReachPrice;

    /**
     * 未满足起送条件提示文案
     */
    private String unReachTip;

    /**
     * 团购人数，立即购买0人
     */
    private String absentNum;

    /**
     * 团购活动参与人
     */
    private List<GroupBuyPersonVo> joinUserList;

    /**
     * 购买商品总件数
     */
    private String skuNum;
    
    /**
     * skuName sits beside skuId and skuNum but is a separate value; setting skuId does not fill
     * it.
     */
    private String skuName;

    /**
     * 可用拼子
     */
    private String usablePinMoney;

    /**
     * 拼购id
     */
    private String spellGroupId;

    /**
     * 订单配送时间
     */
    private String deliveryTime;
    
    /**
     * 优免运费优惠券信息
     */
    private List<CouponDetailVo> fareCouponsList;
    
    /**
     * 新增商品标识，0，不是新商品
     */
    private String newSkuIcon;
    
    /**
     * 库存详情
     */
    private List<ConfirmOrderStockDetailsVo> detail;
    
    
    /**
     * 商品sku
     */
    private String skuId;
    
    /**
     * 订单类型
     */
    private String orderType;
    
    /**
     * 是否支持购物车
     */
    private String isSupportCart;
    
    /**
     * 是否满足起送价，1表示满足，0表示不满足
     */
    private String hasSendPrice;
    
    /**
     * 优惠券列表
     */
    private List<CouponDetailVo> couponList;
    
    /**
     * isSecKill is a text flag independent of seckillInfo, seckillId and seckillStatus, and
     * setting one does not update the others.
     */
    private String isSecKill;


    /**
     * 购买的商品
     */
    private List<ConfirmOrderGoodsDetailsVo> skuList;
    
    /**
     * orderFare, fullPrice and favour are amounts held as text, so totals built from them require
     * parsing. Each is null until its setter runs.
     */
    private String orderFare;
    
    private String fullPrice;
    
    private String favour;
    
    /**
     * discountList and fullSubtractList share an element type but are separate lists, so an entry
     * added to one does not appear in the other.
     */
    private List<DiscountDetailsVo> discountList;
    
    private List<DiscountDetailsVo> fullSubtractList;
    
    // 1,团购失败，2,团购支付已超过规定的时间，团购已失败
    private String groupExpireTime;

    // 商品类型1-普通商品,2-优惠券商品,3-增值服务（运营）,6-付费项
    private String goodsType;

    // 用户地址详情
    private AddressVo userAddrInfo;

    // 秒杀价格
    private String seckillPrice;

    // 秒杀限购
    private List<SeckillRangeVo> seckillRangeList;

    // seckillRangeType秒杀类型:0新品,1老品
    private String seckillRangeType;

    // 秒杀限制数量
    private String limitNum;

    // 支付方式
    private String paymentMode;

    // 服务的商品分类
    private String serverColumnId;

    // 商户ID
    private String storeId;

    // 商品更新时间
    private String goodsUpdateTime;

    // 秒杀活动Id
    private String seckillId;

    // 秒杀状态（1今日秒杀,2 未开始,3已开始）
    private String seckillStatus;

    // 网络图片地址
    private String goodsImagePrefix;

    // 商品单价
    private String unitPrice;
    /**
     * storeServExt is kept apart from storeInfo, and the two store views are set and read
     * independently.
     */
    private StoreInfoExtVo storeServExt;

    /**
     * Getters and setters are interleaved out of field order, so find members by name. Each setter
     * stores the reference it is given without copying, so a list taken from a getter and changed
     * later also changes this response.
     */
    public ConfirmOrderActVo getMaxFareFavour() {
        return maxFareFavour;
    }

    public void setMaxFareFavour(ConfirmOrderActVo maxFareFavour) {
        this.maxFareFavour = maxFareFavour;
    }

    /**
     * code is text. With "0" as the success value, a check written as "0".equals(code) treats an
     * unset null code as a failure rather than throwing.
     */
    public String getCode() {
        return code;
    }
    
    /**
     * currentTime and limitTime are primitive longs, so when never set they read as 0 rather than
     * null. A reader cannot tell an unset time from an actual 0.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public StoreInfoExtVo getStoreServExt() {
        return storeServExt;
    }

    /**
     * maxFavourOnline, maxFavourOffline and maxFareFavour share the ConfirmOrderActVo type but are
     * three separate slots, and an offer is read back only from the slot it was set in.
     */
    public ConfirmOrderActVo getMaxFavourOnline() {
        return maxFavourOnline;
    }

    public void setMaxFavourOnline(ConfirmOrderActVo maxFavourOnline) {
        this.maxFavourOnline = maxFavourOnline;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public ConfirmOrderActVo getMaxFavourOffline() {
        return maxFavourOffline;
    }

    public void setMaxFavourOffline(ConfirmOrderActVo maxFavourOffline) {
        this.maxFavourOffline = maxFavourOffline;
    }

    public String getSpellGroupId() {
        return spellGroupId;
    }

    public void setSpellGroupId(String spellGroupId) {
        this.spellGroupId = spellGroupId;
    }

    public void setStoreServExt(StoreInfoExtVo storeServExt) {
        this.storeServExt = storeServExt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getFavour() {
        return favour;
    }

    public void setFavour(String favour) {
        this.favour = favour;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    /**
     * fareCouponsList and couponList share CouponDetailVo but are distinct lists, so a coupon set
     * in one is not visible through the other.
     */
    public List<CouponDetailVo> getFareCouponsList() {
        return fareCouponsList;
    }

    public void setFareCouponsList(List<CouponDetailVo> fareCouponsList) {
        this.fareCouponsList = fareCouponsList;
    }

    public String getNewSkuIcon() {
        return newSkuIcon;
    }

    public void setNewSkuIcon(String newSkuIcon) {
        this.newSkuIcon = newSkuIcon;
    }

    /**
     * detail carries per-SKU stock entries while skuList carries the SKU descriptions. Nothing
     * here links them; each element holds its own SKU id field.
     */
    public List<ConfirmOrderStockDetailsVo> getDetail() {
        return detail;
    }

    public void setDetail(List<ConfirmOrderStockDetailsVo> detail) {
        this.detail = detail;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getIsSupportCart() {
        return isSupportCart;
    }

    public void setIsSupportCart(String isSupportCart) {
        this.isSupportCart = isSupportCart;
    }

    public String getHasSendPrice() {
        return hasSendPrice;
    }

    public void setHasSendPrice(String hasSendPrice) {
        this.hasSendPrice = hasSendPrice;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(long limitTime) {
        this.limitTime = limitTime;
    }

    public List<CouponDetailVo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponDetailVo> couponList) {
        this.couponList = couponList;
    }

    public String getIsSecKill() {
        return isSecKill;
    }

    public void setIsSecKill(String isSecKill) {
        this.isSecKill = isSecKill;
    }
    
    /**
     * skuList stays null when never set, so iterating it without a check throws
     * NullPointerException.
     */
    public List<ConfirmOrderGoodsDetailsVo> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ConfirmOrderGoodsDetailsVo> skuList) {
        this.skuList = skuList;
    }

    public String getOrderFare() {
        return orderFare;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setOrderFare(String orderFare) {
        this.orderFare = orderFare;
    }

    public List<DiscountDetailsVo> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<DiscountDetailsVo> discountList) {
        this.discountList = discountList;
    }

    public List<DiscountDetailsVo> getFullSubtractList() {
        return fullSubtractList;
    }

    public void setFullSubtractList(List<DiscountDetailsVo> fullSubtractList) {
        this.fullSubtractList = fullSubtractList;
    }

    public String getGroupExpireTime() {
        return groupExpireTime;
    }

    public void setGroupExpireTime(String groupExpireTime) {
        this.groupExpireTime = groupExpireTime;
    }
    
    /**
     * absentNum and joinUserList are independent, and the list size is never checked against the
     * count.
     */
    public String getAbsentNum() {
        return absentNum;
    }

    public void setAbsentNum(String absentNum) {
        this.absentNum = absentNum;
    }
    
    public List<GroupBuyPersonVo> getJoinUserList() {
        return joinUserList;
    }

    public void setJoinUserList(List<GroupBuyPersonVo> joinUserList) {
        this.joinUserList = joinUserList;
    }
    
    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * AddressVo resolves from this same package, so it needs no import.
     */
    public AddressVo getUserAddrInfo() {
        return userAddrInfo;
    }

    public void setUserAddrInfo(AddressVo userAddrInfo) {
        this.userAddrInfo = userAddrInfo;
    }

    public String getSeckillPrice() {
        return seckillPrice;
    }

    public void setSeckillPrice(String seckillPrice) {
        this.seckillPrice = seckillPrice;
    }

    public List<SeckillRangeVo> getSeckillRangeList() {
        return seckillRangeList;
    }

    public void setSeckillRangeList(List<SeckillRangeVo> seckillRangeList) {
        this.seckillRangeList = seckillRangeList;
    }

    /**
     * seckillRangeType exists both here and inside SeckillInfoBean as independent fields, so code
     * reading one will not see a value written to the other.
     */
    public String getSeckillRangeType() {
        return seckillRangeType;
    }

    public void setSeckillRangeType(String seckillRangeType) {
        this.seckillRangeType = seckillRangeType;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    public String getServerColumnId() {
        return serverColumnId;
    }

    public void setServerColumnId(String serverColumnId) {
        this.serverColumnId = serverColumnId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getGoodsUpdateTime() {
        return goodsUpdateTime;
    }

    public void setGoodsUpdateTime(String goodsUpdateTime) {
        this.goodsUpdateTime = goodsUpdateTime;
    }

    /**
     * seckillId and seckillStatus are stored as given. The status codes are not checked, so any
     * text is accepted.
     */
    public String getSeckillId() {
        return seckillId;
    }

    public void setSeckillId(String seckillId) {
        this.seckillId = seckillId;
    }

    public String getSeckillStatus() {
        return seckillStatus;
    }

    public void setSeckillStatus(String seckillStatus) {
        this.seckillStatus = seckillStatus;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getGoodsImagePrefix() {
        return goodsImagePrefix;
    }

    public void setGoodsImagePrefix(String goodsImagePrefix) {
        this.goodsImagePrefix = goodsImagePrefix;
    }

    /**
     * limitNum is a numeric limit kept as text. Parse it before comparing with a quantity, because
     * "10" sorts before "9" as a string.
     */
    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    /**
     * storeInfo may be null, so reading its members needs a null check first.
     */
    public StoreInfoVo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoVo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public String getIsReachPrice() {
        return isReachPrice;
    }

    public void setIsReachPrice(String isReachPrice) {
        this.isReachPrice = isReachPrice;
    }

    /**
     * unReachTip is not cleared when isReachPrice is set to "1", so a reused instance keeps the
     * old tip until setUnReachTip is called.
     */
    public String getUnReachTip() {
        return unReachTip;
    }

    public void setUnReachTip(String unReachTip) {
        this.unReachTip = unReachTip;
    }

    /**
     * seckillInfo holds a SeckillInfoBean, which carries its own id separate from the seckillId
     * field of this class.
     */
    public SeckillInfoBean getSeckillInfo() {
        return seckillInfo;
    }

    public void setSeckillInfo(SeckillInfoBean seckillInfo) {
        this.seckillInfo = seckillInfo;
    }

    /**
     * @return usablePinMoney
     */
    public String getUsablePinMoney() {
        return usablePinMoney;
    }

    /**
     * @param usablePinMoney 要设置的 usablePinMoney
     */
    public void setUsablePinMoney(String usablePinMoney) {
        this.usablePinMoney = usablePinMoney;
    }

    /**
     * Declared static, so it can be built without a ConfirmOrderVo instance. It implements
     * Serializable because Java serialization of the enclosing response also writes this field.
     */
    public static class SeckillInfoBean implements Serializable{

        private String id;
        private String seckillRangeType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSeckillRangeType() {
            return seckillRangeType;
        }

        public void setSeckillRangeType(String seckillRangeType) {
            this.seckillRangeType = seckillRangeType;
        }
    }
}
