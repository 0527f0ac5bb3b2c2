/*
 * Checks the goods list shown for a paid order. The products are built from JSON with Gson and
 * passed under "productList". The test then reads rows straight from the adapter. Prices appear
 * with a yuan sign, quantity with an "x" prefix, and every row except the last shows a divider
 * line.
 */
package com.obveza.store.seller.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The goods of a paid order, handed over as the order's items. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {
    @Test
    public void listsTheOrdersGoods() {
        // The values are strings and appear as given with a prefix, so "6.00" becomes "¥6.00" and
        // "2" becomes "x2".
        ArrayList<ProductVo> goods = new Gson().fromJson(
                "[{\"unitPrice\":\"6.00\",\"quantity\":\"2\",\"skuActualAmount\":\"12.00\"},"
                        + "{\"unitPrice\":\"3.50\",\"quantity\":\"1\",\"skuActualAmount\":\"3.50\"}]",
                new TypeToken<ArrayList<ProductVo>>() {}.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        intent.putExtra("productList", goods);
        // setup() takes the activity through create, start and resume, so the adapter is filled
        // before the list is read.
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_goods_list);

        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, so no layout pass is
        // needed to inspect it.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("¥6.00", ((TextView) first.findViewById(R.id.tv_unit_price)).getText().toString());
        assertEquals("x2", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("¥12.00", ((TextView) first.findViewById(R.id.tv_subtotal)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.list_line).getVisibility());
        // The second row is the last of two, so its divider is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.list_line).getVisibility());
    }
}
