/*
 * Lists the products passed in the launching intent under a payment-success title bar, with a back
 * control that closes the screen. The list comes from the serialised "productList" extra and is
 * shown through GoodsAdapter.
 */
package com.obveza.store.seller.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.pay.goods.GoodsAdapter;
import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;

import java.util.List;

/**
 * 商品列表界面
 * 
 *
 */
public class GoodsListActivity extends BaseActivity {
	
	private ListView goodsListView;
	
	private GoodsAdapter adapter;
	
	private List<ProductVo> products;
	
	/** 共同的标题栏控件 */
	private TitleBarHelper titleBar;
	
	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pay_goods_list);
        initViews();
        initData();
    }
	
	public void initViews(){
	    // backListener is already set here, because field initialisers run when the activity is
	    // constructed, before onCreate.
	    titleBar = new TitleBarHelper(this, backListener);
        titleBar.setTitle(R.string.payment_success);
	    
		goodsListView = (ListView)findViewById(R.id.lv_goods_list);
		// The unchecked cast assumes the extra is a serialised List of ProductVo; if the extra is
		// absent, null is passed to the adapter.
		products = (List<ProductVo>)getIntent().getSerializableExtra("productList");
		adapter = new GoodsAdapter(this, products);
		goodsListView.setAdapter(adapter);
	}
	
	public void initData() {
	}

	/**
     * 返回上一页面
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click on the img_back view finishes the screen.
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }
    };
	
	
}
