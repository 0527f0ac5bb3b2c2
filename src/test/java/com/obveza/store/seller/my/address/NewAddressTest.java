/*
 * Walks one new address, started from the address book, through every check on the form before a
 * save is sent. The order is city first, then a place from the map, then the receiver's name and
 * phone. Each refused save shows a toast and sends nothing, which the null add body confirms. The
 * final save sends the form's fields plus the map place and makes the book reload. The map step
 * needs Places set before the map opens, and Places.clear after the test.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.address.activity.AddressManagerActivity;
import com.obveza.store.seller.my.address.activity.BaiDuMapActivity;
import com.obveza.store.seller.my.address.activity.NewAddressActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A new address: city, a place picked on the map, name and phone, checked and saved. */
@RunWith(RobolectricTestRunner.class)
public class NewAddressTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address");

    @After
    public void close() {
        Screens.closeAll();
        Places.clear();
    }

    @Test
    public void aCheckedAddressIsSavedAndTheBookReloads() throws Exception {
        // Logging in with this phone number is what prefills the phone field of the new form.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000001");
        AddressManagerActivity manager = Screens.open(AddressManagerActivity.class, new Intent());
        ListView list = manager.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        manager.findViewById(R.id.rl_new_address).performClick();
        Intent toNew = shadowOf(manager).getNextStartedActivity();
        NewAddressActivity add = Screens.open(NewAddressActivity.class, new Intent(toNew));
        EditText phone = add.findViewById(R.id.et_phone);
        assertEquals("13800000001", phone.getText().toString());

        add.findViewById(R.id.rl_area).performClick();
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
        // The form takes its city from the actionChoiceCitySuccess event, so dispatching it with
        // Beijing sets the city without opening a city screen.
        CallbackRegistry.getInstance().dispatch("北京市", "actionChoiceCitySuccess");
        add.findViewById(R.id.tv_save).performClick();
        // With the city set but no area, the save is refused with the area toast.
        assertEquals("请选择所在区域", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_area).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivity();
        // With a city chosen, the area row now starts the map with that city as the cityName
        // extra.
        assertEquals("北京市", toMap.getStringExtra("cityName"));
        Places.wangjing();
        BaiDuMapActivity map = Screens.open(BaiDuMapActivity.class, new Intent(toMap));
        ShadowLooper.idleMainLooper();
        ListView nearby = map.findViewById(R.id.lv_current_list);
        nearby.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // The map result fills the area row with the place name.
        assertEquals("望京SOHO", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());

        EditText name = add.findViewById(R.id.et_name);
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        name.setText("王5");
        add.findViewById(R.id.tv_save).performClick();
        // 王5 is refused with the name-format toast.
        assertEquals("收货人姓名只支持中文、英文和数字", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        phone.setText("2380000000a");
        add.findViewById(R.id.tv_save).performClick();
        // A phone number starting with 2 and ending in a letter is refused.
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/address/V1.2.0/add"));

        phone.setText("13700000007");
        ((EditText) add.findViewById(R.id.et_address)).setText("T2-808");
        add.findViewById(R.id.tv_save).performClick();
        ShopServerRule.await(add::isFinishing);
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/add"));
        assertEquals("王五", sent.getString("userName"));
        assertEquals("13700000007", sent.getString("mobile"));
        assertEquals("望京SOHO", sent.getString("areaExt"));
        assertEquals("T2-808", sent.getString("address"));
        assertEquals("朝阳区", sent.getString("areaName"));
        assertEquals(39.996, sent.getDouble("latitude"), 1e-9);

        // Handing RESULT_OK back to the book makes it fetch its list again: one request from
        // opening plus this one makes two.
        shadowOf(manager).receiveResult(toNew, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        ShopServerRule.await(() -> server.requests().stream().filter(r -> r.path.endsWith("/list")).count() == 2);
    }
}
