/*
 * Tests the feedback screen without ShopServerRule: a submitted text is stored in the feedback
 * library's default conversation, and the logged-in phone is saved as the contact. The test reads
 * both back through a new FeedbackAgent built on the finished activity. Whitespace-only text is
 * refused before anything is stored.
 */
package com.obveza.store.seller.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.feedback.activity.FeedbackActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Writing feedback: it joins the feedback conversation with the user's phone as contact. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void submittedFeedbackJoinsTheConversationButBlankTextIsRefused() {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        FeedbackActivity feedback = Screens.open(FeedbackActivity.class, new Intent());
        EditText content = feedback.findViewById(R.id.et_content);

        // Three spaces count as empty, so the text is trimmed before the check.
        content.setText("   ");
        feedback.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        content.setText("配送太慢");
        // The counter shows typed characters over the limit: four characters give "4/200".
        assertEquals("4/200", ((TextView) feedback.findViewById(R.id.txSurplus)).getText().toString());
        feedback.findViewById(R.id.btnConfirm).performClick();
        // Submitting finishes the screen; the wait makes sure the conversation has been written
        // before it is read.
        ShopServerRule.await(feedback::isFinishing);

        // A fresh agent reads the stored conversation, so exactly one reply means the blank
        // attempt added nothing.
        FeedbackAgent agent = new FeedbackAgent(feedback);
        List<Reply> replies = agent.getDefaultConversation().getReplyList();
        assertEquals(1, replies.size());
        assertEquals("配送太慢", replies.get(0).content);
        // The contact map is keyed by the my_phone_num string resource, and its value is the login
        // phone.
        assertEquals("13800000000", agent.getUserInfo().getContact().get(feedback.getString(R.string.my_phone_num)));
        // The input is cleared after a successful submit.
        assertTrue(content.getText().toString().isEmpty());
    }
}
