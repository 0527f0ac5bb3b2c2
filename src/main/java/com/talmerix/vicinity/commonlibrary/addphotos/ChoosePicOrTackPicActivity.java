/*
 * Shows a gallery-or-camera chooser whose two choices both launch ImageCropActivity under the same
 * request code and differ only in the ACTION extra. When that activity replies OK, the single
 * image path it reports is wrapped in a list and passed back to this activity's caller as
 * pictureList. Any other reply just closes the chooser. On creation it also makes sure a cache
 * directory exists, either on external storage or under the data directory.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources.Ids;
import com.talmerix.vicinity.commonlibrary.AppResources.LayoutRes;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册图片还是拍照页面
 * 
 */
public class ChoosePicOrTackPicActivity extends Activity {
	private RelativeLayout rootLayout;
	private TextView galleryTv, cameraTv, cancelTv;
	private File cacheDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.common_add_picture_dialog);

		// init CACHE_DIR
		if (getSdCacheDir() != null) {
			cacheDir = getSdCacheDir();
		} else {
			cacheDir = new File(Environment.getDataDirectory() + "/Temp");
		}
		if (!cacheDir.exists()) {
			boolean bool = cacheDir.mkdirs();
			if (!bool) {
				finish();
			}
		}

		rootLayout = (RelativeLayout) findViewById(Ids.relative_layout);
		galleryTv = (TextView) findViewById(Ids.choose_from_gallery);
		cameraTv = (TextView) findViewById(Ids.choose_from_camera);
		cancelTv = (TextView) findViewById(Ids.cancel_tv);
		rootLayout.setOnClickListener(clickListener);
		galleryTv.setOnClickListener(clickListener);
		cameraTv.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
		// Stretches the window to full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * get a dir in sdcard
	 */
	private File getSdCacheDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return new File(Environment.getExternalStorageDirectory()
					+ "/vicityCache");
		}
		return null;
	}

	/****************************************************************************
	 * 点击空白页面 拍照，相册 取消 事件处理
	 ****************************************************************************/
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps on the background layout and on cancel both close the chooser without setting a
			// result.
			if (v.getId() == Ids.relative_layout) {
				finish();
			} else if (v.getId() == Ids.choose_from_gallery) {
				openGallery();
			} else if (v.getId() == Ids.choose_from_camera) {
				openCamera();
			} else if (v.getId() == Ids.cancel_tv) {
				finish();
			}
		}
	};

	public void openCamera() {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra("ACTION", 1);
		// Both actions share request code 65538, which onActivityResult checks. ACTION 1 here and
		// ACTION 2 in openGallery are the only difference between the two launches.
		startActivityForResult(intent, 65538);
	}

	public void openGallery() {
		Intent i = new Intent(this, ImageCropActivity.class);
		i.putExtra("ACTION", 2);
		startActivityForResult(i, 65538);
	}

	public void onCancleClick(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply to 65538 sets a result, holding a one-element list built from the
		// image-path extra. The chooser finishes in every case, so a cancelled crop leaves the
		// caller with the default cancelled result.
		if (requestCode == 65538 && resultCode == Activity.RESULT_OK) {
			List<String> picturePathList = new ArrayList<String>();
			picturePathList.add(data.getStringExtra("image-path"));
			Intent intent = new Intent();
			intent.putExtra("pictureList", (Serializable)picturePathList);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

}
