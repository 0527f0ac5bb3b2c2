/*
 * Opens the message list against the "messages_empty" responses, which return no messages. The
 * test waits for the empty view, then checks that the list and the title bar's edit button are
 * both hidden.
 */
package com.obveza.store.seller.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.seller.message.activity.MessageMainActivity;
import com.obveza.store.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No messages: the list gives way to the empty view and editing is not offered. */
@RunWith(RobolectricTestRunner.class)
public class MessageEmptyTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("messages_empty");

    @Test
    public void anEmptyListShowsTheEmptyViewWithoutTheEditButton() {
        MessageMainActivity activity = Robolectric.buildActivity(MessageMainActivity.class, new Intent()).setup().get();
        View empty = activity.findViewById(R.id.noData);
        // The empty view is shown only after the reply arrives, so the test waits for it before
        // checking the other views.
        ShopServerRule.await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.listMessage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right).getVisibility());
    }
}
