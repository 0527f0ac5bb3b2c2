/*
 * Exercises the home tab inside MainActivity, using a fixed location supplied through system
 * properties and the "homepage" server responses. locateAt writes the PLACE pairs before the
 * screen starts, and forgetPlace clears them after every test. A test that skips locateAt
 * therefore has no location, and the failed-locate test depends on that. Each test starts the
 * screen through the MainScreen rule and waits for the asynchronous loads to fill the views. It
 * then checks the request bodies and the activity intents that clicks start.
 */
package com.obveza.store.seller.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.init.MainScreen;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsColumnActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.homepage.view.CouponDialog;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.my.address.activity.ChooseAddressActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab: it locates the user, then loads the nearest shop, its adverts, goods columns and
 * operate blocks from the server, and each entry opens its screen; a signed-in user gets the
 * unread message dot and, after a first login, the register coupons dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("homepage");
    @Rule
    public MainScreen screen = new MainScreen();

    /**
     * Flat name/value pairs read two at a time: each even index is a property name and the next
     * index holds its value. The city and place name reappear joined in the location label and as
     * cityName and address in the nearest-shop query.
     */
    private static final String[] PLACE = {"location.latitude", "22.54", "location.longitude", "114.05",
            "location.city", "深圳市", "location.district", "福田区", "location.name", "碧海花园"};

    /**
     * Must run before screen.start, because the screen reads the location as it loads.
     */
    private static void locateAt() {
        for (int i = 0; i < PLACE.length; i += 2) {
            System.setProperty(PLACE[i], PLACE[i + 1]);
        }
    }

    /**
     * Clearing after every test keeps a fixed location from leaking into a later test that expects
     * locating to fail.
     */
    @After
    public void forgetPlace() {
        for (int i = 0; i < PLACE.length; i += 2) {
            System.clearProperty(PLACE[i]);
        }
    }

    /**
     * Returns null when no activity was started, so the assertion fails with a message rather than
     * a NullPointerException.
     */
    private static String nextStarted(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void locatedHomeShowsTheNearestShopsPageAndOpensItsEntries() throws Exception {
        locateAt();
        MainActivity main = screen.start(null);
        RecyclerView operates = (RecyclerView) main.findViewById(R.id.rv_operate_list);
        RecyclerView columns = (RecyclerView) main.findViewById(R.id.cloud_store_column_recycle_view);
        View banner = main.findViewById(R.id.home_page_banner);
        // Waits for all three loads together (operate items, the fruit column and the banner
        // advert text), because any one of them can arrive before the others.
        ShopServerRule.await(() -> operates.getAdapter().getItemCount() > 0
                && MainScreen.texts(columns).contains("水果") && MainScreen.texts(banner).contains("春季上新"));

        // The label joins city and place name with an em dash (U+2014).
        assertEquals("深圳市\u2014碧海花园", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
        // The request wraps its fields in a "data" object; the nearest-shop query carries the
        // located city and the place name as address.
        JSONObject shopQuery = new JSONObject(server.lastBody("/index/V2.0.0/getNearlyShop")).getJSONObject("data");
        assertEquals("深圳市", shopQuery.getString("cityName"));
        assertEquals("碧海花园", shopQuery.getString("address"));
        // the operate request names the shop that the store info gave
        assertEquals("s1", new JSONObject(server.lastBody("/index/V2.3.0/getOpreateFieldList"))
                .getJSONObject("data").getString("storeId"));

        // one header and two products; the only page is loaded, so no loading footer
        assertEquals(3, operates.getAdapter().getItemCount());
        List<String> texts = MainScreen.texts(operates);
        assertTrue(texts.toString(), texts.contains("鲜牛奶") && texts.contains("¥12.50") && texts.contains("全麦面包"));

        // the banner shows the server's adverts; one opens its target, the coupon centre
        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        // The started intent carries the advert's target in its "url" extra; only the path at its
        // end is compared.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/voucher/V1.2.0/goVoucherCenter"));

        // the server's column takes the drink slot among the four default columns
        assertEquals(4, columns.getAdapter().getItemCount());
        assertTrue(MainScreen.texts(columns).toString(), MainScreen.texts(columns).get(1).equals("水果"));

        // a product opens its details, a column its goods list, the member card asks to log in first
        operates.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("g1", details.getStringExtra("goodsId"));
        columns.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsColumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c9", column.getStringExtra("iconId"));
        assertEquals("s1", column.getStringExtra("storeId"));
        // Position 3 is the member card; with nobody signed in, the click starts LoginActivity
        // instead of the card's screen.
        columns.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void signedInUserSeesUnreadMessagesAndTheRegisterCoupons() throws Exception {
        locateAt();
        // Signing in before the screen starts means the first load already has a user and fetches
        // the unread state that shows the red dot.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13812345678");
        MainActivity main = screen.start(null);
        ShopServerRule.await(() -> main.findViewById(R.id.redMessage).getVisibility() == View.VISIBLE);

        // a first login asks for the register coupons and shows their total
        new UserDataManager(main).showCouponDialog();
        // The dialog appears only after the coupons reply, so the test waits for it to be the
        // latest dialog.
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertEquals("u1", Screens.data(server.lastBody("/get_register_coupons")).getString("userId"));
        // The top tip shows the coupons' total; only whether it contains "15" is checked.
        assertTrue(((TextView) coupons.findViewById(R.id.top_tips_tv)).getText().toString().contains("15"));
        // The bottom tip both dismisses the dialog and opens the user's vouchers page in
        // MyWebViewActivity.
        coupons.findViewById(R.id.bottom_tips_tv).performClick();
        assertFalse(coupons.isShowing());
        Intent voucher = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), voucher.getComponent().getClassName());
        assertTrue(voucher.getStringExtra("url").endsWith("/voucher/V1.2.0/goMyVoucher"));
    }

    @Test
    public void failedLocateWithoutSavedAddressOffersToChooseOne() {
        // Without locateAt and without a saved address, locating fails, and the screen shows the
        // failure layout with a link for choosing an address by hand.
        MainActivity main = screen.start(null);
        ShopServerRule.await(() -> main.findViewById(R.id.locate_fail_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.choose_by_hand_tv).performClick();
        assertEquals(ChooseAddressActivity.class.getName(), nextStarted(main));
    }
}
