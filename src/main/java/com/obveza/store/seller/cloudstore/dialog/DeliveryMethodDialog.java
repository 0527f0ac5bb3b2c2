/*
 * Shows a full-width bottom dialog with two delivery choices and a cancel option, and reports the
 * chosen one to a listener as a code string. The constructor builds the view and window at once.
 * The listener can be set afterwards because it is only read on click. Every click, including
 * cancel, closes the dialog.
 */
package com.obveza.store.seller.cloudstore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;

public class DeliveryMethodDialog extends Dialog {

	private Activity activity;
	private TextView homeText;
	private TextView storeText;
	private TextView cancelText;

	private View contentView;

	/**
	 * Optional; when it is null, a selection still dismisses the dialog but nothing is notified.
	 */
	private OnMethodSelectedListener listener;
	
	public interface OnMethodSelectedListener {
		void onSelected(String method);
	}
	
	public void setListener(OnMethodSelectedListener listener) {
		this.listener = listener;
	}

	public DeliveryMethodDialog(Activity activity) {
		super(activity, R.style.dialog_transparent);
		this.activity = activity;
		initView();
	}

	private void initView() {
		// 获取底部对话框的View
		contentView = View.inflate(activity, R.layout.cloudstore_delivery_method_dialog, null);
		homeText = (TextView) contentView.findViewById(R.id.tv_delivery_home);
		storeText = (TextView) contentView.findViewById(R.id.tv_delivery_store);
		cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
		
		homeText.setOnClickListener(clickListener);
		storeText.setOnClickListener(clickListener);
		cancelText.setOnClickListener(clickListener);

		// 获取window对象及其属性
		Window window = this.getWindow();
		// Zero decor padding plus the screen width make the sheet span edge to edge along the
		// bottom.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = NetworkUtils.getScreenWidth(activity);
		window.setAttributes(layoutParams);
		setContentView(contentView);
	}
	
	/**
	 * This is a field initializer, so it already exists when the constructor calls initView and
	 * registers it on the three labels.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Home maps to "0" and store to "1"; cancel sends nothing.
			if (v.getId() == R.id.tv_delivery_home) {
				notifyMethodSelected("0");
			} else if (v.getId() == R.id.tv_delivery_store) {
				notifyMethodSelected("1");
			}
			
			DeliveryMethodDialog.this.dismiss();
		}
	};

	private void notifyMethodSelected(String method) {
		if (listener != null) {
			listener.onSelected(method);
		}
	}

}
