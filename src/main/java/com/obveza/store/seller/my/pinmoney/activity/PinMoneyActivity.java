/*
 * Shows a pin-money summary: the usable amount, a validity detail line, and the first three obtain
 * and use records, with links to the full lists and to the rule page. loadData sends a single
 * page-1 request through the service. On success the handler reopens the request guard,
 * bindResponse stores the data and cuts each record list to three, and refreshAmounts fills the
 * text views and both lists. The full record counts are kept apart from the trimmed lists, so the
 * find links can still tell whether more than three records exist. Back, both find links and the
 * rule link are handled by one listener.
 */
package com.obveza.store.seller.my.pinmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.pinmoney.adapter.GetRecordAdapter;
import com.obveza.store.seller.my.pinmoney.adapter.UseRecordAdapter;
import com.obveza.store.seller.my.pinmoney.api.PinMoneyRecordApi;
import com.obveza.store.seller.my.pinmoney.remote.PinMoneyRecordService;
import com.obveza.store.seller.my.pinmoney.vo.GetRecordVo;
import com.obveza.store.seller.my.pinmoney.vo.PinMoneyVo;
import com.obveza.store.seller.my.pinmoney.vo.UseRecordVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.view.MyListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: PinMoneyActivity 零花钱
 */
public class PinMoneyActivity extends BaseActivity {

	/** 标题栏 */
	private TitleBar titleBar;
	
	/** 用户管理 */
	private UserDataManager userManager;
	
	/** 可用零花钱 */
	private TextView usableAmountView;
	
	/** 抵扣现金 */
	private TextView offsetCashView;
	
	/** 明细 */
	private TextView detailsView;
	
	/** 获取记录列表 */
	private MyListView getRecordListView;
	
	/** 获取记录适配器 */
	private GetRecordAdapter getRecordAdapter;
	
	/** 空获取记录提示 */
	private TextView emptyGetRecordView;
	
	/** 查找获取记录 */
	private TextView findGetRecordView;
	
	/** 使用记录列表 */
	private MyListView useRecordListView;
	
	/** 使用记录适配器 */
	private UseRecordAdapter useRecordAdapter;
	
	/** 空使用记录提示 */
	private TextView emptyUseRecordView;
	
	/** 查找使用记录 */
	private TextView findUseRecordView;
	
	/** 使用规则 */
	private TextView useRuleView;
	
	/** 服务 */
	private PinMoneyRecordApi service = PinMoneyRecordService.getInstance();
	
	/**
	 * Its requestCallBack flag gates requestPinMoney, and each response passed to bindResponse
	 * replaces it.
	 */
	private BaseVo<PinMoneyVo> response = new BaseVo<PinMoneyVo>();
	
	private PinMoneyVo pinMoney;
	
	/**
	 * Null until a successful response is bound, so the adapter below is created with this null
	 * field and only gets a real list through setRecords.
	 */
	private List<GetRecordVo> getRecords;
	
	/**
	 * Counted before trimming; refreshGetRecords compares it with 3 to decide whether the find
	 * link is shown.
	 */
	private int getRecordCount;
	
	private List<UseRecordVo> useRecords;
	
	private int useRecordCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pin_money_activity);
		
		initViews();
		loadData();
	}

	public void initViews() {
		userManager = new UserDataManager(this);
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.my_pin_money_str);
		
		usableAmountView = (TextView) findViewById(R.id.tv_usable_amount);
		offsetCashView = (TextView) findViewById(R.id.tv_offset_cash);
		detailsView = (TextView) findViewById(R.id.tv_pin_money_details);
		
		getRecordListView = (MyListView) findViewById(R.id.lv_get_record_list);
		emptyGetRecordView = (TextView) findViewById(R.id.tv_not_get_record);
		// The ListView shows emptyGetRecordView in place of the list whenever its adapter is
		// empty; the use-record list below works the same way.
		getRecordListView.setEmptyView(emptyGetRecordView);
		getRecordAdapter = new GetRecordAdapter(this, getRecords);
		getRecordListView.setAdapter(getRecordAdapter);
		
		findGetRecordView = (TextView) findViewById(R.id.tv_find_get_record);
		findGetRecordView.setOnClickListener(clickListener);
		
		useRecordListView = (MyListView) findViewById(R.id.lv_use_record_list);
		emptyUseRecordView = (TextView) findViewById(R.id.tv_not_use_record);
		useRecordListView.setEmptyView(emptyUseRecordView);
		useRecordAdapter = new UseRecordAdapter(this, useRecords);
		useRecordListView.setAdapter(useRecordAdapter);
		
		findUseRecordView = (TextView) findViewById(R.id.tv_find_use_record);
		findUseRecordView.setOnClickListener(clickListener);
		
		useRuleView = (TextView) findViewById(R.id.tv_use_rule);
		useRuleView.setOnClickListener(clickListener);
	}
	
	public void loadData() {
		requestPinMoney();
	}
	
	/**
	 * 构建请求
	 */
	private JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userManager.getUserId());
			// Always page 1 with a page size of 10; the full lists page on their own screens.
			json.put("pageNumber", 1);
			json.put("pageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.putData(json);
		return request;
	}
	
	/**
	 * 请求零花钱
	 */
	private void requestPinMoney() {
		// The same guard as the list screens: nothing is sent while the held response is still
		// waiting for its answer.
		if (response != null && !response.isRequestCallBack()) {
			return;
		}
		
		if (response != null) {
			response.setRequestCallBack(false);
		}
		
		JsonRequest request = buildRequest();
		
		Type type = new TypeToken<BaseVo<PinMoneyVo>>(){}.getType();
		// The two codes must match the success and failure cases in handleMessage.
		service.loadAllRecords(handler, request, 67178497, 67178498, type);
	}
	
	/**
	 * 请求完成
	 */
	private void onRequestFinished() {
		if (response != null) {
			response.setRequestCallBack(true);
		}
	}
	
	/**
	 * 绑定响应
	 * @param response
	 */
	private void bindResponse(BaseVo<PinMoneyVo> response) {
		this.response = response;
		
		// Only code "0" updates pinMoney and the lists; for any other code the old values stay and
		// refreshAmounts redraws them.
		if (response != null && "0".equals(response.getCode())) {
			pinMoney = response.getData();
			
			if (pinMoney != null) {
				//获取记录
				getRecords = pinMoney.getObtainRecordsVo().getList();
				// Example: with 5 records getRecordCount becomes 5, the loop below removes indices
				// 4 and 3, three records are shown, and the find link becomes visible.
				getRecordCount = getRecords != null ? getRecords.size() : 0;
				if(getRecords != null && getRecords.size() > 3) { // 大于3条
					// Removing from the end down to index 3 keeps indices 0 to 2, and the
					// remaining indices never shift during the loop; the list from
					// getObtainRecordsVo is changed in place.
					for (int i = getRecords.size() - 1; i > 2; i--) {
						getRecords.remove(i);
					}
				}
				//使用记录
				useRecords = pinMoney.getUseRecordsVo().getList();
				// Use records get the same treatment: count first, then cut to three.
				useRecordCount = useRecords != null ? useRecords.size() : 0;
				if(useRecords != null && useRecords.size() > 3) { // 大于3条
					for (int i = useRecords.size() - 1; i > 2; i--) {
						useRecords.remove(i);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新
	 */
	private void refreshAmounts() {
		//可用零花钱
		if (pinMoney != null) {
			// The amount and validity text change only once a response has supplied pinMoney, but
			// both record lists are redrawn on every call.
			usableAmountView.setText(pinMoney.getPinMoney());
			detailsView.setText(getString(R.string.my_pin_money_details, pinMoney.getValidityDay()));
		}
		
		//零花钱记录
		refreshGetRecords();
		
		//使用零花钱记录
		refreshUseRecords();
	}
	
	/**
	 * 刷新零花钱记录列表
	 */
	private void refreshGetRecords() {
		// With exactly 3 records the link stays hidden, because every record is already on screen.
		if (getRecordCount > 3) { // 大于3条，显示可以全部查找
			findGetRecordView.setVisibility(View.VISIBLE);
		} else {
			findGetRecordView.setVisibility(View.GONE);
		}
		getRecordAdapter.setRecords(getRecords);
	}
	
	/**
	 * 刷新使用零花钱记录列表
	 */
	private void refreshUseRecords() {
		if (useRecordCount > 3) { // 大于3条，显示可以全部查找
			findUseRecordView.setVisibility(View.VISIBLE);
		} else {
			findUseRecordView.setVisibility(View.GONE);
		}
		useRecordAdapter.setRecords(useRecords);
	}
	
	/**
	 * 启动页面
	 * @param activity
	 * @param checkLogin 验证登录
	 */
	private void startPage(Class activity, boolean checkLogin) {
		// Callers name only the target class; launchIntent decides whether to require login.
		Intent intent = new Intent(this, activity);
		launchIntent(intent, checkLogin);
	}
	
	/**
	 * 打开使用规则
	 */
	private void openUseRule() {
		String url = "http://mallmobile.api.shop.example/pinMoney/rule";
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", getString(R.string.my_pin_money_use_rule));
		// The web view gets the rule address, a title from resources, and isIntegral set to false.
		intent.putExtra("isIntegral", false);
		startActivity(intent);
	}
	
	/**
	 * 启动
	 * @param intent
	 * @param checkLogin 验证登录
	 */
	private void launchIntent(Intent intent, boolean checkLogin) {
		if (intent == null) {
			return;
		}

		// Login is required only when checkLogin is true and the user id is empty; both calls in
		// clickListener pass false, so they start the page directly.
		if (TextUtils.isEmpty(userManager.getUserId()) && checkLogin) {
			userManager.goToLogin(this);
		} else {
			startActivityForResult(intent, 10010);
		}
	}
	
	/**
	 * 点击监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if (id == R.id.img_back) {
				// The title bar was given this same listener in initViews, so the back id is
				// checked here together with the page links.
				finish();
			} else if (id == R.id.tv_find_get_record) { //查找获取记录
				startPage(GetRecordListActivity.class, false);
			} else if (id == R.id.tv_find_use_record) { //查找使用记录
				startPage(UseRecordListActivity.class, false);
			} else if (id == R.id.tv_use_rule) {
				openUseRule();
			}
		}
	};
	
	ActivityHandler handler = new ActivityHandler(PinMoneyActivity.this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity starts finishing are ignored, so no views
			// are updated.
			if(isFinishing()){
				return;
			}
			
			switch (msg.what) {
			// 成功
			case 67178497:
				onRequestFinished();
				// Order matters: bindResponse must store and trim the data before refreshAmounts
				// reads pinMoney and the counts.
				bindResponse((BaseVo<PinMoneyVo>) msg.obj);
				refreshAmounts();
				break;
			// 失败
			case 67178498:
				// On failure the current figures stay on screen; only the request guard is
				// reopened.
				onRequestFinished();
				break;
				
			default:
				break;
			}
		}
	};
}
