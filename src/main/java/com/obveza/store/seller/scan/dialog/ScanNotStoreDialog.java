/*
 * A modal dialog that shows an optional header image and a message, with a single confirm button.
 * The constructor inflates the layout, pads the window decor, blocks outside-touch cancel and
 * binds the views, so showWithContent can run on any constructed instance. A tap on confirm
 * dismisses the dialog first and then notifies the listener, if one is set.
 */
package com.obveza.store.seller.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

public class ScanNotStoreDialog extends Dialog {

	private Context context;

	private LayoutInflater inflater;

	private View contentView;


	private ImageView headImage;
	
	private TextView contentText;
	private TextView confirmText;

	/**
	 * Null by default, in which case confirm only dismisses.
	 */
	OnConfirmListener listener;


	public ScanNotStoreDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.home_scan_not_store_dialog, null);
		Window window = getWindow();
		int padding = ViewHelper.dpToPx(context, 24);
		// Padding the decor view by 24dp on every side keeps the content away from the screen
		// edges.
		window.getDecorView().setPadding(padding, padding, padding, padding);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);


		initViews();
		initData();
	}

	private void initViews() {
		headImage = (ImageView) findViewById(R.id.iv_head_pic);
		contentText = (TextView) findViewById(R.id.tv_content);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback lets the listener open another dialog or screen
				// without this one still showing.
				dismiss();
				if (listener != null) {
					listener.onConfirm(v);
				}
			}
		});
	}

	private void initData() {

	}

	public void showWithContent(int headRes, int contentRes) {
		// Any id of zero or below hides the image entirely, so passing 0 gives a message-only
		// dialog.
		if (headRes > 0) {
			headImage.setVisibility(View.VISIBLE);
			headImage.setImageResource(headRes);
		} else {
			headImage.setVisibility(View.GONE);
		}
		// contentRes must be a real string resource id, since TextView.setText(int) throws if the
		// resource is not found.
		contentText.setText(contentRes);
		show();
	}

	public interface OnConfirmListener {

		void onConfirm(View view);
	}


}
