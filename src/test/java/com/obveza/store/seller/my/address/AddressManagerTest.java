/*
 * Exercises the address book screen against the server scenario named address, which loads two
 * addresses for the logged-in user. One test opens the second address in the edit form and checks
 * the phone validation and the saved request body. The other checks the delete path with its
 * confirm dialog. Each screen change goes through Robolectric: the started Intent is taken from
 * the shadow and reopened with Screens.open, and results are fed back with receiveResult. A
 * CallbackRegistry listener records every dispatched event so that deletions broadcast to other
 * screens can be asserted.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.address.activity.AddressManagerActivity;
import com.obveza.store.seller.my.address.activity.EditAddressActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's address book: the user's addresses from the server, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address");

    private final List<Object> events = new ArrayList<>();
    /**
     * Entries take the form event:param, so deleting address a1 records actionDeleleAddress:a1,
     * which the delete test looks for.
     */
    private final CallbackRegistry.Listener listener = (param, event) -> events.add(event + ":" + param);

    @Before
    public void listen() {
        CallbackRegistry.getInstance().addListener(listener);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Login must come before opening, since the list request carries the logged-in user's id (u1
     * below). The helper returns only once both rows are in the adapter, so callers can read rows
     * synchronously.
     */
    private AddressManagerActivity openManager() {
        Screens.login(RuntimeEnvironment.getApplication());
        AddressManagerActivity manager = Screens.open(AddressManagerActivity.class, new Intent());
        ListView list = manager.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        return manager;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAddressesAndSavesAnEditedOne() throws Exception {
        AddressManagerActivity manager = openManager();
        assertEquals("u1", Screens.data(server.lastBody("/address/V1.2.0/list")).getString("userId"));
        ListView list = manager.findViewById(R.id.swipe_target);
        // The property address comes first, then the user's own ("new") address.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("李四", text(first, R.id.tv_name));
        assertEquals("物业地址", text(first, R.id.tv_type));
        // The property address row hides its edit icon, so only the second row can be edited.
        assertEquals(View.GONE, first.findViewById(R.id.img_edit).getVisibility());
        assertEquals("新地址", text(second, R.id.tv_type));
        assertEquals("北京市北京市朝阳区望京SOHOT1-1001", text(second, R.id.tv_address));

        second.findViewById(R.id.img_edit).performClick();
        // The click only records a started Intent; copying it into Screens.open is what creates
        // the edit screen with the row's extras.
        Intent toEdit = shadowOf(manager).getNextStartedActivity();
        EditAddressActivity edit = Screens.open(EditAddressActivity.class, new Intent(toEdit));
        EditText phone = edit.findViewById(R.id.et_phone);
        assertEquals("13800000001", phone.getText().toString());
        // Ten digits are refused with the phone-format toast and the screen stays open; the
        // eleven-digit number below is accepted.
        phone.setText("1380000000");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000009");
        edit.findViewById(R.id.tv_save).performClick();
        ShopServerRule.await(edit::isFinishing);

        // The edit body keeps the row's id a1 and its map place, district and coordinates,
        // changing only the phone.
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/edit"));
        assertEquals("a1", sent.getString("id"));
        assertEquals("13900000009", sent.getString("mobile"));
        assertEquals("望京SOHO", sent.getString("areaExt"));
        assertEquals("朝阳区", sent.getString("areaName"));
        assertEquals(116.48, sent.getDouble("longitude"), 1e-9);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Passing RESULT_OK back to the book makes it reload, so the list endpoint is hit a second
        // time after the request from opening.
        shadowOf(manager).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        ShopServerRule.await(() -> server.requests().stream().filter(r -> r.path.endsWith("/list")).count() == 2);
    }

    @Test
    public void deletingAsksFirstAndTellsTheOrderScreens() throws Exception {
        AddressManagerActivity manager = openManager();
        ListView list = manager.findViewById(R.id.swipe_target);
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_edit).performClick();
        EditAddressActivity edit = Screens.open(EditAddressActivity.class,
                new Intent(shadowOf(manager).getNextStartedActivity()));

        edit.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_cancel).performClick();
        // Cancelling the confirm dialog sends no delete request at all.
        assertNull(server.lastBody("/address/V1.2.0/delete"));
        edit.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();
        ShopServerRule.await(edit::isFinishing);

        assertEquals("a1", Screens.data(server.lastBody("/address/V1.2.0/delete")).getString("id"));
        // Besides the request, the deletion is broadcast through CallbackRegistry with the address
        // id as its parameter.
        assertTrue(events.contains("actionDeleleAddress:a1"));
    }
}
