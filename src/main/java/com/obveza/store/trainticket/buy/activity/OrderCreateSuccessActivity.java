/*
 * Shows the page that follows a successful order. It reads the created order from the
 * "createOrderVo" extra and offers a button that closes the page and asks OrderActionHelper to
 * look up the occupied seat for that order's id.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.obveza.store.trainticket.buy.vo.CreateOrderVo;
import com.obveza.store.trainticket.order.helper.OrderActionHelper;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.trainticket.R;

/**
 * 
 * 订单创建成功页面
 */
public class OrderCreateSuccessActivity extends BaseActivity {

	/** *页头 */
	private TitleBar titleBar;

	/**
	 * 
	 * *查找占座
	 */
	private Button findSeatButton;

	/**
	 * 
	 * *创建订单基础信息
	 */
	private CreateOrderVo createOrder;

	/**
	 * 
	 * **占座帮助类
	 */
	private OrderActionHelper orderSeatHelper;

	/**
	 * 
	 * *点击事件处理
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) { // 左上角返回事件
				finish();
			} else if (v.getId() == R.id.btn_find_occupy_seat) {
				// finish() only schedules the close and does not stop this method, so the seat
				// lookup for the stored order id still starts from this click.
				finish();
				orderSeatHelper.findOccupySeat(createOrder.getOrderId());
			}
		}
	};

	@Override
	public void initViews() {
		orderSeatHelper = new OrderActionHelper(this);
		// The order comes from OrderConfirmActivity's intent, and the button click reads its order
		// id.
		createOrder = (CreateOrderVo) getIntent().getSerializableExtra("createOrderVo");
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.order_success);

		findSeatButton = (Button) findViewById(R.id.btn_find_occupy_seat);
		findSeatButton.setOnClickListener(clickListener);

	}

	@Override
	public void initData() {
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_order_success);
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
