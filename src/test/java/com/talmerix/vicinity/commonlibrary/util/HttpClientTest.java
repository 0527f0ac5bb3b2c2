/*
 * Checks HttpClient.post2's failure path: a reply body that does not parse as JSON reaches the
 * handler with the failure what code and the raw body as obj. ShopServerRule, run with
 * "httpclient", serves that body.
 */
package com.talmerix.vicinity.commonlibrary.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.obveza.store.testing.ReplyHandler;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("httpclient");

    @Test
    public void aReplyThatIsNoJsonGoesToTheFailureMessageWithTheReply() throws Exception {
        ReplyHandler handler = new ReplyHandler(Robolectric.buildActivity(Activity.class).setup().get());
        HttpClient.getInstance().post2("http://mallmobile.api.example/store/V1.2.0/broken", handler,
                new JSONObject(), 1, 2, BaseVo.class);
        Message reply = handler.reply();

        // The 1 and 2 passed to post2 are its success and failure what codes, so 2 shows that the
        // failure path was taken, and obj carries the body as received.
        assertEquals(2, reply.what);
        assertEquals("<html>Bad Gateway</html>", reply.obj);
    }
}
