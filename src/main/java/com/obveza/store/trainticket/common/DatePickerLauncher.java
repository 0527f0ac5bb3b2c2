/*
 * Opens the departure-date page for a result on behalf of the activity it was built with. launch
 * passes the current date so the page starts from it, and the chosen date comes back to that
 * activity's onActivityResult under the given request code.
 */
package com.obveza.store.trainticket.common;

import android.app.Activity;
import android.content.Intent;

import com.obveza.store.trainticket.buy.activity.BuyTicketDateActivity;

/**
 * 打开出发日期选择页面（BuyTicketDateActivity）。选择的日期以 "order_day"（yyyy-MM-dd）和
 * "dayOfWeek" 返回给 activity 的 onActivityResult。
 */
public class DatePickerLauncher {

	private Activity activity;

	public DatePickerLauncher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param date 当前选中的日期 yyyy-MM-dd
	 * @param requestCode 返回时的请求码
	 */
	public void launch(String date, int requestCode) {
		Intent intent = new Intent(activity, BuyTicketDateActivity.class);
		intent.putExtra("order_day", date);
		activity.startActivityForResult(intent, requestCode);
	}
}
