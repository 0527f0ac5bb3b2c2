/*
 * Logs in through Screens.login and inserts a city into the address table, then sends a request
 * through HttpClient.post2 and checks both what it carried and what the reply did to the stored
 * state. ReplyHandler collects the Message that post2 delivers. The server, run by ShopServerRule
 * with "commonlib", answers with the expired-login code.
 */
package com.talmerix.vicinity.commonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Message;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ReplyHandler;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.Address;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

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
        // Stores token "t1" and user "u1" along with the phone, as the checks on the sent request
        // show.
        Screens.login(activity, "phone", "13800000000");
        ContentValues address = new ContentValues();
        address.put("city", "杭州");
        activity.getContentResolver().insert(Address.ADDRESS_CONTENT_URI, address);

        UserDataProvider provider = new UserDataProvider(activity);
        assertEquals("t1", provider.getToken());
        assertEquals("13800000000", provider.getPhone());
        assertEquals("杭州", provider.getCity());

        ReplyHandler handler = new ReplyHandler(activity);
        // JsonRequest takes the token from the stored login; the last assertion shows that a new
        // one built after the reply carries none.
        JsonRequest request = new JsonRequest(activity);
        request.putData(new JSONObject().put("nickName", "n"));
        // The two numbers are the what codes for success and failure; the reply still parses as a
        // BaseVo, so it arrives with what 1 even though its code says the login expired.
        HttpClient.getInstance().post2("http://api.mall.example/user/V1.2.0/info", handler, request, 1, 2, BaseVo.class);
        Message reply = handler.reply();

        JSONObject sent = new JSONObject(server.lastBody("/user/V1.2.0/info"));
        assertEquals("t1", sent.getString("token"));
        assertEquals("u1", sent.getJSONObject("data").getString("userId"));
        assertEquals(1, reply.what);
        assertEquals("4", ((BaseVo<?>) reply.obj).getCode());
        // By the time the reply is handed over, the token, user id and city read as empty strings,
        // not null.
        assertEquals("", provider.getToken());
        assertEquals("", provider.getUserId());
        assertEquals("", provider.getCity());
        assertTrue(new JsonRequest(activity).getString("token").isEmpty());
    }
}
