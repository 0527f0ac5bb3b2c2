/*
 * Shows a search box above tag buttons built from earlier keywords stored per search type, and
 * sends a chosen keyword to a result screen picked by that type. onCreate wires the views and
 * reads searchType and columnServerId from the launching intent. onResume then rebuilds the tags
 * from SearchHistoryDao. Typing a keyword and pressing the keyboard search action or the right
 * button saves it, rebuilds the tags and jumps; tapping a tag jumps with its text directly. Each
 * jump to a result screen also finishes this activity.
 */
package com.obveza.store.seller.common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.CloudSearchGoodsListActivity;
import com.obveza.store.seller.common.vo.SearchKeyVo;
import com.obveza.store.seller.common.widget.SearchHistoryDao;
import com.obveza.store.seller.home.servestore.activity.BigSellSearchActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreSearchActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonSearchActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.ShieldEmojiEditText;
import com.talmerix.vicinity.commonlibrary.view.tagview.TagListView;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: SearchRecordActivity 
 * @Description: 通用搜索输入界面
 */
public class SearchRecordActivity extends BaseActivity {

	/** 返回按钮 */
	private ImageView backButton;
	/** 清除按钮 */
	private ImageView clearButton;
	/** 查询按钮 */
	private TextView rightButton;
	/** 搜索框 */
	private ShieldEmojiEditText searchEditText;
	/** 清空历史的布局 */
	private RelativeLayout cleanLayout;
	/** 删除按钮 */
	private ImageView deleteButton;
	/** 搜索标签列表 */
	private TagListView tagListView;
	/** 用来加标签的布局 */
	private LayoutInflater inflater;

	/** 搜索历史记录列表 */
	private List<SearchKeyVo> searchKeys;
	/** 搜索关键词 */
	public String searchKeyword = "";
	/** 搜索类型 */
	public String searchType = "";
	/** 服务馆类型 */
	private String columnServerId;
	/** 提示框 */
	private MessageDialog deleteDialog;

	/**
	 * dialog点击确认回调
	 */
	private MessageDialog.ButtonCallback dialogListener = new MessageDialog.ButtonCallback() {

		@Override
		public void onConfirm() {
			// Deletes every record of the current search type and rebuilds the tags before
			// closing; the dialog object is kept for reuse by showDeleteDialog.
			clearSearchRecords();
			deleteDialog.dismiss();
		}

		@Override
		public void onCancel() {
			// Cancel only closes the dialog and leaves the history as it is.
			deleteDialog.dismiss();
		}
	};

	/**
	 * 软键盘点击事件
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean bRet = false;
			// Only the keyboard's search action is handled and reported as consumed; returning
			// false for any other action leaves it to the default handling.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
				search();
				bRet = true;
			}
			return bRet;
		}
	};

	/**
	 * 输入框输入监听并做相应处理
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable text) {
			// INVISIBLE rather than GONE keeps the clear icon's space in the layout while it is
			// hidden.
			if (text.length() > 0) {// 有值
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 按钮监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All buttons and every history tag share this listener and are told apart by view id;
			// all tags carry R.id.tag_id, so the tapped tag's own text is read in onRecordClick.
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.img_clear) {
				// Emptying the text also hides this clear icon through the text watcher.
				searchEditText.setText("");
			} else if (v.getId() == R.id.tv_right) {
				search();
			} else if (v.getId() == R.id.img_delete) {
				showDeleteDialog();
			} else if (v.getId() == R.id.tag_id) {
				onRecordClick(v);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_record_activity);
		initViews();
		initData();
	}

	/**
	 * 初始化变量控件
	 */
	public void initViews() {

		// Kept for refreshRecords, which inflates one tag view per history entry.
		inflater = LayoutInflater.from(this);

		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		clearButton = (ImageView) findViewById(R.id.img_clear);
		clearButton.setOnClickListener(clickListener);

		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.setOnClickListener(clickListener);

		searchEditText = (ShieldEmojiEditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
		// Caps input at 20 characters; a longer paste is cut to its first 20.
		searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		searchEditText.setHint(R.string.str_input_search_keyword_1);
		Drawable search = getResources().getDrawable(R.mipmap.common_search);
		searchEditText.setCompoundDrawablesWithIntrinsicBounds(search, null, null, null);
		// 8 dp converted to pixels for the current screen density, as the gap between the search
		// icon and the text.
		searchEditText.setCompoundDrawablePadding(ViewHelper.dpToPx(SearchRecordActivity.this, 8));
		
		cleanLayout = (RelativeLayout) findViewById(R.id.rl_search_clean);
		deleteButton = (ImageView) findViewById(R.id.img_delete);
		deleteButton.setOnClickListener(clickListener);

		tagListView = (TagListView) findViewById(R.id.tag_list);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// searchType selects both the history bucket and the result screen; columnServerId is only
		// added explicitly for the serve-store type.
		searchType = this.getIntent().getStringExtra("searchType");
		columnServerId = this.getIntent().getStringExtra("columnServerId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so the tags also follow history changed while another screen
		// was in front.
		refreshRecords();
	}

	/**
	 * 刷新搜索记录
	 */
	private void refreshRecords() {
		searchKeys = SearchHistoryDao.getInstance().queryByType(this, searchType);
		// Old tags are removed first so repeated refreshes do not duplicate them; the list order
		// from queryByType becomes the tag order.
		tagListView.removeAllViews();
		// A null or empty result hides the clear-history row, so the delete icon is only reachable
		// when there are records.
		if (null != searchKeys && searchKeys.size() > 0) {
			cleanLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchKeys.size(); i++) {
				TextView tagView = (TextView) inflater.inflate(R.layout.common_record_btn, null);
				tagView.setText(searchKeys.get(i).getSearchKey());
				// Every tag shares this id so the click listener routes it to onRecordClick.
				tagView.setId(R.id.tag_id);
				tagView.setOnClickListener(clickListener);
				tagListView.addView(tagView);
			}
		} else {
			cleanLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 搜索
	 */
	protected void search() {
		// Trimmed so input of only spaces counts as empty and is neither saved nor searched; e.g.
		// "  shoe " is saved and sent as "shoe".
		searchKeyword = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(searchKeyword)) {
			ToastUtils.showToast(SearchRecordActivity.this, R.string.str_input_search_keyword);
		} else {
			// Saving happens before the jump, which finishes this activity, and is stored under
			// the current searchType.
			saveSearchKey();
			refreshRecords();
			jumpToResult();
		}
	}

	/**
	 * 保存搜索关键字到数据库
	 */
	private void saveSearchKey() {
		SearchHistoryDao.getInstance().saveSearchKey(this, searchKeyword, searchType);
	}

	/**
	 * 跳转到各自的搜索结果页面
	 */
	private void jumpToResult() {
		Intent intent = new Intent();
		// Copies every extra of the launching intent, including searchType, so the result screen
		// gets the same context plus the keyword.
		intent.putExtras(getIntent());
		// 搜索关键字
		intent.putExtra("searchKeyword", searchKeyword);
		// Three order types open the same result screen; the forwarded searchType extra still
		// carries the distinct value, e.g. searchTypeOrderCommonRefund opens
		// OrderCommonSearchActivity with searchType set to that value.
		if (searchType.equals("searchTypeCloud")) {
			intent.setClass(this, CloudSearchGoodsListActivity.class);
		} else if (searchType.equals("searchTypeOrderCommon")) {
			intent.setClass(this, OrderCommonSearchActivity.class);
		} else if (searchType.equals("searchTypeOrderCommonRefund")) {
			intent.setClass(this, OrderCommonSearchActivity.class);
		} else if (searchType.equals("searchTypeOrderService")) {
			intent.setClass(this, OrderCommonSearchActivity.class);
		} else if (searchType.equals("searchTypeServeStore")) {
			intent.setClass(this, ServeStoreSearchActivity.class);
			intent.putExtra("columnServerId", columnServerId);
		} else if (searchType.equals("searchTypeFast")) {
			intent.setClass(this, BigSellSearchActivity.class);
			intent.putExtras(this.getIntent());
		}
		startActivity(intent);
		// Finishing removes this screen, so going back from the result returns to the screen
		// before it.
		finish();
	}

	/**
	 * 清空搜索记录
	 */
	protected void clearSearchRecords() {
		SearchHistoryDao.getInstance().deleteByType(SearchRecordActivity.this, searchType);
		refreshRecords();
	}

	/**
	 * 显示删除提示框
	 */
	protected void showDeleteDialog() {
		// Created on first use and reused for later taps.
		if (null == deleteDialog) {
			deleteDialog = new MessageDialog(this, R.string.str_tip, R.string.str_delete_search_key);
			deleteDialog.setButtonCallback(dialogListener);
		}
		deleteDialog.show();
	}

	/**
	 * 搜索记录标签点击事件
	 */
	protected void onRecordClick(View v) {
		// Unlike search, the tag text is used as is and is not saved again, since it already comes
		// from the stored history.
		searchKeyword = ((TextView) v).getText().toString();
		jumpToResult();
	}

}
