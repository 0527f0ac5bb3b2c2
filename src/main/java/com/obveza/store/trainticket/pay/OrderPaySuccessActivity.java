/*
 * Shows the payment-success screen for one order, whose id comes from the "orderId" intent extra.
 * onCreate inflates the layout, then initViews wires the title bar and the find-order button to
 * one shared click listener. The back button only closes the screen. The find-order button
 * dispatches "trainPaymentSuccess" through CallbackRegistry, opens that order's detail through
 * OrderActionHelper, and then closes.
 */
package com.obveza.store.trainticket.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.trainticket.order.helper.OrderActionHelper;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

/**
 * 支付成功页面
 */
public class OrderPaySuccessActivity extends BaseActivity {
	private com.talmerix.vicinity.commonlibrary.titlebar.TitleBar titleBar;
	private OrderActionHelper orderService;

	private TextView findOrderButton;
	private String orderId;
	
	/**
	 * 按钮事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
				if(v.getId() == R.id.img_back){
					OrderPaySuccessActivity.this.finish();
				}
				else if(v.getId() == R.id.tv_order_find){
					trackAndFinish();
				}
		}
		
	};

	/**
	 * 通知支付成功，打开订单并结束界面
	 */
	private void trackAndFinish() {
		// The event is dispatched before openDetail and finish, so listeners are notified before
		// this screen goes away.
		CallbackRegistry.getInstance().dispatch(null, "trainPaymentSuccess");
		orderService.openDetail(orderId);
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_train_pay_success);

		initViews();
        initData();
	}


	/**
	 * initViews:绑定视图
	 */
	public void initViews(){
		// Both orderService and orderId must be set here before any click, because trackAndFinish
		// uses both of them.
		orderService = new OrderActionHelper(this);
        orderId = getIntent().getStringExtra("orderId");
		// The title bar gets the same clickListener, whose img_back branch only finishes the
		// screen.
		titleBar = new com.talmerix.vicinity.commonlibrary.titlebar.TitleBar(this, clickListener);
		titleBar.setTitle(R.string.payment_success);
		findOrderButton = (TextView)findViewById(R.id.tv_order_find);
		findOrderButton.setOnClickListener(clickListener);
	}

	public void initData(){

	}
}
