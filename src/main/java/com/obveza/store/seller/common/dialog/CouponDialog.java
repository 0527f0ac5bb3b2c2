/*
 * Fixed-size dialog, 260 by 420 dp, that shows an amount given through setAmount and offers two
 * image buttons. Close only dismisses; check dismisses and then opens the web view activity on a
 * voucher page. Touches outside the dialog do not cancel it, and its window type is set to a
 * system alert.
 */
package com.obveza.store.seller.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

/**
 * 支付后的优惠券提示对话框
 *           
 */
public class CouponDialog extends Dialog {
	
	private Context context;
	private TextView amountView;

	public CouponDialog(Context context) {
		super(context, AppResources.Style.bottom_up_dialog);
		this.context = context;
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				AppResources.LayoutRes.common_coupon_dialog_by_pay, null);
		amountView = (TextView) contentView.findViewById(AppResources.Ids.amount_tv);
		ImageView checkImg = (ImageView) contentView.findViewById(AppResources.Ids.check_img);
		checkImg.setOnClickListener(clickListener);
		ImageView closeImg = (ImageView) contentView.findViewById(AppResources.Ids.close_img);
		closeImg.setOnClickListener(clickListener);
		setContentView(contentView);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The sizes are converted from dp so the card keeps the same physical size across screen
		// densities.
		lp.width = ViewHelper.dpToPx(context,260); 
		lp.height = ViewHelper.dpToPx(context,420); 
		getWindow().setAttributes(lp);
		
		setCanceledOnTouchOutside(false);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	/**
	 * amountView is bound in initView during construction, so this can be called any time after
	 * the constructor. The text is shown exactly as given.
	 */
	public void setAmount(String amount) {
		amountView.setText(amount);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() { 

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == AppResources.Ids.close_img) {
				dismiss();
			} else if (id == AppResources.Ids.check_img) {
				dismiss();
				Intent intent = new Intent();
				intent.setClass(context, MyWebViewActivity.class);
				// The constructor accepts any Context, not only an activity, so the new-task flag
				// is added to let startActivity launch from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "http://api.mall.example/voucher/V1.2.0/goMyVoucher");
				context.startActivity(intent);
			}
		}

	};

}
