/*
 * Shows the goods of a serve-store order in a list: onCreate inflates the layout, wires the back
 * button and title, reads the goods list from the launching Intent and hands it to a
 * BuyGoodsAdapter. The back image finishes the activity; nothing else is clickable.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.adapter.BuyGoodsAdapter;
import com.obveza.store.seller.home.servestore.vo.BuyGoodsDetailsVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 服务店铺确认订单的商品清单
 */
public class ServeStoreBuyGoodsListActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private ListView listView;
    private BuyGoodsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById, or the lookups return null.
        setContentView(R.layout.cloudstore_activity_buy_goods_list);

        backImage = (ImageView) findViewById(R.id.img_back);
        // clickListener is a field initialiser, so it already exists when onCreate runs.
        backImage.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.cloud_store_title_goods_list));
        listView = (ListView) findViewById(R.id.list_view);

        // The confirm-order screens pass the goods under "actionGoodsListDetails".
        List<BuyGoodsDetailsVo> goodsList = (List<BuyGoodsDetailsVo>) getIntent()
                .getSerializableExtra("actionGoodsListDetails");
        // The cast to a list is unchecked; whatever list the caller put under that key reaches the
        // adapter as is.
        adapter = new BuyGoodsAdapter(this, goodsList);
        listView.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }
    };
}
