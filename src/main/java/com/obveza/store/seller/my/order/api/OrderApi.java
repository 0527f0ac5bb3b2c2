/*
 * Declares the order calls a screen can make: order lists and details, cancelling and deleting,
 * complaints, comments, refunds, logistics and payment. Every method takes the same five
 * parameters: an ActivityHandler, a JsonRequest carrying the request data, a what code, a
 * requestCode, and the reflective Type used to parse the reply. Methods return void, so results do
 * not come back as return values. In OrderApiImpl, getRefundReasons sends its parsed reply to the
 * handler as a Message tagged with the caller's what. Every other method passes handler, request,
 * what, requestCode and type on to HttpClient's post2.
 */
package com.obveza.store.seller.my.order.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * Get the implementation through OrderApiImpl.getInstance(); that class also has getOrderCount,
 * which is not declared here.
 */
public interface OrderApi {

    /**
     * Refund trace goes to the order/refunds path, while findOrderTrace below uses the trade path,
     * so pick by whether the caller holds a refund or an order.
     */
    void findRefundsTraceList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void findOrderTrace(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void applyRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void alterRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);
    
    /**
     * Answered in OrderApiImpl from a fixed local reply with no network request, but the reply is
     * still parsed into the given type and delivered through the handler.
     */
    void getRefundReasons(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);
    
    void cancelRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void intervene(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void viewLogistics(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void saveLogistics(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    /**
     * The consume-order variants (getConsumeOrderDetail, cancelConsumeOrder, deleteConsumeOrder,
     * complainConsumeOrder, commitConsumeComment, getRefundConsumeOrderDetail,
     * getUserRefundOrderList) hit storeConsumeOrder endpoints in the implementation, separate from
     * the trade endpoints of the plain order calls.
     */
    void getConsumeOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void findUserVisitServiceOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void findStoreDetailByOrderId(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void storeConsumerApplyRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getOrderCoupons(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void confirmBreachMoney(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getConsumeCodeCancelReason(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void checkPassword(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    /**
     * The payment calls (alipayConfirmPay, isPayOverTime, getPayInfo, checkPassword) map to trade
     * endpoints; getThirdPayInfo uses a separate third/order path.
     */
    void alipayConfirmPay(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void isPayOverTime(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getPayInfo(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getThirdPayInfo(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getUserOrders(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getUserRefundOrderList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getUserOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void confirmOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void completeServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    /**
     * Each cancel variant here and below (cancelOrder, cancelTrainOrder, cancelConsumeOrder,
     * cancelServiceOrder) targets a different endpoint, so the caller must choose the one that
     * matches the order kind.
     */
    void cancelOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void cancelTrainOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void cancelConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void deleteOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void deleteConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void cancelServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void deleteServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void complain(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void serviceComplain(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void complainConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void commitComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void commitServiceComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void commitConsumeComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getRefundDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getRefundConsumeOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);
}
