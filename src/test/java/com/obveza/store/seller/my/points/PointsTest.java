/*
 * Checks the points screen and its paged record list against a ShopServerRule set up with
 * "points". @Before stores a user with a nickName and phone, so the screens can use them. One test
 * follows the points screen's two entries by the Intents they start; the other pages through the
 * records with SmartRefreshLayout.autoLoadmore until no more load starts.
 */
package com.obveza.store.seller.my.points;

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
import com.obveza.store.seller.my.points.activity.IntegralRecordActivity;
import com.obveza.store.seller.my.points.activity.MyIntegralActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The points and their records. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    /**
     * Both pages are posted to this path, so each lastBody read returns the latest page's request.
     */
    private static final String RECORDS = "/point/V1.2.0/record";

    @Rule
    public ShopServerRule server = new ShopServerRule("points");

    @Before
    public void login() {
        // The stored nickName is what the welcome text on the points screen shows.
        Screens.login(RuntimeEnvironment.getApplication(), "nickName", "小明", "phone", "13800000000");
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void thePointsComeFromTheServerAndTheEntriesOpenTheirPages() throws Exception {
        MyIntegralActivity points = Screens.open(MyIntegralActivity.class, new Intent());
        // The points count arrives from the server, so the test waits for it first.
        ShopServerRule.await(() -> "1200".equals(text(points, R.id.tv_inte_num)));
        assertEquals("u1", Screens.data(server.lastBody("/point/V1.2.0/find")).getString("userId"));
        assertEquals("您好，小明", text(points, R.id.tv_welcome));

        points.findViewById(R.id.ll_inte_record).performClick();
        assertEquals(IntegralRecordActivity.class.getName(),
                shadowOf(points).getNextStartedActivity().getComponent().getClassName());
        points.findViewById(R.id.ll_inte_rule).performClick();
        Intent rule = shadowOf(points).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), rule.getComponent().getClassName());
        // The rule page's URL ends with the rule path and the stored token t1 as its query.
        assertTrue(rule.getStringExtra("url").endsWith("/point/V1.2.0/rule?token=t1"));
    }

    @Test
    public void theRecordsComePageByPage() throws Exception {
        IntegralRecordActivity records = Screens.open(IntegralRecordActivity.class, new Intent());
        ListView list = records.findViewById(R.id.swipe_target);
        // The list is counted through getAdapter directly, so it expects two rows and later four.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        JSONObject sent = Screens.data(server.lastBody(RECORDS));
        assertEquals(1, sent.getInt("pageNumber"));
        // The second row is a spend, shown with a minus sign.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("兑换商品", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("-100", ((TextView) row.findViewById(R.id.tx_points)).getText().toString());
        assertEquals("2024-05-10 12:00", ((TextView) row.findViewById(R.id.tx_time)).getText().toString());

        SmartRefreshLayout refresh = records.findViewById(R.id.swipeToLoadLayout);
        // autoLoadmore returns true when it starts a load. It fetches page 2 here; the later call
        // returns false because no further page is loaded.
        assertTrue(refresh.autoLoadmore());
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);
        assertEquals(2, Screens.data(server.lastBody(RECORDS)).getInt("pageNumber"));
        assertFalse(refresh.autoLoadmore());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
