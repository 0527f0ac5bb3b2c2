/*
 * Starts SellerService the way the main screen does, for a logged-in user. The test binds the
 * service, attaches an activity to it and dispatches "startSellerService" through the
 * CallbackRegistry singleton, after which the push client binds its client id to the user. Each
 * test then sends a registry event or a push payload and waits on the requests the stub server
 * logs or on stored preferences. A recorder listener collects every event name dispatched. It is
 * added in setup and removed in teardown, together with stopping push and clearing the client id
 * property, so nothing leaks into later tests.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.obveza.store.seller.common.service.SellerService;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * SellerService bound and given its screen as MainActivity does, with a logged-in user: push starts,
 * its client id is bound to the user, a pushed order message opens the order, and the service's
 * other duties answer their events.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndSellerServiceTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("sellercommon");

    /**
     * The controller is kept so that teardown can unbind and destroy the same service instance it
     * created.
     */
    private ServiceController<SellerService> service;
    private final List<String> events = new ArrayList<>();
    /**
     * Every event name the registry dispatches is appended here, so tests can wait for events that
     * the service itself announces.
     */
    private final CallbackRegistry.Listener recorder = (sender, event) -> events.add(event);

    @Before
    public void bindAsMainActivityDoes() {
        Application app = RuntimeEnvironment.getApplication();
        // The userId "u1" checked in the request bodies below is the user this login leaves
        // behind.
        Screens.login(app);
        // The push binding later sends this value as its channelId, so it has to be set before the
        // service starts push.
        System.setProperty("push.clientid", "cid-123");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(SellerService.class).create().bind();
        // The activity is attached before the start event, because the service opens screens such
        // as the order details from it.
        service.get().attachActivity(main);
        CallbackRegistry.getInstance().addListener(recorder);
        CallbackRegistry.getInstance().dispatch(null, "startSellerService");
    }

    @After
    public void unbind() {
        CallbackRegistry.getInstance().removeListener(recorder);
        // The service is unbound before it is destroyed, in the reverse order of create-then-bind.
        service.unbind().destroy();
        PushManager.getInstance().stopService(RuntimeEnvironment.getApplication());
        System.clearProperty("push.clientid");
    }

    private int count(String pathEnd) {
        // Paths are matched by suffix, so any host or prefix in front of the logged path is
        // ignored.
        return (int) server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    @Test
    public void pushClientIdIsBoundToTheUserAndAFailedBindIsTriedOnceMore() throws Exception {
        // Two binding requests arrive: the stub fails the first, and the app sends it once more.
        ShopServerRule.await(() -> count("/push/V1.2.0/binding") == 2);
        JSONObject sent = new JSONObject(server.lastBody("/push/V1.2.0/binding")).getJSONObject("data");
        assertEquals("cid-123", sent.getString("channelId"));
        assertEquals("u1", sent.getString("userId"));
        // deviceType is sent as the string "3" together with the client id and the user id.
        assertEquals("3", sent.getString("deviceType"));
        // The pause and looper idle give any further retry time to fire; the count staying at 2
        // shows that only one retry is made.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, count("/push/V1.2.0/binding"));
    }

    @Test
    public void pushedOrderMessageOpensTheOrderAndMarksItRead() throws Exception {
        // The payload is typed "401", and its message content "m1" is the message id the app looks
        // up.
        String payload = "{\"msgTypeCustom\":\"401\",\"message\":{\"content\":\"m1\"}}";
        // sendMessage returns true once the payload has been handed to the push receiver.
        assertTrue(PushManager.getInstance().sendMessage(payload.getBytes("UTF-8")));
        Application app = RuntimeEnvironment.getApplication();
        Intent[] opened = new Intent[1];
        // getNextStartedActivity pops the intent, so the lambda stores it while polling; it would
        // be gone if fetched again afterwards.
        ShopServerRule.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OrderCommonDetailsActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("o77", opened[0].getStringExtra("orderId"));
        // The app first asks /mymessage/V1.2.0/id about message m1, and the order id "o77" it
        // opens comes from that reply.
        assertEquals("m1", new JSONObject(server.lastBody("/mymessage/V1.2.0/id")).getJSONObject("data").getString("msgId"));
        ShopServerRule.await(() -> server.lastBody("/mymessage/V1.2.0/read") != null);
        JSONObject read = new JSONObject(server.lastBody("/mymessage/V1.2.0/read")).getJSONObject("data");
        // Marking the message read sends its id inside a one-element msgIds array along with the
        // user id.
        assertEquals("[\"m1\"]", read.getJSONArray("msgIds").toString());
        assertEquals("u1", read.getString("userId"));
    }

    @Test
    public void userInfoIsKeptAndAnnounced() {
        CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
        Application app = RuntimeEnvironment.getApplication();
        // The refreshUserInfo event comes only after the reply has been stored, so once it is seen
        // the preferences below can be read.
        ShopServerRule.await(() -> events.contains("refreshUserInfo"));
        assertEquals("88.50", PreferencesUtils.getString(app, "balance"));
        assertEquals("120", PreferencesUtils.getString(app, "points"));
        assertEquals("3", PreferencesUtils.getString(app, "couponsNumber"));
    }

    @Test
    public void shopIdAndData1OutliveTheShareConfigRefresh() {
        CallbackRegistry.getInstance().dispatch(null, "getSharePresents");
        // The first refresh has to finish before the values are set, or its reply could overwrite
        // them after they were written.
        ShopServerRule.await(() -> count("/voucher/V1.2.0/findRecommendAcvitity") == 1);
        UserDataManager user = new UserDataManager(RuntimeEnvironment.getApplication());
        user.setShopId("s9");
        user.setData1("1");
        CallbackRegistry.getInstance().dispatch(null, "getSharePresents");
        // The second refresh completing while shopId and data1 keep their values shows that the
        // share config reply leaves them alone.
        ShopServerRule.await(() -> count("/voucher/V1.2.0/findRecommendAcvitity") == 2);
        assertEquals("s9", user.getShopId());
        assertEquals("1", user.getData1());
    }

    @Test
    public void aFailedSignInLetsTheNextSignInBeSent() {
        // The data file's reply is no JSON, which the app takes as a failed request.
        CallbackRegistry.getInstance().dispatch(null, "signInApp");
        ShopServerRule.await(() -> count("/buyer/V2.0.0/signInApp") == 1);
        // Dispatching again on every poll until a second request shows up proves that the failed
        // first sign-in did not leave the next one blocked.
        ShopServerRule.await(() -> {
            CallbackRegistry.getInstance().dispatch(null, "signInApp");
            return count("/buyer/V2.0.0/signInApp") >= 2;
        });
    }
}
