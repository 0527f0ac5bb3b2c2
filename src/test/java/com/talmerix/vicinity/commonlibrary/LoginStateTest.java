package com.talmerix.vicinity.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Message;

import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.Address;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.vo.User;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user and chosen address live in CommonProvider's tables: requests carry the stored
 * token and user id, and a reply with code 4 (login expired) clears both tables.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("commonlib");

    @Test
    public void requestCarriesTokenAndExpiredLoginClearsUserAndAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues user = new ContentValues();
        user.put("userId", "u42");
        user.put("token", "tok-abc");
        user.put("phone", "13800000000");
        activity.getContentResolver().insert(User.USER_CONTENT_URI, user);
        ContentValues address = new ContentValues();
        address.put("city", "杭州");
        activity.getContentResolver().insert(Address.ADDRESS_CONTENT_URI, address);

        UserDataProvider provider = new UserDataProvider(activity);
        assertEquals("tok-abc", provider.getToken());
        assertEquals("13800000000", provider.getPhone());
        assertEquals("杭州", provider.getCity());

        final Message[] reply = new Message[1];
        ActivityHandler handler = new ActivityHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        JsonRequest request = new JsonRequest(activity);
        request.putData(new JSONObject().put("nickName", "n"));
        HttpClient.getInstance().post2("http://api.mall.example/user/V1.2.0/info", handler, request, 1, 2, BaseVo.class);
        ShopServerRule.await(() -> reply[0] != null);

        JSONObject sent = new JSONObject(server.lastBody("/user/V1.2.0/info"));
        assertEquals("tok-abc", sent.getString("token"));
        assertEquals("u42", sent.getJSONObject("data").getString("userId"));
        assertEquals(1, reply[0].what);
        assertEquals("4", ((BaseVo<?>) reply[0].obj).getCode());
        assertEquals("", provider.getToken());
        assertEquals("", provider.getUserId());
        assertEquals("", provider.getCity());
        assertTrue(new JsonRequest(activity).getString("token").isEmpty());
    }
}
