/*
 * Tests the delivery-address chooser: a row from the user's list, or a place picked on the map, is
 * saved through AddressStore as the current address. In both cases a deliveryLocationHasChange
 * event is dispatched and the chooser finishes. open does not log in, so each test decides whether
 * to. Without a login the chooser shows its empty layout, sends no request and leads to the login
 * screen instead. Screens.events collects the dispatched event names for the assertions.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.my.address.activity.BaiDuMapActivity;
import com.obveza.store.seller.my.address.activity.ChooseAddressActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Choosing the delivery address from the home page: kept as the current address for orders. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address");

    private final List<String> events = Screens.events();

    @After
    public void close() {
        Screens.closeAll();
        Places.clear();
    }

    /**
     * Waits for the two rows, so it suits only logged-in tests: without a login no list request is
     * made.
     */
    private ChooseAddressActivity open() {
        ChooseAddressActivity choose = Screens.open(ChooseAddressActivity.class, new Intent());
        ListView list = choose.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        return choose;
    }

    @Test
    public void aChosenAddressBecomesTheDeliveryAddress() {
        Screens.login(RuntimeEnvironment.getApplication());
        ChooseAddressActivity choose = open();
        assertEquals("北京市", ((TextView) choose.findViewById(R.id.tv_title)).getText().toString());
        ListView list = choose.findViewById(R.id.swipe_target);
        // The property address (check type "0") cannot be chosen.
        list.performItemClick(null, 0, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.community_address_error_tips),
                ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());

        // Row 1 is the user's own address; choosing it finishes the screen and stores its id,
        // city, district, place name and longitude.
        list.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        assertTrue(events.contains("deliveryLocationHasChange"));
        AddressStore store = new AddressStore(choose);
        assertEquals("a1", store.getAddressId());
        assertEquals("北京市", store.getCity());
        assertEquals("朝阳区", store.getArea());
        assertEquals("望京SOHO", store.getAddressName());
        // AddressStore hands coordinates back as strings, so the longitude reads as 116.48.
        assertEquals("116.48", store.getLongitude());

        // Opened again, the stored address is the checked one.
        ChooseAddressActivity again = open();
        ListView shown = again.findViewById(R.id.swipe_target);
        assertTrue(((AddressDetailVo) shown.getAdapter().getItem(1)).isDefault());
        assertFalse(((AddressDetailVo) shown.getAdapter().getItem(0)).isDefault());
    }

    @Test
    public void aPlaceFromTheMapBecomesTheDeliveryAddress() {
        Screens.login(RuntimeEnvironment.getApplication());
        ChooseAddressActivity choose = open();
        choose.findViewById(R.id.locate_layout).performClick();
        Intent toMap = shadowOf(choose).getNextStartedActivity();
        // The map is started in choose mode through the isChoose extra.
        assertTrue(toMap.getBooleanExtra("isChoose", false));
        // The location must be set before the map opens, so that idling the looper lists the
        // Wangjing place as row 0.
        Places.wangjing();
        BaiDuMapActivity map = Screens.open(BaiDuMapActivity.class, new Intent(toMap));
        ShadowLooper.idleMainLooper();
        ((ListView) map.findViewById(R.id.lv_current_list)).performItemClick(null, 0, 0);

        // The map's result is handed to the chooser by hand. The chooser stores the picked place,
        // including province and latitude from the map extras, and finishes.
        shadowOf(choose).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertTrue(choose.isFinishing());
        assertTrue(events.contains("deliveryLocationHasChange"));
        AddressStore store = new AddressStore(choose);
        assertEquals("北京市", store.getProvince());
        assertEquals("望京SOHO", store.getAddressName());
        assertEquals("39.996", store.getLatitude());
    }

    @Test
    public void withoutALoginNothingIsAskedAndAddingLeadsToLogin() {
        ChooseAddressActivity choose = Screens.open(ChooseAddressActivity.class, new Intent());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.no_delivery_address_layout).getVisibility());
        // Without a login the chooser skips the list request entirely and goes straight to its
        // empty layout.
        assertEquals(0, server.requests().size());
        choose.findViewById(R.id.new_delivery_addr_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
