/*
 * Shows the user's points balance and links to the points shop, the rules, the record list and the
 * shop orders. onCreate sets up the views and calls loadScore, which sends one request through
 * PointsLoader, gated by the requestCallBack flag of the held BaseVo. The ActivityHandler closes
 * the loading dialog and writes the returned point value into the balance text. The shop and order
 * pages open for a result with request code 1, and any Intent they return triggers another
 * loadScore so the balance is refreshed.
 */
package com.obveza.store.seller.my.points.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.points.loader.PointsLoader;
import com.obveza.store.seller.my.points.impl.PointsLoaderImpl;
import com.obveza.store.seller.my.points.vo.ScoreData;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的积分
 * 
 */

public class MyIntegralActivity extends BaseActivity {

	private TextView welcomeView;
	private TextView pointView;
	private TextView titleView;
	private ImageView backButton;
	private LinearLayout shopLayout;
	private LinearLayout ruleLayout;
	private LinearLayout recordLayout;
	private LinearLayout orderLayout;
	private LoadingDialog loadingDialog;

	private Intent intent;
	private String userId, phoneNumber, userName, token;
	private PointsLoader pointsApi;
	private ScoreData scoreData;
	/**
	 * This object is created in initViews before loadScore reads its flag, and each parsed reply
	 * replaces it.
	 */
	private BaseVo<ScoreData> response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points);
		initViews();
		loadScore();

	}

	public void loadScore() {
		// 仅当上一次请求已回调且网络可用时才访问网络
		if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable((Context) this)) {
			response.setRequestCallBack(false);
			Type type = new TypeToken<BaseVo<ScoreData>>() {
			}.getType();
			pointsApi.loadPoints(handler, buildRequestParams(),
					24577, 24578, type);
		} else {
			// When blocked by a pending request or no network, only the dialog is closed and no
			// retry is scheduled.
			hideLoading();
		}
	}

	private JsonRequest buildRequestParams() {

		JsonRequest request = new JsonRequest(this);
		JSONObject params = new JSONObject();
		try {
			// userId is the only parameter; it is read once in initViews from UserDataManager.
			params.put("userId", userId);
			request.setParams(params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	private final ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every message, even before the liveness check.
			hideLoading();

			// 1.首先检查activity是否还活着
			Activity acti = (Activity) MyIntegralActivity.this.handler.activityRef.get();
			if (acti == null) {
				return;
			}

			// 2.接收消息并处理
			switch (msg.what) {
			// 24577 delivers the parsed reply; 24578 only sets the gate back to true so that
			// loadScore can send again.
			case 24577:
				handleResponse(msg.obj);
				break;
			case 24578:
				response.setRequestCallBack(true);
				break;

			}
		}
	};

	private void handleResponse(Object obj) {

		if (obj == null) {
			return;
		}
		response = (BaseVo<ScoreData>) obj;
		if (response == null) {
			return;
		}
		scoreData = response.getData();
		if (scoreData != null) {
			String scoreValue = scoreData.getPoint();

			// An empty or missing point value leaves the balance text as it was.
			if (!TextUtils.isEmpty(scoreValue)) {
				pointView.setText(scoreValue);

			}
		}
	}

	public void initViews() {
		// This single Intent is reused by openActivity and openWebActivity, so extras put on it by
		// an earlier openWebActivity stay on it for later launches.
		intent = new Intent();
		response = new BaseVo<ScoreData>();
		loadingDialog = new LoadingDialog(this);
		pointsApi = PointsLoaderImpl.getInstance();
		UserDataManager userData = new UserDataManager(MyIntegralActivity.this);
		userId = userData.getUserId();
		phoneNumber = userData.getNickName();
		userName = userData.getPhone();
		token = userData.getToken();

		backButton = (ImageView) findViewById(R.id.img_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.str_myintegral);
		welcomeView = (TextView) findViewById(R.id.tv_welcome);
		pointView = (TextView) findViewById(R.id.tv_inte_num);
		shopLayout = (LinearLayout) findViewById(R.id.ll_inte_shop);
		ruleLayout = (LinearLayout) findViewById(R.id.ll_inte_rule);
		recordLayout = (LinearLayout) findViewById(R.id.ll_inte_record);
		orderLayout = (LinearLayout) findViewById(R.id.ll_inte_order);

		// The welcome text uses phoneNumber when it is non-empty and falls back to userName; both
		// fill the same format string.
		if (!TextUtils.isEmpty(phoneNumber)) {
			welcomeView.setText(String.format(
					getString(R.string.my_inte_welcome), phoneNumber));
		} else {
			welcomeView.setText(String.format(
					getString(R.string.my_inte_welcome), userName));
		}

		backButton.setOnClickListener(clickListener);
		shopLayout.setOnClickListener(clickListener);
		ruleLayout.setOnClickListener(clickListener);
		recordLayout.setOnClickListener(clickListener);
		orderLayout.setOnClickListener(clickListener);
		showLoading();
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.img_back) {
				MyIntegralActivity.this.finish();
			} else if (viewId == R.id.ll_inte_shop) {
				// The shop and order pages open with isIntegral set to true and request code 1, so
				// their result leads to a balance reload in onActivityResult.
				openWebPage("https://api.shop.example/duiba/V1.2.0/to_url",
						getString(R.string.integral_store), true);
			} else if (viewId == R.id.ll_inte_rule) {
				// The rules page gets the stored token appended as a query parameter and is opened
				// without asking for a result.
				openWebActivity(MyWebViewActivity.class, "https://api.shop.example/point/V1.2.0/rule?token=" + token,
						getString(R.string.my_inte_rule));
			} else if (viewId == R.id.ll_inte_record) {
				openActivity(IntegralRecordActivity.class);
			} else if (viewId == R.id.ll_inte_order) {
				openWebPage("https://api.shop.example/duiba/V1.2.0/to_listUrl",
						getString(R.string.integral_store), true);
			}
		}
	};

	private void openWebPage(String url, String title, boolean isIntegral) {
		// A fresh Intent is built here, unlike openActivity and openWebActivity, which reuse the
		// field.
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("isIntegral", isIntegral);
		startActivityForResult(intent, 1);
	}

	private void openActivity(Class<?> cls) {
		intent.setClass(this, cls);
		startActivity(intent);
	}

	private void openWebActivity(Class<?> cls, String url, String title) {
		intent.setClass(this, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null data Intent with request code 1 reloads the score; a page closed without
		// setting a result passes null, and then nothing is reloaded.
		if (data != null) {
			switch (requestCode) {
				case 1:
					loadScore();
					break;
			}
		}

	}

	private void showLoading() {
		loadingDialog.show();
	}

	private void hideLoading() {
		loadingDialog.dismiss();
	}
}
