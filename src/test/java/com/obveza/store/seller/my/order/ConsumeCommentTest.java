/*
 * Checks commenting on a consume order that has been used. From the details screen the comment
 * button starts the publish screen with the order. The consume comment screen is opened directly
 * with an order read from the recorded reply; it refuses empty text, and a failed picture upload
 * must leave no dialog showing. Every screen opened through Screens is closed after each test.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommentPublishActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeCommentActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeDetailsActivity;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A used consume order: commenting it from its details; the consume comment screen needs text. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeCommentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/consume_used");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void commentOpensTheCommentScreenWithTheOrdersGoodsAndSendsTheText() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        OrderConsumeDetailsActivity details = Screens.open(OrderConsumeDetailsActivity.class,
                new Intent().putExtra("orderId", "c200"));
        // The refresh layout becomes visible once the detail reply is shown, so the wait marks a
        // loaded order.
        ShopServerRule.await(() -> details.findViewById(R.id.swipeToLoadLayout).getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.order_status_has_use), ((TextView) details.findViewById(R.id.tv_order_status)).getText().toString());
        details.findViewById(R.id.btn_comment).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderCommentPublishActivity.class.getName(), started.getComponent().getClassName());
        // The order goes to the publish screen as a serializable extra.
        OrderVo commented = (OrderVo) started.getSerializableExtra("orderDetails");
        // The picture URL carries an image-size suffix, which the order's items hold before the
        // publish screen starts.
        assertEquals("https://img.example/car.jpg?imageView2/0/w/200/h/150",
                commented.getOrderItems().get(0).getNewMainPicPrl());
        OrderCommentPublishActivity comment = Screens.open(OrderCommentPublishActivity.class, started);
        // The first child of the comment list is the row for the order's only goods.
        View row = ((ViewGroup) comment.findViewById(R.id.clv_comment_list)).getChildAt(0);
        assertEquals("洗车", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        ((EditText) row.findViewById(R.id.et_text_msg)).setText("洗得很干净");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        // This request wraps the order id, store id and comment list in its data member.
        JSONObject data = Screens.data(server.lastBody("/trade/V2.1.0/commitComment"));
        assertEquals("c200", data.getString("orderId"));
        assertEquals("s9", data.getString("storeId"));
        JSONObject sent = data.getJSONArray("orderCommentList").getJSONObject(0);
        assertEquals("ci2", sent.getString("orderItemId"));
        assertEquals("洗得很干净", sent.getString("content"));
        assertEquals(589865, shadowOf(comment).getResultCode());
    }

    /** The consume comment screen, which nothing starts, opened by its Intent with the consume order. */
    private static OrderConsumeCommentActivity openConsumeComment() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        // Reads the same recorded detail reply the server would send and turns it into the order
        // object the screen expects.
        ConsumeOrderVo order = Screens.read("orders/consume_used/storeConsumeOrder/V1.2.0/detail", ConsumeOrderVo.class);
        return Screens.open(OrderConsumeCommentActivity.class,
                new Intent().putExtra("orderDetails", order).putExtra("orderId", "c200"));
    }

    @Test
    public void consumeCommentScreenNeedsTextAndSendsItForTheOrdersItem() throws Exception {
        OrderConsumeCommentActivity comment = openConsumeComment();

        comment.findViewById(R.id.btn_publish_comment).performClick();
        // Publishing with no text shows the not-null toast and sends nothing.
        assertEquals(comment.getString(R.string.comment_content_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/commitComment"));

        ((EditText) comment.findViewById(R.id.et_comment_msg)).setText("洗得很干净");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        // This endpoint's data is an array of comments, so it is read directly rather than through
        // Screens.data.
        JSONObject sent = new JSONObject(server.lastBody("/storeConsumeOrder/V1.2.0/commitComment")).getJSONArray("data").getJSONObject(0);
        assertEquals("c200", sent.getString("orderId"));
        assertEquals("ci2", sent.getString("orderItemId"));
        assertEquals("p9", sent.getString("storeSkuId"));
        assertEquals("洗得很干净", sent.getString("content"));
        assertEquals("u1", sent.getString("userId"));
    }

    @Test
    public void aFailedPictureUploadClosesTheLoadingDialog() throws Exception {
        OrderConsumeCommentActivity comment = openConsumeComment();
        // A picture path is added so that publishing must upload it before it can send the
        // comment.
        comment.addPictures(new ArrayList<>(Collections.singletonList(
                new File(comment.getCacheDir(), "car.jpg").getPath())));
        ((EditText) comment.findViewById(R.id.et_comment_msg)).setText("洗得很干净");

        System.setProperty("shop.server", "http://127.0.0.1:1"); // the server can't be reached
        comment.findViewById(R.id.btn_publish_comment).performClick();
        // The failure is seen through the update-fail toast, after which no shown dialog may still
        // be open.
        ShopServerRule.await(() -> comment.getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
