/*
 * Shows a search screen for the seller's orders that hosts one of two list fragments and feeds the
 * typed keyword into it. The starting keyword, a search type and an OrderNumVo arrive as intent
 * extras. The type decides once, at creation, whether a RefundListFragment or an OrderListFragment
 * fills the content area. Later searches come from the keyboard's search key or the right title
 * button, and go through doSearch, which pushes the new keyword into the fragment that was created
 * and asks it to reload.
 */
package com.obveza.store.seller.my.order.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.my.order.fragment.RefundListFragment;
import com.obveza.store.seller.my.order.fragment.OrderListFragment;
import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.ShieldEmojiEditText;
import com.talmerix.vicinity.resource.R;

/**
 * 我的订单搜索结果页面点击未读的活动
 * 
 */
public class OrderCommonSearchActivity extends BaseActivity {
	/**
	 * 返回按钮
	 */
	private ImageView backImage;
	/** 标题栏 右边按钮 */
	private TextView rightTextView;
	/**
	 * 搜索框
	 */
	private ShieldEmojiEditText searchEditText;
	/**
	 * 搜索未读类型
	 */
	private String searchType;
	/**
	 * 搜索的关键字
	 */
	private String searchKeyword;
	/**
	 * 未读消息数量
	 */
	private OrderNumVo orderNumData;
	/**
	 * 我的订单列表
	 */
	private OrderListFragment searchFragment;
	/**
	 * 退款退货列表
	 */
	private RefundListFragment refundFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_search_list);
		initViews();
		initData();
	}

	public void initData() {
	}

	public void initViews() {
		// The extras are read before any view is set up because the keyword prefills the box and
		// the type picks the fragment at the end of this method; a missing extra leaves the field
		// null.
		orderNumData = (OrderNumVo) getIntent().getSerializableExtra("orderNumData");
		searchType = getIntent().getStringExtra("searchType");
		searchKeyword = getIntent().getStringExtra("searchKeyword");
		backImage = (ImageView) findViewById(R.id.img_back);
		searchEditText = (ShieldEmojiEditText) findViewById(R.id.et_search);
		// Caps input at 20 characters; InputFilters also run on setText, so a longer keyword
		// passed in is cut to 20 in the box while the fragment still receives the full extra.
		searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		rightTextView = (TextView) findViewById(R.id.tv_right);

		searchEditText.setHint(R.string.str_input_search_keyword_1);
		Drawable searchLeftDrawable = getResources().getDrawable(R.mipmap.common_search);
		searchEditText.setCompoundDrawablesWithIntrinsicBounds(searchLeftDrawable, null, null, null);
		searchEditText.setCompoundDrawablePadding(ViewHelper.dpToPx(this, 8));

		// 监控输入法搜索键
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isEnter = false;
				// Only the IME search action is consumed by returning true; any other action id
				// returns false so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏键盘
					ViewHelper.hideKeyboard(OrderCommonSearchActivity.this);
					// 执行搜索操作
					doSearch();
					isEnter = true;
				}
				return isEnter;
			}
		});
		backImage.setOnClickListener(clickListener);
		rightTextView.setOnClickListener(clickListener);
		searchEditText.setText(searchKeyword);
		// Any other value, including null, shows the order list; comparing from the constant means
		// a null searchType cannot throw.
		if ("searchTypeOrderCommonRefund".equals(searchType)) {
			showRefundFragment();
		} else {
			showSearchFragment();
		}
	}

	/**
	 * 显示我的订单搜索列表
	 */
	public void showSearchFragment() {
		searchFragment = new OrderListFragment();
		// Keyword and counts are set on the instance before the transaction is committed, so the
		// fragment manager attaches an already configured fragment.
		searchFragment.setSearchKeyword(searchKeyword);
		searchFragment.setOrderNumVo(orderNumData);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.ll_search_content, searchFragment).commit();
	}

	/**
	 * 显示退款退货搜索列表
	 */
	public void showRefundFragment() {
		refundFragment = new RefundListFragment();
		refundFragment.setSearchKeyword(searchKeyword);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.ll_search_content, refundFragment).commit();
	}

	/**
	 * 点击事件集合
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.tv_right) {
				doSearch();
			}
		}
	};

	/**
	 * 搜索
	 */
	public void doSearch() {
		String newSearchKeyword = searchEditText.getText().toString();
		// Blank input only shows a toast; searchKeyword and the fragment keep the previous search.
		if (TextUtils.isEmpty(newSearchKeyword)) {
			ToastUtils.showToast(this, R.string.search_not_null);
		} else {
			searchKeyword = newSearchKeyword;
			// 退款退货列表
			if (refundFragment != null && "searchTypeOrderCommonRefund".equals(searchType)) {
				refundFragment.setSearchKeyword(searchKeyword);
				refundFragment.reload();
			} else if (searchFragment != null) {
				searchFragment.setSearchKeyword(searchKeyword);
				searchFragment.refresh();
			}
		}
	}
}
