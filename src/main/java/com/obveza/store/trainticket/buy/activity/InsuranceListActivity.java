/*
 * Lets the user choose an insurance or none and returns the choice as insuranceVo with RESULT_OK.
 * The list starts from the insuranceList extra, and the choice starts from the item flagged
 * selected in it. The list is fetched from the server for the user id only when that extra is
 * missing or empty, with what 9 for a reply and 16 for a failure. The adapter reports checks
 * through onSelectChanged, which keeps the no-need box opposite to the selection; ticking no-need
 * clears every item's flag.
 */
package com.obveza.store.trainticket.buy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.adapter.InsuranceAdapter;
import com.obveza.store.trainticket.buy.dialog.InsuranceClauseDialog;
import com.obveza.store.trainticket.buy.impl.ServiceFactory;
import com.obveza.store.trainticket.buy.service.TicketService;
import com.obveza.store.trainticket.buy.vo.InsuranceVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceListActivity extends BaseActivity {
	private CheckBox noNeedCheckBox;
	private ListView insuranceListView;
	private InsuranceAdapter insuranceAdapter;
	private Button confirmButton;
	private String trainNo;
	private InsuranceClauseDialog clauseDialog;
	/**
	 * Null means no insurance, and it is returned as null in that case.
	 */
	private InsuranceVo selectedInsurance;
	private List<InsuranceVo> insuranceList;
	private TitleBar titleBar;
	private UserDataProvider userHelper;

	private BaseListVo<InsuranceVo> resultVo = new BaseListVo<InsuranceVo>();

	private TicketService ticketService = ServiceFactory.getTicketService();

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.cb_insurance_no_need) {
				// Item flags are cleared only when the box became checked, but the choice is
				// nulled on every click of the box.
				clearSelection();
				selectedInsurance = null;
			} else if (v.getId() == R.id.btn_confirm) {
				confirmSelection();
			}
		}
	};

	private ActivityHandler messageHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Replies arriving after the activity is gone or finishing are ignored.
			if ((this.activityRef.get() == null) || (InsuranceListActivity.this.isFinishing()))
				return;
			switch (msg.what) {
			case 9:
				// The old response is marked answered before setResponse replaces it with the new
				// payload.
				InsuranceListActivity.this.onRequestDone();
				InsuranceListActivity.this.setResponse(msg.obj);
				InsuranceListActivity.this.parseInsuranceList();
				InsuranceListActivity.this.notifyAdapter();
				break;
			case 16:
				InsuranceListActivity.this.onRequestDone();
				break;
			default:
				break;
			}
		}
	};

	private void setResponse(Object obj) {
		if ((obj != null) && ((obj instanceof BaseListVo))) {
			this.resultVo = ((BaseListVo<InsuranceVo>) obj);
		} else {
			// A null resultVo no longer blocks requestInsuranceList's guard.
			this.resultVo = null;
		}
	}
	
	private void restoreSelection() {
		if (insuranceList != null) {
			for (int i = 0; i < insuranceList.size(); i++) {
				// If several items are flagged, the last one wins.
				if (insuranceList.get(i).isSelect()) {
					selectedInsurance = insuranceList.get(i);
				}
			}
		}
	}
	
	private void confirmSelection() {
		Intent data = new Intent();
		data.putExtra("insuranceVo", selectedInsurance);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	private void clearSelection() {
		if (noNeedCheckBox.isChecked()) {
			if (insuranceList != null) {
				for (int i = 0; i < insuranceList.size(); i++) {
					insuranceList.get(i).setSelect(false);
				}
				notifyAdapter();
			}
		}
	}

	private JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userHelper.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonObj);
		return request;
	}

	private void requestInsuranceList() {
		// Returns while an earlier request is still unanswered.
		if ((resultVo != null) && (!resultVo.isRequestCallBack())) {
			return;
		}

		if (resultVo != null) {
			resultVo.setRequestCallBack(false);
		}
		JsonRequest request = buildRequest();
		Type type = new TypeToken<BaseListVo<InsuranceVo>>() {
		}.getType();
		ticketService.getInsuranceList(messageHandler, request, 9, 16, type);
	}

	private void onRequestDone() {
		if (resultVo != null)
			resultVo.setRequestCallBack(true);
	}

	private void parseInsuranceList() {
		if (resultVo != null) {
			if ("0".equals(resultVo.getCode())) {
				// The server list replaces the passed one; selectedInsurance is not re-derived
				// from it.
				insuranceList = resultVo.getData().getList();
			}
		}
	}
	
	private void notifyAdapter() {
		insuranceAdapter.setInsuranceList(insuranceList);
	}

	public void initViews() {
		clauseDialog = new InsuranceClauseDialog(this, "");
		userHelper = new UserDataProvider(this);
		trainNo = getIntent().getStringExtra("trainNo");
		insuranceList = (List<InsuranceVo>) getIntent().getSerializableExtra("insuranceList");
		restoreSelection();

		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.travel_insurance);

		noNeedCheckBox = (CheckBox) findViewById(R.id.cb_insurance_no_need);
		insuranceListView = (ListView) findViewById(R.id.lv_insurance_list);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		insuranceAdapter = new InsuranceAdapter(this, insuranceList);
		insuranceAdapter.setOnInsuranceActionListener(new InsuranceAdapter.OnInsuranceActionListener() {

			@Override
			public void onSelectChanged(boolean select, int position) {
				// The no-need box mirrors the selection: selecting an item unchecks it, and
				// deselecting checks it.
				noNeedCheckBox.setChecked(!select);
				if (select) {
					// The position indexes insuranceList, the same list the adapter was given.
					selectedInsurance = insuranceList.get(position);
				} else {
					selectedInsurance = null;
				}
			}

			@Override
			public void onClauseClick(int position, InsuranceVo insuranceVo) {
				// One dialog is reused, and its clause text is set before each show.
				clauseDialog.setClause(insuranceVo.getInsureClause());
				clauseDialog.show();
			}
		});
		insuranceListView.setAdapter(insuranceAdapter);
		
		noNeedCheckBox.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	public void initData() {
		// Fetches only when no list was passed in.
		if ((insuranceList == null) || (insuranceList.size() == 0)) {
			requestInsuranceList();
		}
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_insurance_list_activity); 
		initViews();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
