/*
 * Opens the order search screen with a search type, a preset keyword and an OrderNumVo carrying
 * status code 3, and checks the request and rows that come back. With the order search type, the
 * keyword and status go to userOrders; an empty word is refused with a toast and no new request,
 * and a new word is searched again. With the refund search type, the keyword goes to the refund
 * list endpoint as skuName, and userOrders is never called.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommonSearchActivity;
import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching my orders, and my refunds, by a typed word, as the search history screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/search");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * searchType selects between order search and refund search. Both tests share the login, the
     * keyword and the status-3 tab.
     */
    private OrderCommonSearchActivity open(String searchType) {
        Screens.login(RuntimeEnvironment.getApplication());
        OrderNumVo tab = new OrderNumVo();
        tab.setStatusCode("3");
        Intent intent = new Intent().putExtra("searchType", searchType).putExtra("searchKeyword", "苹果")
                .putExtra("orderNumData", tab);
        return Screens.open(OrderCommonSearchActivity.class, intent);
    }

    @Test
    public void findsOrdersByTheTypedWordAndSearchesAgainWithANewOne() throws Exception {
        OrderCommonSearchActivity activity = open("searchTypeOrderCommon");
        ListView list = activity.findViewById(R.id.listOrder);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 1);
        JSONObject sent = Screens.data(server.lastBody("/trade/V2.1.0/userOrders"));
        assertEquals("苹果", sent.getString("keyword"));
        // The status sent comes from the OrderNumVo status code, not from the keyword.
        assertEquals("3", sent.getString("status"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("苹果汁", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("待收货", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        // A to-be-received row offers the logistics button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_logistics).getVisibility());

        EditText word = activity.findViewById(R.id.et_search);
        word.setText("");
        // The request count is snapshotted so the refused search can be shown to send nothing.
        int asked = server.requests().size();
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests().size());

        word.setText("香蕉");
        activity.findViewById(R.id.tv_right).performClick();
        // Waits for the count to grow past the snapshot before reading the new keyword.
        ShopServerRule.await(() -> server.requests().size() > asked);
        assertEquals("香蕉", Screens.data(server.lastBody("/trade/V2.1.0/userOrders")).getString("keyword"));
    }

    @Test
    public void refundSearchListsTheRefundsOfTheWord() throws Exception {
        OrderCommonSearchActivity activity = open("searchTypeOrderCommonRefund");
        ListView list = activity.findViewById(R.id.listOrder);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 1);
        // The refund search sends the word as skuName to the refund list endpoint.
        assertEquals("苹果", Screens.data(server.lastBody("/storeConsumeOrder/V1.2.0/getUserRefundOrderList")).getString("skuName"));
        // The refund path must never touch the order search endpoint.
        assertNull(server.lastBody("/trade/V2.1.0/userOrders"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.refund_status_seller_refused_), ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        // A refund the seller refused offers the customer-service button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_apply_custmomer_service).getVisibility());
    }
}
