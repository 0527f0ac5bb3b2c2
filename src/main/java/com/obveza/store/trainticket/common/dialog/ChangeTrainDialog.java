/*
 * Message dialog for change and refund notes; the constructor hides the cancel button, leaving
 * confirmation as the only action.
 */
package com.obveza.store.trainticket.common.dialog;

import android.content.Context;

import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

/**
 * 提示对话框（改签、退票说明）：只有确认按钮的 MessageDialog
 */
public class ChangeTrainDialog extends MessageDialog {

	public ChangeTrainDialog(Context context, String title, String content) {
		super(context, title, content);
		setCancelHidden(true);
	}
}
