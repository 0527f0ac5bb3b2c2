package com.talmerix.vicinity.commonlibrary.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("httpclient");

    static class ReplyHandler extends ActivityHandler {
        volatile boolean replied;
        int what;
        Object obj;

        ReplyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            what = msg.what;
            obj = msg.obj;
            replied = true;
        }
    }

    private ReplyHandler post(String url) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyHandler handler = new ReplyHandler(activity);
        HttpClient.getInstance().post2(url, handler, new JSONObject().put("storeId", "17"), 1, 2,
                new TypeToken<BaseVo<Map<String, String>>>() {}.getType());
        ShopServerRule.await(() -> handler.replied);
        return handler;
    }

    @Test
    public void post2SendsToTheServerAndHandsTheParsedReplyToTheHandler() throws Exception {
        ReplyHandler handler = post("https://api.mall.example/store/V1.2.0/info?machineCode=m1");

        ShopServer.Request request = server.requests().get(0);
        assertEquals("POST /store/V1.2.0/info machineCode=m1", request.method + " " + request.path + " " + request.query);
        assertEquals("{\"storeId\":\"17\"}", server.lastBody("/info"));
        assertEquals(1, handler.what);
        @SuppressWarnings("unchecked")
        BaseVo<Map<String, String>> vo = (BaseVo<Map<String, String>>) handler.obj;
        assertEquals("0", vo.getCode());
        assertEquals("Corner shop", vo.getData().get("name"));
    }

    @Test
    public void aReplyThatIsNoJsonGoesToTheFailureMessageWithTheReply() throws Exception {
        ReplyHandler handler = post("http://mallmobile.api.example/store/V1.2.0/broken");

        assertEquals(2, handler.what);
        assertEquals("<html>Bad Gateway</html>", handler.obj);
    }
}
