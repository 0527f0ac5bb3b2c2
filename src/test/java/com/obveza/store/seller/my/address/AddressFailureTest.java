/*
 * Drives the address book and the delivery-address chooser against the server scenario named
 * address_failure. It checks that each screen shows its empty view while its list container stays
 * hidden. Both tests log in first, because the chooser sends no request at all without a login.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.seller.my.address.activity.AddressManagerActivity;
import com.obveza.store.seller.my.address.activity.ChooseAddressActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A refused address list leaves the address screens empty, asking for a new address. */
@RunWith(RobolectricTestRunner.class)
public class AddressFailureTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address_failure");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theAddressBookShowsItsEmptyTip() {
        Screens.login(RuntimeEnvironment.getApplication());
        AddressManagerActivity manager = Screens.open(AddressManagerActivity.class, new Intent());
        View empty = manager.findViewById(R.id.ll_no_data);
        // The empty view is switched on only once the list reply is handled, so the test waits for
        // it rather than asserting straight after opening.
        ShopServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, manager.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void theChooserShowsItsEmptyState() {
        Screens.login(RuntimeEnvironment.getApplication());
        ChooseAddressActivity choose = Screens.open(ChooseAddressActivity.class, new Intent());
        View empty = choose.findViewById(R.id.no_delivery_address_layout);
        // The chooser needs the same wait: its empty layout turns visible only after the request
        // comes back, and only then is the address layout expected to be gone.
        ShopServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, choose.findViewById(R.id.my_delivery_address_layout).getVisibility());
    }
}
