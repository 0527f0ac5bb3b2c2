/*
 * Shows the order goods passed in through the launching Intent as a list. onCreate inflates the
 * layout, then initViews wires the back icon, the title and a ConfirmOrderGoodsAdapter over an
 * empty list. loadGoodsList then hands the "goodsList" extra to that same adapter, and the back
 * icon finishes the activity.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cloudstore.adapter.ConfirmOrderGoodsAdapter;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: BuyGoodsListActivity 商品列表界面
 * 
 */
public class BuyGoodsListActivity extends BaseActivity {
	private ImageView backImage;
	private TextView titleText;
	private ListView listView;
	private ConfirmOrderGoodsAdapter adapter;

	private List<ConfirmOrderGoodsDetailsVo> goodsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudstore_activity_buy_goods_list);

		// initViews must run first because it creates the adapter that loadGoodsList calls; in the
		// other order the adapter would still be null.
		initViews();
		loadGoodsList();
	}

	public void initViews() {
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(backClickListener);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.cloud_store_title_goods_list));

		listView = (ListView) findViewById(R.id.list_view);

		goodsList = new ArrayList<ConfirmOrderGoodsDetailsVo>();
		adapter = new ConfirmOrderGoodsAdapter(this, goodsList);
		listView.setAdapter(adapter);
	}

	public void loadGoodsList() {
		// The cast is unchecked, so the caller must put a Serializable list of
		// ConfirmOrderGoodsDetailsVo under the "goodsList" key.
		goodsList = (List<ConfirmOrderGoodsDetailsVo>) getIntent()
				.getSerializableExtra("goodsList");
		adapter.setGoods(goodsList);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};


}
