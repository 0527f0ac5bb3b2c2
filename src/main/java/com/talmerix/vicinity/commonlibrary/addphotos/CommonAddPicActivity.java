/*
 * Presents a gallery-or-camera chooser and returns the chosen image paths to its caller under
 * pictureList. The gallery choice starts SelectPhotoActivity with request 0. It passes the
 * already-selected count in the Intent and the maximum count through the shared PhotoNumsBean, and
 * forwards the returned list unchanged. The camera choice reserves a timestamped file in
 * ImageUtils.getPictureDir, records its path in picturePaths, and asks the system camera, with
 * request 1, to write there through a FileProvider URI. picturePaths is saved and restored across
 * recreation, so the path survives while the camera app is in front.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources.Ids;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoNumsBean;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 该类的作用是：点击空白处关闭 弹出的 选择相册图片和调用相机的窗口,打开相机，相册 增加图片,获得图片返回结果
 * 
 */
public class CommonAddPicActivity extends Activity {
	private RelativeLayout rootLayout;
	private TextView galleryTv, cameraTv, cancelTv;

	private boolean needCrop = false;
	/**
	 * Defaults to 4 when the caller gives no maxCount. It reaches the selector through
	 * PhotoNumsBean rather than the Intent.
	 */
	private int maxCount;
	/**
	 * Count of pictures the caller already holds, defaulting to 0 and forwarded as the size extra.
	 */
	private int selectSize;

	// 存储相机图片的路径
	private List<String> picturePaths = new ArrayList<String>();
	private List<String> selectedPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.talmerix.vicinity.commonlibrary.AppResources.LayoutRes.common_add_picture_dialog);
		// 初始化控件
		initViews();
		// 读取Intent
		readIntentExtras();
		// Restores the path recorded before a capture, since this activity may be recreated while
		// the camera app is in front. Without it, returnPictures would send an empty list.
		if (savedInstanceState != null
				&& savedInstanceState.getStringArrayList("picturePaths") != null) {
			picturePaths = savedInstanceState.getStringArrayList("picturePaths");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies into a new ArrayList because putStringArrayList takes an ArrayList while
		// picturePaths is declared as a List.
		outState.putStringArrayList("picturePaths", new ArrayList<String>(picturePaths));
	}

	/**
	 * 读取Intent数据
	 */
	private void readIntentExtras() {
		needCrop = getIntent().getBooleanExtra("isNeedCrop", false);
		maxCount = getIntent().getIntExtra("maxCount", 4);
		selectSize = getIntent().getIntExtra("size", 0);

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(Ids.relative_layout);
		galleryTv = (TextView) findViewById(Ids.choose_from_gallery);
		cameraTv = (TextView) findViewById(Ids.choose_from_camera);
		cancelTv = (TextView) findViewById(Ids.cancel_tv);
		rootLayout.setOnClickListener(clickListener);
		galleryTv.setOnClickListener(clickListener);
		cameraTv.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/****************************************************************************
	 * 点击空白页面 拍照，相册 取消 事件处理
	 ****************************************************************************/
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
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

	/**
	 * 打开相册
	 */
	private void openGallery() {
		Intent i = new Intent(this, SelectPhotoActivity.class);
		i.putExtra("size", selectSize);
		// The limit goes through the shared PhotoNumsBean instance, so it is set before the
		// selector activity starts.
		PhotoNumsBean.getInstant().setNumber(maxCount);
		startActivityForResult(i, 0);
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = createImageFile();
		// The camera writes to a content URI whose authority is the package name plus
		// .fileprovider. getUriForFile throws if no matching provider or path is declared for the
		// app.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
		startActivityForResult(intent, 1);
	}

	/**
	 * 生成照相文件
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// Names follow activity_yyyyMMdd_HHmmss.jpg, so two captures within the same second map to
		// the same file.
		String imageFileName = "activity_" + timeStamp + ".jpg";

		File image = new File(ImageUtils.getPictureDir(), imageFileName);
		String mCurrentPhotoPath = image.getAbsolutePath();
		// The path is recorded here because the camera reply carries no path. returnPictures later
		// sends this list as it stands.
		picturePaths.add(mCurrentPhotoPath);
		return image;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery replies are handled whenever data is present, whatever the resultCode. Camera
		// replies need RESULT_OK because the image goes to the reserved file, not into data.
		// Anything else finishes with no result set.
		if (requestCode == 0 && data != null) {
			// 选择相册
			handleSelectedPhotos(data);
		} else if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			// 照相
			returnPictures();
		} else {
			finish();
		}
	}

	/**
	 * 处理选择的照片；
	 * 
	 * @param data
	 */
	private void handleSelectedPhotos(Intent data) {
		// 有结果集时直接返回结果集
		if (data.hasExtra("result")) {
			// Replaces picturePaths with the selector's list and returns it as pictureList. When
			// there is no result extra, the chooser closes and the caller's result stays unset.
			picturePaths = (List<String>) data
					.getSerializableExtra("result");
			Intent intent = new Intent();
			intent.putExtra("pictureList", (Serializable) picturePaths);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * 处理照相的图片；
	 */
	private void returnPictures() {
		// Uses the same pictureList key as the gallery branch, so callers read both sources the
		// same way.
		Intent intent = new Intent();
		intent.putExtra("pictureList", (Serializable) picturePaths);
		setResult(RESULT_OK, intent);
		finish();
	}

}
