/*
 * Runs a keyword search over selling goods inside one BigSellGoodsFragment. initViews reads the
 * city id, city name and an initial keyword from the intent, builds a category object with an
 * empty id and that city, and places the fragment in fl_layout. Later searches from the keyboard's
 * search action or the right-hand button reuse the same fragment, giving it the new keyword and
 * asking it to load.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.goods.BigSellGoodsFragment;
import com.obveza.store.seller.homepage.vo.BigSellSortVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

public class BigSellSearchActivity extends BaseActivity {
	
	private EditText searchInput;
	private TextView searchButton;
	private ImageView backButton;
	
	//城市ID
	private String cityId;
	//城市
	private String cityName;
	//搜索关键词
	private String searchKeyword;
	
	private BigSellSortVo sortVo = new BigSellSortVo();
	private LoadingDialog loadingDialog;
	private BigSellGoodsFragment resultFragment;
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returning true consumes the search action; any other action falls through to default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search();
				return true;
			}
			return false;
		}
	};
	private View.OnClickListener  clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.tv_right) {
				search();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_big_sell_search);
		
		this.initViews();
		this.initData();
	}
	
	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.img_back);
		searchInput = (EditText) findViewById(R.id.et_search);
		searchButton = (TextView) findViewById(R.id.tv_right);
		searchInput.setOnEditorActionListener(editorActionListener);
		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		
		cityName = getIntent().getStringExtra("cityName");
		cityId = getIntent().getStringExtra("cityId");
		searchKeyword = getIntent().getStringExtra("searchKeyword");
		// A missing "searchKeyword" extra leaves the box empty and gives the fragment a null
		// keyword.
		searchInput.setText(searchKeyword);
		
		resultFragment = new BigSellGoodsFragment();
		// The empty id is set alongside the city fields, so the fragment is given only the city
		// and no single category.
		sortVo.setId("");
		sortVo.setCityId(cityId);
		sortVo.setCityName(cityName);
		resultFragment.setKeyword(searchKeyword);
		resultFragment.setSortVo(sortVo);
		FragmentTransaction transaction  = getSupportFragmentManager().beginTransaction();
	    transaction.replace(R.id.fl_layout, resultFragment);
	    transaction.commit();
	}
	
	public void initData() {
	}
	
	/**
	 * 搜索
	 */
	protected void search() {
		// Input is trimmed, so a keyword of only spaces counts as empty and just shows the toast.
		searchKeyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(searchKeyword)) {
			ToastUtils.showToast(BigSellSearchActivity.this, R.string.str_input_search_keyword);
		} else {
			resultFragment.setKeyword(searchKeyword);
			// The existing fragment is reused rather than replaced, and it loads with the keyword
			// set just above.
			resultFragment.loadMore();
		}
	}

}
