/*
 * Tests the signed-in user's message list against the "messages" responses. The @Before step logs
 * in, opens the screen and waits for the two-row first page, so both tests start from the same
 * list held in the activity and list fields. rows and row read through the adapter, so they
 * reflect its current data whether or not a row is on screen.
 */
package com.obveza.store.seller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.message.activity.MessageDetailsActivity;
import com.obveza.store.seller.message.activity.MessageMainActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The logged-in user's messages: paging, opening one in its details screen, deleting the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class MessageMainTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("messages");

    private MessageMainActivity activity;
    private ListView list;

    @Before
    public void openAsUserU1() {
        // Logging in with no extra pairs gives user "u1", which the list request's userId
        // confirms.
        Screens.login(RuntimeEnvironment.getApplication());
        activity = Screens.open(MessageMainActivity.class, new Intent());
        list = activity.findViewById(R.id.listMessage);
        ShopServerRule.await(() -> rows() == 2);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void pagesThroughTheListAndOpensAMessage() throws Exception {
        JSONObject first = Screens.data(server.lastBody("/getMyMessageList"));
        assertEquals("1", first.getString("pageNumber"));
        assertEquals("10", first.getString("pageSize"));
        assertEquals("u1", first.getString("userId"));
        View row = row(0);
        assertEquals("系统通知", text(row, R.id.tvTitle));
        // The content line differs by message: the first row shows a date, and the second shows an
        // order number after its label.
        assertEquals("2024-05-01", text(row, R.id.tvContent));
        assertEquals("未读", text(row, R.id.tvIsRead));
        assertEquals("单号：A2", text(row(1), R.id.tvContent));

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        ShopServerRule.await(() -> rows() == 4);
        assertEquals("2", Screens.data(server.lastBody("/getMyMessageList")).getString("pageNumber"));

        // The click marks the row read locally at once and starts the details screen; the server
        // is told asynchronously, hence the wait on markMessagesAsRead.
        row(0).performClick();
        assertEquals("已读", text(row(0), R.id.tvIsRead));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        ShopServerRule.await(() -> server.lastBody("/markMessagesAsRead") != null);
        assertEquals("m1", Screens.data(server.lastBody("/markMessagesAsRead")).getString("msgId"));
        MessageDetailsActivity details = Screens.open(MessageDetailsActivity.class, next);
        View page = details.getWindow().getDecorView();
        assertEquals(details.getString(R.string.my_message), text(page, R.id.tv_title));
        assertEquals("系统通知", text(page, R.id.tv_msg_title));
        assertEquals("周六停水", text(page, R.id.tv_msg_content));
        details.findViewById(R.id.img_back).performClick();
        // The back image finishes the details screen.
        assertTrue(details.isFinishing());
    }

    @Test
    public void deletesOnlyTheSelectedMessages() throws Exception {
        // The right title button turns on edit mode, which shows the delete bar.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDelete).getVisibility());
        // With nothing selected, delete only shows a toast and sends no request.
        activity.findViewById(R.id.tvDelete).performClick();
        assertEquals("请选择你要删除的消息", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/deleteMessages"));

        // In edit mode a row click selects the row instead of opening it, which is why no activity
        // has been started by the end.
        row(1).performClick();
        activity.findViewById(R.id.tvDelete).performClick();
        ShopServerRule.await(() -> "删除消息成功".equals(ShadowToast.getTextOfLatestToast()));

        // Selected ids are each followed by a comma, so a single selection is sent as "m2,".
        assertEquals("m2,", Screens.data(server.lastBody("/deleteMessages")).getString("msgIds"));
        assertEquals(View.GONE, activity.findViewById(R.id.rlDelete).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private int rows() {
        // Footer views such as a loading footer are counted by the adapter, so they are subtracted
        // to leave message rows only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Passing null as the recycled view makes the adapter build a new row view for the position
     * from its current data.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
