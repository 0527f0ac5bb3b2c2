/*
 * Checks the stops page. It is opened with a train number and two station codes, sends them in one
 * queryPassStations request, and lists the stops from the reply with each stop's departure time.
 * The train number serves as the page title.
 */
package com.obveza.store.trainticket.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.PassStopActivity;
import com.talmerix.vicinity.app.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A train's stops between the two stations, as the server gives them. */
@RunWith(RobolectricTestRunner.class)
public class PassStopActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/stops");

    @Test
    public void showsTheStopsOfTheTrain() throws Exception {
        // The stations are passed as the codes VNP and AOH, not as names, and are sent in the
        // request exactly as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassStopActivity.class);
        intent.putExtra("trainNo", "G11");
        intent.putExtra("fromStation", "VNP");
        intent.putExtra("toStation", "AOH");
        PassStopActivity activity = Robolectric.buildActivity(PassStopActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_station_list);
        // The adapter stays null until the reply arrives, hence the null check before counting the
        // three stops.
        ShopServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals("G11", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        JSONObject sent = new JSONObject(server.lastBody("/train/ticket/V1.2.0/queryPassStations")).getJSONObject("data");
        assertEquals("G11", sent.getString("trainNo"));
        assertEquals("VNP", sent.getString("fromStation"));
        assertEquals("AOH", sent.getString("toStation"));
        // Row 1 is the middle stop, between the two end stations.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("济南西", ((TextView) second.findViewById(R.id.tv_station)).getText().toString());
        assertEquals("09:34", ((TextView) second.findViewById(R.id.tv_departure_time)).getText().toString());
        // This reply adds no footer row below the stops.
        assertEquals(0, list.getFooterViewsCount());
    }
}
