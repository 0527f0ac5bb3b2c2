/*
 * Holds one push message as a pass-through type code plus a content object, and lists as string
 * constants the type codes for buyer, seller, property, operator and local-survey notices. The
 * fields are plain holders: nothing here checks that the stored type is one of the listed codes.
 */
package com.obveza.store.seller.common.push.vo;

public class PushMessageVo {
    
    public static final String MESSAGE_BUY = "201"; // 买家消息推送-支付成功或者发货等消息提醒
    
    public static final String MESSAGE_RETURN = "205"; // 买家消息推送-退货通知或者订单纠纷通知
    
    public static final String MESSAGE_LOGISTICS = "206"; // 买家消息推送-物流通知
    
    public static final String SELLER_MESSAGE_BUY = "211"; // 卖家消息推送-新订单通知
    
    public static final String SELLER_MESSAGE_RETURN = "215"; // 卖家消息推送-退货或者交易纠纷通知
    
    public static final String SELLER_MESSAGE_LOGISTICS = "216"; // 卖家消息推送-物流通知
    
    public static final String SELLER_MESSAGE_COUPON = "312"; // 卖家消息推送-发放优惠券通知

    public static final String NOTICE_PROPERTY = "302"; // 消息类型-物业-公告

    public static final String INHABITANT_MANAGEMENT = "303"; // 消息类型-居民管理通知

    public static final String OPEN_DOOR = "304"; // 消息类型-打开门情况通知

    public static final String PROPERTY_BILL = "305"; // 物业通知-缴费通知

    public static final String IDENTITY_AUTHENTICATION = "306"; // 消息类型-商家身份认证审核通知

    public static final String BUILDING_AUTHORIZATION = "307"; // 消息类型-楼栋授权审核通知

    public static final String SURVEY_PROPERTY = "309"; // 消息类型-物业-调查

    public static final String SECKILL_REMIND = "311"; // 消息类型-秒杀开始预告
    
    public static final String FAST_DELIVERY = "401"; // 消息类型-快送

    /**
     * 消息类型-物业通知-缴费通知(企业账号有权限管理物业和属于物业的员工帐号)
     */
    public static final String PROPERTY_SERVICE = "400";

    /**
     * 消息类型-物业-账单逾期通知
     */
    public static final String BILL_OVER = "310";

    /**
     * 消息类型-运营后台通过或拒绝
     */
    public static final String NOTICE_OPERATOR = "508";
    
    /**
     * 消息类型-同城调查
     */
    public static final String SURVEY_SYSTEM = "509";
	
	// 透传消息类型
	private String msgTypeCustom;
	
	// 消息内容
	private PushMessageContentVo message;
	
	/**
	 * Returns null until setMsgTypeCustom has been called.
	 */
	public String getMsgTypeCustom() {
		return msgTypeCustom;
	}

	/**
	 * Any string is accepted as given, including one that matches none of the constants above.
	 */
	public void setMsgTypeCustom(String msgTypeCustom) {
		this.msgTypeCustom = msgTypeCustom;
	}

	public PushMessageContentVo getMessage() {
		return message;
	}

	/**
	 * Keeps the given reference; a null message is stored as is.
	 */
	public void setMessage(PushMessageContentVo message) {
		this.message = message;
	}

}
