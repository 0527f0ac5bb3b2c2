/*
 * Dialog that, once during construction, encodes the given content into a QR bitmap of size 180
 * and shows it in the layout's image view. The content cannot be changed afterwards.
 */
package com.obveza.store.seller.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;

public class QrCodeDialog extends Dialog {

	private Context context;

	private String content;

	public final int qrWidth = 180, qrHeight = 180;

	private ImageView qrImageView;

	public QrCodeDialog(Context context, String content) {
		super(context, R.style.custom_dialog);
		this.context = context;
		this.content = content;

		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.common_qrcode, null);
		setContentView(contentView);

		qrImageView = (ImageView) contentView.findViewById(R.id.iv_qrcode);
		// Encoding runs on the calling thread while the dialog is being constructed.
		Bitmap qrcodeBitmap = QrCodeEncoder.encode(content, qrWidth);
		qrImageView.setImageBitmap(qrcodeBitmap);
	}

}
