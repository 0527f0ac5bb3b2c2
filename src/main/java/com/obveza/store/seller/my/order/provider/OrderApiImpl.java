/*
 * Implements the OrderApi calls, plus getOrderCount, as requests to fixed HTTPS endpoints. Except
 * for getRefundReasons, each method holds its own URL literal, replaces it with what
 * sendDate.buildUrl returns for the argument "0", and hands that URL to HttpClient's post2 along
 * with handler, request, what, requestCode and type. getRefundReasons never touches the network:
 * it parses a built-in JSON reply into the caller's Type and sends it to the handler as a Message.
 * The class keeps no request state, only a lazily created singleton, so its methods need no
 * particular call order.
 */
package com.obveza.store.seller.my.order.provider;

import android.os.Message;

import com.google.gson.Gson;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApiImpl implements OrderApi {

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    private static OrderApiImpl instance = null;

    /**
     * Private so that getInstance is the only way other classes can obtain an object.
     */
    private OrderApiImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OrderApiImpl getInstance() {

        if (null == instance) {
            instance = new OrderApiImpl();
        }
        return instance;
    }

    /*-*****************************************************          订单列表               ***********************************************************************/

    @Override
    public void getUserOrders(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // This call, commitComment and getOrderCount use the trade V2.1.0 path, while the other
        // trade calls use V1.2.0. A version change therefore has to be made per method.
        String url = "https://api.mall.example/trade/V2.1.0/userOrders";
        // buildUrl returns a new string that replaces the literal. Every call in this class passes
        // the same "0".
        url = sendDate.buildUrl(url, "0");
        // what, requestCode and type are passed through unchanged, and post2 receives the URL
        // returned by buildUrl, not the literal above.
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Unlike getRefundReasons, these cancel reasons are fetched from the server, under the
     * storeConsumeOrder path.
     */
    @Override
    public void getConsumeCodeCancelReason(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/getConsumeCodeCancelReason";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * This refund list sits under storeConsumeOrder, not under order/refunds where most other
     * refund calls go.
     */
    @Override
    public void getUserRefundOrderList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/getUserRefundOrderList";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Detail for a plain order. Consume orders use getConsumeOrderDetail and visit-service orders
     * use findUserVisitServiceOrderDetail, each with its own endpoint.
     */
    @Override
    public void getUserOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/getUserOrderDetail";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Shares the trade/V1.2.0/order/ prefix with deleteOrder; the other trade calls sit directly
     * under trade/V1.2.0.
     */
    @Override
    public void confirmOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/order/confirm";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Service orders have their own complete, cancel, delete, complaint and comment endpoints,
     * separate from the plain order ones.
     */
    @Override
    public void completeServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/completeServiceOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void cancelOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/cancelOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void cancelConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        // The last path segment, cancelOrder, matches the one in cancelOrder above; only the
        // storeConsumeOrder prefix tells the two endpoints apart.
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/cancelOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void deleteOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/order/delete";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void deleteConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Consume orders are deleted through storeConsumeOrder/delete, not through the trade
        // order/delete path used by deleteOrder.
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/delete";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /*-*****************************************************          投诉               ***********************************************************************/
    @Override
    public void complain(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // The complaint calls split by order kind: complain and serviceComplain go to the
        // intervene path, and complainConsumeOrder goes to storeConsumeOrder.
        String url = "https://api.mall.example/intervene/V1.2.0/complain";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void serviceComplain(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/intervene/V1.2.0/serviceComplain";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void complainConsumeOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/complain";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /*-*****************************************************          评论               ***********************************************************************/
    @Override
    public void commitComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Plain-order comments use the trade V2.1.0 path, service comments trade V1.2.0, and
        // consume comments storeConsumeOrder.
        String url = "https://api.mall.example/trade/V2.1.0/commitComment";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void commitServiceComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/commitServiceComment";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void commitConsumeComment(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/commitComment";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /*-*****************************************************          获取退款详情               ***********************************************************************/
    @Override
    public void getRefundDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Refund detail for plain orders lives under order/refunds; getRefundConsumeOrderDetail
        // below fetches the consume-order refund from storeConsumeOrder.
        String url = "https://api.mall.example/order/refunds/V1.2.0/detail";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void getRefundConsumeOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/getRefundStoreConsumeOrderDetail";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /*-*****************************************************          退款与售后               ***********************************************************************/
    @Override
    public void findRefundsTraceList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        // Refund trace entries come from order/refunds, while findOrderTrace fetches the order's
        // own trace from the trade path.
        String url = "https://api.mall.example/order/refunds/V1.2.0/findRefundsTraceList";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void applyRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // applyRefunds and storeConsumerApplyRefunds both post to order/refunds but to different
        // endpoints; the caller picks by order kind.
        String url = "https://api.mall.example/order/refunds/V1.2.0/applyRefunds";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void alterRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/order/refunds/V1.2.0/alterRefunds";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Answers from the fixed reply below instead of calling post2, so the result reaches the
     * handler without a network round trip.
     */
    @Override
    public void getRefundReasons(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // The refund reasons come from a fixed local list instead of a server request
        String response = "{'code':'0','message':'成功','data':{'list':['无理由退换货','收到假货','商品需要维修','收到商品破损','商品错发或漏发','未按约定时间发货','商品质量问题','收到商品与描述不符','其他']}}";
        JSONObject jsonObj;
        try {
            // The literal uses single quotes, which org.json's parser accepts. toString then
            // re-emits it as standard double-quoted JSON before Gson reads it.
            jsonObj = new JSONObject(response);
            Gson gson = new Gson();
            // type must describe an object with code, message and data.list (a list of strings)
            // for the nine reasons to be filled in. Gson leaves fields with no matching key at
            // their defaults.
            Object obj = gson.fromJson(jsonObj.toString(), type);
            // Only what and obj are set on the new Message, so the handler tells this reply apart
            // by the caller's what.
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);

        } catch (JSONException e) {
            // If parsing fails, the trace is printed and no message is sent, so the handler
            // receives nothing for this what.
            e.printStackTrace();
        }
    }
    
    /**
     * Withdraws a refund through the same order/refunds prefix that applyRefunds and alterRefunds
     * use.
     */
    @Override
    public void cancelRefunds(ActivityHandler handler,JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/order/refunds/V1.2.0/cancelRefunds";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void intervene(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Escalation goes to intervene/V1.2.0/inter, under the same intervene prefix as complain
        // and serviceComplain.
        String url = "https://api.mall.example/intervene/V1.2.0/inter";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void viewLogistics(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Reads logistics from the trade path, whereas saveLogistics below writes under
        // order/refunds.
        String url = "https://api.mall.example/trade/V1.2.0/viewLogistics";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void saveLogistics(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Saves logistics under order/refunds, not under the trade path that viewLogistics reads
        // from.
        String url = "https://api.mall.example/order/refunds/V1.2.0/saveLogistics";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void getConsumeOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        // Consume-order detail comes from storeConsumeOrder/detail, not from the trade
        // getUserOrderDetail endpoint.
        String url = "https://api.mall.example/storeConsumeOrder/V1.2.0/detail";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void findUserVisitServiceOrderDetail(ActivityHandler handler, JsonRequest sendDate, int what,
            int requestCode, Type type) {
        // Visit-service order detail uses its own trade endpoint, not getUserOrderDetail.
        String url = "https://api.mall.example/trade/V1.2.0/findUserVisitServiceOrderDetail";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void cancelServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/cancelServiceOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void deleteServiceOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/deleteServiceOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void checkPassword(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // The endpoint segment is checkpwd; the password check itself happens wherever this
        // request is handled, not in this method.
        String url = "https://api.mall.example/trade/V1.2.0/checkpwd";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /*-*****************************************************          支付               ***********************************************************************/

    @Override
    public void getPayInfo(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // getPayInfo uses the trade path, while getThirdPayInfo below uses third/order.
        String url = "https://api.mall.example/trade/V1.2.0/getPayInfo";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void getThirdPayInfo(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/third/order/V1.2.0/getThirdPayInfo";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    /**
     * Declared only on this class, not on OrderApi, so callers must hold OrderApiImpl itself. It
     * uses the V2.1.0 trade path.
     */
    public void getOrderCount(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V2.1.0/getOrderCount";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void isPayOverTime(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/isPayOverTime";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void alipayConfirmPay(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // The endpoint segment is spelled alipyConfirmPay, which differs from the method name.
        String url = "https://api.mall.example/trade/V1.2.0/alipyConfirmPay";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void findStoreDetailByOrderId(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        // Looks up store detail keyed by an order through the trade path, not through a store
        // endpoint.
        String url = "https://api.mall.example/trade/V1.2.0/findStoreDetailByOrderId";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void storeConsumerApplyRefunds(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode,
            Type type) {
        // This refund request goes to order/refunds, not to storeConsumeOrder where the other
        // consume-order calls go.
        String url = "https://api.mall.example/order/refunds/V1.2.0/storeConsumerApplyRefunds";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void getOrderCoupons(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Coupons for an order come from the trade V1.2.0 path.
        String url = "https://api.mall.example/trade/V1.2.0/getOrderCoupons";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void findOrderTrace(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Order trace comes from the trade path; refund traces come from findRefundsTraceList
        // under order/refunds.
        String url = "https://api.mall.example/trade/V1.2.0/findOrderTrace";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void confirmBreachMoney(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // The endpoint segment is spelled comfirmBreachMoney, which differs from the method name.
        String url = "https://api.mall.example/trade/V1.2.0/comfirmBreachMoney";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void cancelTrainOrder(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Train orders are the only ones cancelled under train/order, separate from the trade,
        // storeConsumeOrder and service cancel endpoints.
        String url = "https://api.mall.example/train/order/V1.2.0/cancelTrainOrder";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

}
