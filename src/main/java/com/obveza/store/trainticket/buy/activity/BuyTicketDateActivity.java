package com.obveza.store.trainticket.buy.activity;

import android.content.res.Resources;
import android.os.Bundle;

import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.res.R;

public class BuyTicketDateActivity extends BaseActivity {

	public void initViews() {
	}

	public void initData() {
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews and initData so any view lookups in them find the
		// inflated content.
		setContentView(R.layout.buy_ticket_date_activity); 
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
