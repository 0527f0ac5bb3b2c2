/*
 * Bottom-anchored dialog at full screen width that offers two numbers to dial, the shop's and a
 * fixed service number from resources, plus a cancel row. The constructor builds the window and
 * wires all three rows to one listener. show() rebuilds both labels every time, so a number passed
 * to showWithShopPhone appears the next time the dialog opens. Any tap dismisses the dialog first,
 * then dials the number for the tapped row.
 */
package com.obveza.store.seller.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

/**
 * Description: 拨打电话列表对话框
 */
public class CallServiceDialog extends Dialog {

	private Context context;
	/**
	 * 展示的客服号和商家号
	 */
	private TextView obvezaPhoneView, shopPhoneView, cancelView;
	/**
	 * 真实的客服号和商家号
	 */
	private String obvezaPhone, shopPhone;

	public CallServiceDialog(Context context, String shopPrivatePhone) {
		super(context, R.style.custom_dialog);
		this.context = context;
		this.shopPhone = shopPrivatePhone;
		this.obvezaPhone = context.getString(R.string.obveza_phone);

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.common_call_service, null);
		setContentView(contentView);

		Window window = getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		int[] size = ViewHelper.getScreenSize(context);
		// The first entry of the screen size is used as the width. Padding is cleared on the decor
		// view so no theme inset narrows the dialog.
		lp.width = size[0];
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);

		initViews();
	}

	private void initViews() {
		shopPhoneView = (TextView) findViewById(R.id.tv_shop_phone);
		obvezaPhoneView = (TextView) findViewById(R.id.tv_obveza_phone);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		shopPhoneView.setOnClickListener(clickListener);
		obvezaPhoneView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
	}

	public void showWithShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
		show();
	}

	@Override
	public void show() {
		// The labels are built here, not in the constructor, so the current shopPhone is shown
		// even after showWithShopPhone replaced it. Dialing still uses the raw number strings.
		String shopPhoneStr = CommonUtils.getFormattedString(context,
				R.string.shop_phone_, shopPhone);
		String obvezaPhoneStr = CommonUtils.getFormattedString(context,
				R.string.obveza_phone_, obvezaPhone);
		shopPhoneView.setText(shopPhoneStr);
		obvezaPhoneView.setText(obvezaPhoneStr);
		super.show();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every row dismisses, so cancel only closes the dialog while the two phone rows also
			// dial.
			dismiss();
			int id = v.getId();
			if (id == R.id.tv_shop_phone) {
				NetworkUtils.dialPhone(context, shopPhone);
			} else if (id == R.id.tv_obveza_phone) {
				NetworkUtils.dialPhone(context, obvezaPhone);
			}
		}

	};

}
