package com.obveza.store.seller.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveza.store.R;
import com.obveza.store.seller.message.activity.MessageDetailsActivity;
import com.obveza.store.seller.message.vo.MessageVo.DataBean.MsgListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One message, handed over by the message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailsTest {

    @Test
    public void showsTheHandedMessageAndGoesBack() {
        MsgListBean message = new Gson().fromJson("{\"id\":\"m1\",\"messageName\":\"系统通知\",\"content\":\"周六停水\"}",
                MsgListBean.class);
        Intent intent = new Intent().putExtra("messageDetails", message);
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.my_message), text(activity, R.id.tv_title));
        assertEquals("系统通知", text(activity, R.id.tv_msg_title));
        assertEquals("周六停水", text(activity, R.id.tv_msg_content));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String text(MessageDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
