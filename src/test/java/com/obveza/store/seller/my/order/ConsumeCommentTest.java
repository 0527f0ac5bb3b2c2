package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderConsumeCommentActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeDetailsActivity;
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

/** A used consume order: commenting it from its details, text required. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeCommentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/consume_used");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void commentNeedsTextAndIsSentForTheOrdersItem() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        OrderConsumeDetailsActivity details = Screens.open(OrderConsumeDetailsActivity.class,
                new Intent().putExtra("orderId", "c200"));
        ShopServerRule.await(() -> details.findViewById(R.id.swipeToLoadLayout).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.order_status_has_use), ((android.widget.TextView) details.findViewById(R.id.tv_order_status)).getText().toString());
        details.findViewById(R.id.btn_comment).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderConsumeCommentActivity.class.getName(), started.getComponent().getClassName());
        OrderConsumeCommentActivity comment = Screens.open(OrderConsumeCommentActivity.class, started);

        comment.findViewById(R.id.btn_publish_comment).performClick();
        assertEquals(comment.getString(R.string.comment_content_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/commitComment"));

        ((EditText) comment.findViewById(R.id.et_comment_msg)).setText("洗得很干净");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        JSONObject sent = new JSONObject(server.lastBody("/storeConsumeOrder/V1.2.0/commitComment")).getJSONArray("data").getJSONObject(0);
        assertEquals("c200", sent.getString("orderId"));
        assertEquals("ci2", sent.getString("orderItemId"));
        assertEquals("洗得很干净", sent.getString("content"));
        assertEquals("u1", sent.getString("userId"));
        assertEquals(589865, shadowOf(comment).getResultCode());
    }
}
