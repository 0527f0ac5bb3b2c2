/*
 * Tests the address screens of a service order: the store select list, the new address form
 * reached from it, the separate service address form and the edit form. open builds the
 * ChoiceAddressVo the order would pass and waits for either the filled list or the no-data view.
 * pickOnTheMap drives the map step shared by both forms. Saves are checked through the request
 * bodies the server recorded, reloads by counting list requests, and edits through the
 * actionEditAddress event collected by Screens.events. After each test, closeAll and Places.clear
 * reset screens and location.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.home.location.activity.ChooseCityActivity;
import com.obveza.store.seller.home.servestore.vo.ChoiceAddressVo;
import com.obveza.store.seller.my.address.activity.BaiDuMapActivity;
import com.obveza.store.seller.my.address.activity.NewAddressActivity;
import com.obveza.store.seller.my.address.activity.ServeEditAddressActivity;
import com.obveza.store.seller.my.address.activity.ServeNewAddressActivity;
import com.obveza.store.seller.my.address.activity.ServeStoreSelectActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The service order's addresses: those the store serves are chosen, others added or edited. */
@RunWith(RobolectricTestRunner.class)
public class ServeAddressTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("address");

    private final List<String> events = Screens.events();

    @After
    public void close() {
        Screens.closeAll();
        Places.clear();
    }

    /** Opened as the service order opens it. */
    private ServeStoreSelectActivity open(String isSecKill, int rows) {
        Screens.login(RuntimeEnvironment.getApplication());
        ChoiceAddressVo choice = new ChoiceAddressVo();
        choice.setStoreId("st1");
        choice.setAddressId("s1");
        choice.setIsSecKill(isSecKill);
        choice.setSecKillId("1".equals(isSecKill) ? "k1" : "");
        choice.setActivityId("act1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeStoreSelectActivity.class);
        intent.putExtra("choiceAddressVo", choice);
        // The addressId s1 is the one the order already had, which is why that row starts checked.
        ServeStoreSelectActivity select = Screens.open(ServeStoreSelectActivity.class, intent);
        ListView list = select.findViewById(R.id.list_view);
        View noData = select.findViewById(R.id.rl_no_data);
        // With no address the list keeps only its header and the no-data view shows.
        ShopServerRule.await(() -> rows > 1 ? list.getCount() == rows : noData.getVisibility() == View.VISIBLE);
        return select;
    }

    /**
     * Counts only the plain list endpoint; the seckill list goes to findUserAddrList and is not
     * counted here.
     */
    private static int listRequests(ShopServerRule server) {
        return (int) server.requests().stream().filter(r -> r.path.endsWith("/findUserAddressList")).count();
    }

    @Test
    public void anAddressTheStoreServesIsHandedBack() throws Exception {
        ServeStoreSelectActivity select = open("0", 3);
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/findUserAddressList"));
        // The list query carries the store and activity ids from the ChoiceAddressVo.
        assertEquals("st1", sent.getString("storeId"));
        assertEquals("act1", sent.getString("activityId"));
        ListView list = select.findViewById(R.id.list_view);
        View served = list.getAdapter().getView(1, null, list);
        assertEquals("服务范围内", ((TextView) served.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(served.findViewById(R.id.img_choice_address).isSelected());
        View beyond = list.getAdapter().getView(2, null, list);
        assertEquals("超出服务范围", ((TextView) beyond.findViewById(R.id.tv_type)).getText().toString());

        // Tapping the served row finishes the select screen with that address, as a
        // ServeAddressVo, in the result.
        list.performItemClick(served, 1, 1);
        assertTrue(select.isFinishing());
        ServeAddressVo chosen = (ServeAddressVo) shadowOf(select).getResultIntent().getSerializableExtra("addressDetails");
        assertEquals("s1", chosen.getAddressId());
    }

    @Test
    public void aNewAddressIsSavedWithTheCityPickedOnTheFormAndTheListReloads() throws Exception {
        ServeStoreSelectActivity select = open("0", 3);
        select.findViewById(R.id.rl_new_address).performClick();
        Intent toNew = shadowOf(select).getNextStartedActivity();
        // Adding from this list opens the general new address form, not ServeNewAddressActivity.
        assertEquals(NewAddressActivity.class.getName(), toNew.getComponent().getClassName());
        NewAddressActivity add = Screens.open(NewAddressActivity.class, new Intent(toNew));
        TextView city = add.findViewById(R.id.tv_city);
        // Unlike the service form below, this form starts with no city.
        assertEquals("", city.getText().toString());

        add.findViewById(R.id.rl_city).performClick();
        ChooseCityActivity cities = Screens.open(ChooseCityActivity.class, new Intent(shadowOf(add).getNextStartedActivity()));
        ListView cityList = cities.findViewById(R.id.city_lv);
        // The first entry of the city list holds the hot city grid. Its first city, Beijing, fills
        // the form's city row directly, with no result passed back by hand.
        GridView hot = (GridView) cityList.getAdapter().getView(0, null, cityList).findViewById(R.id.hot_city_grid);
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertEquals("北京市", city.getText().toString());

        pickOnTheMap(add);

        ((EditText) add.findViewById(R.id.et_name)).setText("Tom");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000007");
        add.findViewById(R.id.tv_save).performClick();
        ShopServerRule.await(add::isFinishing);
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/add"));
        assertEquals("Tom", sent.getString("userName"));
        assertEquals("望京SOHO", sent.getString("areaExt"));
        // The city picked on the form is sent as cityName, with the map place as areaExt.
        assertEquals("北京市", sent.getString("cityName"));

        shadowOf(select).receiveResult(toNew, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Passing RESULT_OK back to the select screen makes it request its list a second time.
        ShopServerRule.await(() -> listRequests(server) == 2);
    }

    /** Picks Wangjing SOHO on the map that the form's area row opens. */
    private static void pickOnTheMap(Activity form) {
        // The area row only records the map Intent. The place is set before the map is built, so
        // idling the looper lists Wangjing SOHO as row 0, and its result is then handed to the
        // form by hand.
        form.findViewById(R.id.rl_area).performClick();
        Intent toMap = shadowOf(form).getNextStartedActivity();
        Places.wangjing();
        BaiDuMapActivity map = Screens.open(BaiDuMapActivity.class, new Intent(toMap));
        ShadowLooper.idleMainLooper();
        ((ListView) map.findViewById(R.id.lv_current_list)).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    /** The service address form, which nothing starts, opened by its Intent: it takes the stored city. */
    @Test
    public void theServiceAddressFormSavesWithTheStoredCity() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        AddressDetailVo current = new AddressDetailVo();
        current.setCityName("北京市");
        // The address must be stored before the form opens, since the form shows its city from
        // AddressStore straight away.
        new AddressStore(RuntimeEnvironment.getApplication()).saveAddress(current);
        ServeNewAddressActivity add = Screens.open(ServeNewAddressActivity.class, new Intent());
        assertEquals("北京市", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());
        pickOnTheMap(add);
        ((EditText) add.findViewById(R.id.et_name)).setText("Tom");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000007");
        add.findViewById(R.id.tv_save).performClick();
        ShopServerRule.await(add::isFinishing);
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/add"));
        assertEquals("望京SOHO", sent.getString("areaExt"));
        assertEquals(116.481, sent.getDouble("longitude"), 1e-9);
    }

    @Test
    public void anEditedServiceAddressIsSavedAndAnnounced() throws Exception {
        ServeStoreSelectActivity select = open("0", 3);
        ListView list = select.findViewById(R.id.list_view);
        // Row 1 is the served address s1, whose edit icon opens the service edit form.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_edit).performClick();
        ServeEditAddressActivity edit = Screens.open(ServeEditAddressActivity.class,
                new Intent(shadowOf(select).getNextStartedActivity()));
        EditText name = edit.findViewById(R.id.et_name);
        // The form is filled from the row: the name 王五 here, and the detail line T2-808 that is
        // sent back unchanged below.
        assertEquals("王五", name.getText().toString());
        name.setText("王小五");
        edit.findViewById(R.id.tv_save).performClick();
        ShopServerRule.await(edit::isFinishing);

        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/edit"));
        assertEquals("s1", sent.getString("id"));
        assertEquals("王小五", sent.getString("userName"));
        assertEquals("T2-808", sent.getString("address"));
        // The save is announced through an actionEditAddress event besides the edit request.
        assertTrue(events.contains("actionEditAddress"));
    }

    @Test
    public void aSeckillOrderAsksForItsOwnListAndShowsNoneWhenEmpty() throws Exception {
        // rows 1 makes open wait for the no-data view instead of a row count.
        ServeStoreSelectActivity select = open("1", 1);
        // A seckill order asks the findUserAddrList endpoint with the seckill id instead of the
        // store list endpoint.
        JSONObject sent = Screens.data(server.lastBody("/address/V1.2.0/findUserAddrList"));
        assertEquals("k1", sent.getString("activitySeckillId"));
        // With no address, the list view itself is hidden, not just empty.
        assertEquals(View.GONE, select.findViewById(R.id.list_view).getVisibility());
    }
}
