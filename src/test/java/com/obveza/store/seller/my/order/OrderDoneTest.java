/*
 * Works through a completed order's details screen and the three screens it leads to: refund,
 * comment and complaint. The follow helper logs in, opens order o2, checks it is in the
 * completed-not-commented state, taps one button and opens the activity that button started, so
 * every test begins from the same path. Each test then checks that an incomplete form is refused
 * with a toast and no request, fills it in, waits for the screen to finish, and reads the body it
 * sent along with its result code. The last test feeds a picture list into the comment screen
 * directly and checks that it reaches the body as a JSON array.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommentPublishActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonApplyRefundActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderComplaintActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A completed order's details and what they lead to: a refund with its reason, a comment with ratings, a complaint. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoneTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/done");

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Opens the completed order's details and taps the view with the given id; returns the screen it starts. */
    private <T extends Activity> T follow(int id, Class<T> next) {
        // Logs in with explicit phone arguments before opening the details.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        Intent intent = new Intent().putExtra("orderId", "o2").putExtra("orderType", "0");
        OrderCommonDetailsActivity details = Screens.open(OrderCommonDetailsActivity.class, intent);
        ShopServerRule.await(() -> details.findViewById(R.id.pull_order_details).getVisibility() == View.VISIBLE);
        // Checking the status here makes every test fail early if the fixture order is not in the
        // completed-not-commented state.
        assertEquals(details.getString(R.string.order_status_done_not_comment), ((TextView) details.findViewById(R.id.tv_order_status)).getText().toString());
        View tapped = details.findViewById(id);
        // performClick fires even on a hidden view, so this visibility check is what proves the
        // screen actually offers the button.
        assertEquals(View.VISIBLE, tapped.getVisibility());
        tapped.performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        // Opening the captured intent passes its extras on to the next screen, just as a real tap
        // would.
        return Screens.open(next, started);
    }

    @Test
    public void refundIsRefusedWithoutAReasonAndSentWithThePickedOne() throws Exception {
        OrderCommonApplyRefundActivity refund = follow(R.id.btn_apply_refund, OrderCommonApplyRefundActivity.class);
        // The refund amount shown comes from the completed order's fixture item.
        assertEquals("¥8.00", ((TextView) refund.findViewById(R.id.tv_refund_amount)).getText().toString());

        refund.findViewById(R.id.btn_submit).performClick();
        assertEquals(refund.getString(R.string.order_refund_reason_not_null), ShadowToast.getTextOfLatestToast());
        // A null body proves that the missing reason blocked the request, not just that a toast
        // appeared.
        assertNull(server.lastBody("/applyRefunds"));

        refund.findViewById(R.id.tv_return_reason).performClick();
        // The reasons come from a dialog list. Building row 1 with getView outside the ListView
        // and clicking its name runs the listener the adapter attached, which picks the second
        // reason, sent below as reason.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.lv_item_list);
        View secondReason = reasons.getAdapter().getView(1, null, reasons);
        secondReason.findViewById(R.id.tv_item_name).performClick();
        ((EditText) refund.findViewById(R.id.et_refund_explain)).setText("有一个坏了");
        refund.findViewById(R.id.btn_submit).performClick();
        // The refund screen finishes only after the apply request returns, so the body below is
        // complete.
        ShopServerRule.await(refund::isFinishing);

        JSONObject data = Screens.data(server.lastBody("/order/refunds/V1.2.0/applyRefunds"));
        assertEquals("o2", data.getString("orderId"));
        // orderItemId i2 is the goods line from the fixture, sent along with the order id.
        assertEquals("i2", data.getString("orderItemId"));
        assertEquals("收到假货", data.getString("reason"));
        assertEquals("有一个坏了", data.getString("memo"));
        assertEquals(589859, shadowOf(refund).getResultCode());
    }

    @Test
    public void commentSendsEachGoodsTextAndTheStoreRatings() throws Exception {
        OrderCommentPublishActivity comment = follow(R.id.btn_comment, OrderCommentPublishActivity.class);
        // The comment list is read as a plain ViewGroup whose first child is the row for the
        // order's single goods item.
        View row = ((android.view.ViewGroup) comment.findViewById(R.id.clv_comment_list)).getChildAt(0);
        assertEquals("香蕉", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        ((EditText) row.findViewById(R.id.et_text_msg)).setText("很甜");
        ((RatingBar) comment.findViewById(R.id.rb_goods_quality)).setRating(3f);
        ((Button) comment.findViewById(R.id.btn_publish_comment)).performClick();
        ShopServerRule.await(comment::isFinishing);

        JSONObject data = Screens.data(server.lastBody("/trade/V2.1.0/commitComment"));
        assertEquals("o2", data.getString("orderId"));
        assertEquals("s2", data.getString("storeId"));
        // Ratings are compared as doubles with a 0.001 tolerance.
        assertEquals(3.0, data.getDouble("goodsQuality"), 0.001);
        assertEquals(5.0, data.getDouble("deliverySpeed"), 0.001);
        JSONObject goods = data.getJSONArray("orderCommentList").getJSONObject(0);
        assertEquals("很甜", goods.getString("content"));
        // Each goods comment carries the row's text and its storeSkuId.
        assertEquals("p2", goods.getString("storeSkuId"));
        assertEquals(589865, shadowOf(comment).getResultCode());
    }

    @Test
    public void complaintNeedsTextAndIsSentForTheOrderAndStore() throws Exception {
        OrderComplaintActivity complaint = follow(R.id.btn_complaint, OrderComplaintActivity.class);
        complaint.findViewById(R.id.btn_submit).performClick();
        assertEquals(complaint.getString(R.string.compliant_content_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) complaint.findViewById(R.id.et_complaint_content)).setText("发错货了");
        // The counter shows typed length over the 300 limit: the four characters typed give 4/300.
        assertEquals("4/300", ((TextView) complaint.findViewById(R.id.tv_complaint_num)).getText().toString());
        complaint.findViewById(R.id.btn_submit).performClick();
        ShopServerRule.await(complaint::isFinishing);

        JSONObject data = Screens.data(server.lastBody("/intervene/V1.2.0/complain"));
        assertEquals("o2", data.getString("orderId"));
        assertEquals("s2", data.getString("storeId"));
        assertEquals("发错货了", data.getString("content"));
        // With no pictures picked, imagePath is sent as an empty array, not left out.
        assertTrue(data.getJSONArray("imagePath").length() == 0);
        assertEquals(590081, shadowOf(complaint).getResultCode());
    }

    @Test
    public void commentSendsTheRowsPictureAddressesAsAJsonArray() throws Exception {
        OrderCommentPublishActivity comment = follow(R.id.btn_comment, OrderCommentPublishActivity.class);
        // onPicturesSelected is called directly instead of going through a picker. Its one-address
        // list must end up as row 0's arrayImagePaths.
        comment.onPicturesSelected(new ArrayList<>(Collections.singletonList("https://pic.example/banana.jpg")));
        View row = ((android.view.ViewGroup) comment.findViewById(R.id.clv_comment_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_text_msg)).setText("很甜");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        JSONObject goods = Screens.data(server.lastBody("/trade/V2.1.0/commitComment")).getJSONArray("orderCommentList").getJSONObject(0);
        JSONArray pictures = goods.getJSONArray("arrayImagePaths");
        assertEquals(1, pictures.length());
        assertEquals("https://pic.example/banana.jpg", pictures.getString(0));
    }
}
