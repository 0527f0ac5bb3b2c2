/*
 * Shows clause text in a MessageDialog titled 保险条款 with the cancel button hidden; setClause swaps
 * the text so one dialog can be reused.
 */
package com.obveza.store.trainticket.buy.dialog;

import android.content.Context;

import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

/**
 * 保险条款对话框：只有确认按钮的 MessageDialog，内容为条款文字
 */
public class InsuranceClauseDialog extends MessageDialog {

	public InsuranceClauseDialog(Context context, String clause) {
		super(context, "保险条款", clause);
		setCancelHidden(true);
	}

	public void setClause(String clause) {
		setContentText(clause);
	}
}
