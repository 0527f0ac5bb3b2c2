/*
 * Holds one store's row of the xUtils table serve_store_shop_info together with cart state that
 * lives only in memory. Fields annotated with @Column are read and written by the xUtils database
 * layer. The rest (product amount, the four flags, the product list and the coupon amount) are set
 * by callers and never stored. Getters and setters just pass values through, except getSendPrice,
 * which reformats its stored text to two decimals. getNewData builds a second object with the same
 * field values, apart from the database id.
 */
package com.talmerix.vicinity.commonlibrary.servestorehelper.vo;

import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 说明：门店vo
 */

@Table(name = "serve_store_shop_info")
public class CartStoreVo {
	/**
	 * Primary key column: xUtils treats the column marked isId as the row id. getNewData does not
	 * copy it, so a copy keeps the int default 0 here.
	 */
	@Column(name = "id", isId = true)
	private int _id;
	@Column(name = "userId")
	private String userId;
	
	@Column(name = "storeId")
	private String storeId;
	@Column(name = "storeName")
	private String storeName;
	
	@Column(name = "storeStatus")
	private String storeStatus;
	@Column(name = "storeLogoUrl")
	private String storeLogoUrl;
	
	private String productAmount; //商品金额
    
	@Column(name = "storeType")
    private String storeType; //门店类型
    
    @Column(name = "branchesType")
    private String branchesType;//门店类型
  
	@Column(name = "branchesName")
    private String branchesName; //分店类型名字
    
    @Column(name = "restOrder")
    private String restOrder; //门店限额
   
    @Column(name = "startCharge")
    private String startCharge; //起送费
    
    @Column(name = "serverColumnId")
    private String serverColumnId;//虚拟服务的id
    
    @Column(name = "serverColumnName")
    private String serverColumnName;//虚拟服务的名字
    
    @Column(name = "cityName")
    private String cityName;//门店城市
    
    /**
     * This price and the switches below are all kept as text; only sendPrice is turned into a
     * number, and only in its getter.
     */
    @Column(name = "fullPrice")
    private String fullPrice;	//满多少元
    @Column(name = "sendPrice")
    private String sendPrice;	//起送费用
    @Column(name = "hasFullPrice")
    private String hasFullPrice;//是否满减
    @Column(name = "canConfirmOrder")
    private String canConfirmOrder;//是否验证最低消费，成立，可以结算
    @Column(name = "hasSendPrice")
    private String hasSendPrice;//是否满送
    @Column(name = "addSendPrice")
    private String addSendPrice;//再每满送
    
    private boolean isHeaderFlag;
    private boolean isFloorFlag;
    private boolean isChecked; //是否选中
    private boolean isWrongFlag; //有误标识
    /**
     * setProductList assigns the reference it is given, so this object holds the caller's own
     * list.
     */
    private List<CartProductVo> productList;
    
    private String lowCouponAmount; //用于最低消费的优惠券的数量
       
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public List<CartProductVo> getProductList() {
		return productList;
	}

	public String getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(String productAmount) {
		this.productAmount = productAmount;
	}

	public void setProductList(List<CartProductVo> productList) {
		this.productList = productList;
	}


	public boolean isHeaderFlag() {
		return isHeaderFlag;
	}

	public void setHeaderFlag(boolean isHeaderFlag) {
		this.isHeaderFlag = isHeaderFlag;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getRestOrder() {
		return restOrder;
	}

	public String getBranchesName() {
		return branchesName;
	}

	public String getStartCharge() {
		return startCharge;
	}

	public void setStartCharge(String startCharge) {
		this.startCharge = startCharge;
	}

	public void setBranchesName(String branchesName) {
		this.branchesName = branchesName;
	}

	public String getBranchesType() {
		return branchesType;
	}

	public void setBranchesType(String branchesType) {
		this.branchesType = branchesType;
	}

	public void setRestOrder(String restOrder) {
		this.restOrder = restOrder;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreLogoUrl() {
		return storeLogoUrl;
	}

	public void setStoreLogoUrl(String storeLogoUrl) {
		this.storeLogoUrl = storeLogoUrl;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public boolean isFloorFlag() {
		return isFloorFlag;
	}

	public void setFloorFlag(boolean isFloorFlag) {
		this.isFloorFlag = isFloorFlag;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}

	/**
	 * Parses the stored text through DecimalUtils.parseDecimal and rounds to two places half-up,
	 * so a parsed 5.125 becomes "5.13" and a parsed 3 becomes "3.00". The raw field is left
	 * unchanged.
	 */
	public String getSendPrice() {
		return DecimalUtils.parseDecimal(sendPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}


	public String getHasFullPrice() {
		return hasFullPrice;
	}

	public void setHasFullPrice(String hasFullPrice) {
		this.hasFullPrice = hasFullPrice;
	}

	public String getCanConfirmOrder() {
		return canConfirmOrder;
	}

	public void setCanConfirmOrder(String canConfirmOrder) {
		this.canConfirmOrder = canConfirmOrder;
	}

	public String getHasSendPrice() {
		return hasSendPrice;
	}

	public void setHasSendPrice(String hasSendPrice) {
		this.hasSendPrice = hasSendPrice;
	}

	public String getAddSendPrice() {
		return addSendPrice;
	}

	public void setAddSendPrice(String addSendPrice) {
		this.addSendPrice = addSendPrice;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isWrongFlag() {
		return isWrongFlag;
	}

	public void setWrongFlag(boolean isWrongFlag) {
		this.isWrongFlag = isWrongFlag;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getServerColumnId() {
		return serverColumnId;
	}

	public void setServerColumnId(String serverColumnId) {
		this.serverColumnId = serverColumnId;
	}

	public String getServerColumnName() {
		return serverColumnName;
	}

	public void setServerColumnName(String serverColumnName) {
		this.serverColumnName = serverColumnName;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLowCouponAmount() {
		return lowCouponAmount;
	}

	public void setLowCouponAmount(String lowCouponAmount) {
		this.lowCouponAmount = lowCouponAmount;
	}

	/**
	 * Builds a new object and copies every field except _id through the setters. Each setter only
	 * assigns, so the order of the copy steps below does not matter.
	 */
	public CartStoreVo getNewData(){
		CartStoreVo storeVo = new CartStoreVo();
		
		storeVo.setChecked(this.isChecked);
		storeVo.setWrongFlag(this.isWrongFlag);
		storeVo.setHeaderFlag(this.isHeaderFlag);
		storeVo.setFloorFlag(this.isFloorFlag);
		storeVo.setProductAmount(this.productAmount);
		storeVo.setLowCouponAmount(this.lowCouponAmount);
		
		storeVo.setUserId(this.userId);
		storeVo.setStoreId(this.storeId);
		storeVo.setStoreName(this.storeName);
		storeVo.setStoreStatus(this.storeStatus);
		storeVo.setStoreLogoUrl(this.storeLogoUrl);
		storeVo.setStoreType(this.storeType);
		storeVo.setBranchesType(this.branchesType);
		storeVo.setBranchesName(this.branchesName);
		storeVo.setRestOrder(this.restOrder);
		
		storeVo.setServerColumnId(this.serverColumnId);
		storeVo.setServerColumnName(this.serverColumnName);
		storeVo.setStartCharge(this.startCharge);
		storeVo.setCityName(this.cityName);

		
		storeVo.setFullPrice(this.fullPrice);
		// Copies the raw sendPrice field, not the getter's output, so the copy holds the same
		// unformatted text and formats it only when read.
		storeVo.setSendPrice(this.sendPrice);
		storeVo.setHasFullPrice(this.hasFullPrice);
		storeVo.setCanConfirmOrder(this.canConfirmOrder);
		storeVo.setHasSendPrice(this.hasSendPrice);
		storeVo.setAddSendPrice(this.addSendPrice);
		
		// Only the list reference is copied, so both objects share one product list. Adding or
		// removing products through either object changes what the other sees.
		storeVo.setProductList(this.productList);
		
		return storeVo;
		
	}
    
}
