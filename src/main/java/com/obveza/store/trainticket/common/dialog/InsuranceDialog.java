/*
 * Builds its text from the current passenger only when show is called. Calling setPassenger before
 * each show therefore refreshes the content without creating a new dialog. The cancel button is
 * hidden in the constructor.
 */
package com.obveza.store.trainticket.common.dialog;

import android.content.Context;

import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

/**
 * 乘客所购保险的说明对话框：保险名称、份数、保费与保单号
 */
public class InsuranceDialog extends MessageDialog {

	private PassengerSeatVo passenger;

	public InsuranceDialog(Context context, PassengerSeatVo passenger) {
		super(context, "保险信息", "");
		this.passenger = passenger;
		setCancelHidden(true);
	}

	public void setPassenger(PassengerSeatVo passenger) {
		this.passenger = passenger;
	}

	@Override
	public void show() {
		StringBuilder content = new StringBuilder();
		// With no passenger the dialog still opens, but its content is empty. A missing name,
		// count or bill number becomes empty text instead of "null".
		if (passenger != null) {
			content.append("保险：").append(text(passenger.getInsureName()));
			content.append("\n份数：").append(text(passenger.getInsureCount()));
			content.append("\n保费：¥").append(DecimalUtils.formatValue(passenger.getInsurePrice()));
			content.append("\n保单号：").append(text(passenger.getInsureBillNo()));
		}
		setContentText(content.toString());
		super.show();
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
