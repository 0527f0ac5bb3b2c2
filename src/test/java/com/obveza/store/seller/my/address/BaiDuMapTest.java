/*
 * Runs the map place picker with a location set through Places and checks the nearby list, the
 * keyword search and the result Intent handed back. Places must be set before open, because open
 * idles the main looper to let the located place arrive. After each test, closeAll and
 * Places.clear keep screens and location properties from leaking into the next one. Tapping a row
 * finishes the screen with RESULT_OK, carrying the place's address parts, name and coordinates as
 * extras.
 */
package com.obveza.store.seller.my.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.address.activity.BaiDuMapActivity;
import com.obveza.store.seller.my.set.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Picking a place on the map: the located place and its neighbours, or a search by keyword. */
@RunWith(RobolectricTestRunner.class)
public class BaiDuMapTest {

    @After
    public void close() {
        Screens.closeAll();
        Places.clear();
    }

    private static BaiDuMapActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiDuMapActivity.class);
        // Every opener passes the cityName extra, as the new address form does with its chosen
        // city.
        intent.putExtra("cityName", "北京市");
        BaiDuMapActivity map = Screens.open(BaiDuMapActivity.class, intent);
        // Idling the main looper runs the posted work, so the located place is in the nearby list
        // before the test reads it.
        ShadowLooper.idleMainLooper();
        return map;
    }

    @Test
    public void theLocatedPlaceIsListedAndChosen() {
        Places.wangjing();
        BaiDuMapActivity map = open();
        ListView nearby = map.findViewById(R.id.lv_current_list);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        assertEquals(1, nearby.getAdapter().getCount());
        View row = nearby.getAdapter().getView(0, null, nearby);
        assertEquals("【当前】望京SOHO", ((TextView) row.findViewById(R.id.tv_poi_name)).getText().toString());
        assertEquals("阜通东大街6号", ((TextView) row.findViewById(R.id.tv_road)).getText().toString());
        // The current place is the located position itself, so its distance reads 0m.
        assertEquals("0m", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        nearby.performItemClick(row, 0, 0);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("北京市", result.getStringExtra("province"));
        assertEquals("朝阳区", result.getStringExtra("district"));
        assertEquals("望京SOHO", result.getStringExtra("locname"));
        assertEquals(39.996, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.481, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void aTypedWordFindsAPlaceOrSaysNothingWasFound() {
        Places.wangjing();
        BaiDuMapActivity map = open();
        EditText search = map.findViewById(R.id.et_search);
        // With an empty box, the send action only shows the keyword toast and searches nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入地址关键字", ShadowToast.getTextOfLatestToast());

        search.setText("三里屯");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
        // No place matches this keyword, so the no-data layout shows with its message.
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_search_no_data).getVisibility());
        assertEquals("没有搜索到相关地址",
                ((TextView) map.findViewById(R.id.tvNodata)).getText().toString());

        search.setText("SOHO");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ShadowLooper.idleMainLooper();
        ListView found = map.findViewById(R.id.lv_search_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        // A match shows the search list and hides the main located-place layout.
        assertEquals(View.GONE, map.findViewById(R.id.ll_loc_main).getVisibility());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("望京SOHO", ((TextView) row.findViewById(R.id.tv_poi_name)).getText().toString());

        found.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        // A row from the search hands back the city extra, where the nearby row in the first test
        // was checked for province and district.
        assertEquals("北京市", result.getStringExtra("city"));
        assertEquals("望京SOHO", result.getStringExtra("locname"));
    }

    @Test
    public void aSearchBeforeAnyFixLocatesAgain() {
        // Called with no values, set writes no location properties but still grants the
        // permissions, so the map starts without a fix and the nearby list stays empty.
        Places.set();
        BaiDuMapActivity map = open();
        ListView nearby = map.findViewById(R.id.lv_current_list);
        assertEquals(0, nearby.getAdapter().getCount());

        EditText search = map.findViewById(R.id.et_search);
        search.setText("SOHO");
        // The place is set only now, after opening, so the fix that fills the nearby list can only
        // come from the search triggering a new location.
        Places.wangjing();
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The search list shows at once, before the looper is idled, while the nearby list fills
        // only after idling.
        assertEquals(View.VISIBLE, map.findViewById(R.id.lv_search_list).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(1, nearby.getAdapter().getCount());
    }
}
