/*
 * Tests the address picker used by the cloud store order. It asks for the user's addresses tagged
 * by whether the store delivers to them, marks the address the order already had, and hands back
 * only an in-range one. Addresses beyond the range cannot be picked; their out-of-range tip opens
 * a dialog that leads to a new address. A CallbackRegistry listener records events as event:param,
 * so the drop of a previously chosen address that is now out of range can be checked.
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
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.my.address.activity.CloudStoreSelectAddressActivity;
import com.obveza.store.seller.my.address.activity.NewAddressActivity;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cloud store order's address picker: addresses inside the store's range are handed back. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreSelectAddressTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address");

    private final List<String> events = new ArrayList<>();
    private final CallbackRegistry.Listener listener = (param, event) -> events.add(event + ":" + param);

    @Before
    public void listen() {
        CallbackRegistry.getInstance().addListener(listener);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** Opened as the confirm-order screen opens it, with the address chosen there before. */
    private CloudStoreSelectAddressActivity open(String addressId) {
        Screens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudStoreSelectAddressActivity.class);
        intent.putExtra("addressChoice", true);
        intent.putExtra("storeId", "s1");
        intent.putExtra("fromType", "0");
        intent.putExtra("storeVo", new StoreInfoVo());
        intent.putExtra("addressId", addressId);
        CloudStoreSelectAddressActivity select = Screens.open(CloudStoreSelectAddressActivity.class, intent);
        ListView list = select.findViewById(R.id.list_view);
        ShopServerRule.await(() -> list.getCount() == 3);
        return select;
    }

    @Test
    public void anAddressInRangeIsHandedBackToTheOrder() throws Exception {
        CloudStoreSelectAddressActivity select = open("b1");
        // The range query is made per store, with the storeId extra s1.
        assertEquals("s1", Screens.data(server.lastBody("/address/V1.2.0/beyondTypeList")).getString("storeId"));
        ListView list = select.findViewById(R.id.list_view);
        // Row 0 is the header; the address in range comes first and is the checked one.
        View inRange = list.getAdapter().getView(1, null, list);
        assertEquals("王五", ((TextView) inRange.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("配送范围内", ((TextView) inRange.findViewById(R.id.tv_type)).getText().toString());
        // The b1 extra is what makes the in-range row start selected.
        assertTrue(inRange.findViewById(R.id.img_choice_address).isSelected());
        View beyond = list.getAdapter().getView(2, null, list);
        assertEquals("超出配送范围", ((TextView) beyond.findViewById(R.id.tv_type)).getText().toString());

        // Tapping the out-of-range row leaves the picker open and returns nothing.
        list.performItemClick(beyond, 2, 2);
        assertFalse(select.isFinishing());
        list.performItemClick(inRange, 1, 1);
        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Choice type 0 goes back together with the chosen address as a serialized
        // AddressDetailVo.
        assertEquals("0", result.getStringExtra("choiceAddressType"));
        assertEquals("b1", ((AddressDetailVo) result.getSerializableExtra("addressDetails")).getId());
    }

    @Test
    public void aChosenAddressNowOutOfRangeIsDropped() {
        CloudStoreSelectAddressActivity select = open("b2");
        ListView list = select.findViewById(R.id.list_view);
        // Opening with b2, which lies outside the range, makes the picker dispatch
        // actionDeleleAddress with b2 as soon as the list loads, before any tap.
        assertTrue(events.contains("actionDeleleAddress:b2"));
        View beyond = list.getAdapter().getView(2, null, list);

        beyond.findViewById(R.id.tv_out_range).performClick();
        // getRootView climbs from the dialog's new-address button to the whole dialog view, which
        // holds the message text.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_new).getRootView();
        assertEquals("该地址超出云店配送范围，请重新选择收货地址",
                ((TextView) dialog.findViewById(R.id.tv_msg_content)).getText().toString());
        // The dialog's button starts the new address form from the picker.
        dialog.findViewById(R.id.tv_new).performClick();
        assertEquals(NewAddressActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // Backing out without a choice finishes the picker with RESULT_CANCELED.
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }
}
