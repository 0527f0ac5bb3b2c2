/*
 * Runs a two-step photo picker: an album list first, then a photo grid for the chosen album, with
 * the chosen file paths returned to the caller. stepIndex tracks the step (0 for albums, 1 for the
 * grid) and drives the back button, the Back key and the header text. AlbumFolderFragment calls
 * onPhotoListSelected to open PhotoSelectFragment over the hidden album fragment.
 * PhotoSelectFragment reports each change through onPhotosChanged, which rebuilds selectedPhotos.
 * The right-hand header button returns the chosen paths, or cancels when none are chosen.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoInfo;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoSerializable;
import com.talmerix.vicinity.commonlibrary.addphotos.util.ImageLoaderConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends FragmentActivity implements AlbumFolderFragment.OnAlbumSelectListener, PhotoSelectFragment.OnPhotoSelectedListener {
	/**
	 * maxSize is read from the "size" extra (0 if absent), passed to the grid as "count" and
	 * echoed back in the result.
	 */
	private int stepIndex = 0, index = 0, maxSize;

	private TextView rightText;
	private TextView titleText;
	private ImageView backButton;
	private FragmentManager fragmentManager;
	/**
	 * Rebuilt from the choose flags on every change and cleared when going back to the album list.
	 */
	private List<PhotoInfo> selectedPhotos;
	private AlbumFolderFragment photoFolderFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutRes.common_activity_selectphoto);
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);

    	maxSize = getIntent().getIntExtra("size", 0);
		
		fragmentManager = getSupportFragmentManager();
		selectedPhotos = new ArrayList<>();

		backButton = (ImageView) findViewById(AppResources.Ids.img_back);
		rightText = (TextView) findViewById(AppResources.Ids.tv_right);
		rightText.setText(AppResources.StringRes.str_cancel);
		rightText.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(AppResources.Ids.tv_title);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Step 1 goes back to the albums: it resets the selection and title, shows the
				// hidden album fragment and pops the back stack down to the entry with id 0,
				// leaving that entry in place.
				if (stepIndex == 0) {
					finish();
				} else if (stepIndex == 1) {
					stepIndex--;
					selectedPhotos.clear();
					titleText.setText(getString(AppResources.StringRes.photo_folder_choice));
					fragmentManager.beginTransaction().show(photoFolderFragment).commit();
					fragmentManager.popBackStack(0, 0);
				}
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Only a non-empty selection produces a result: absolute paths under "result" plus
				// "size", with result code 2; otherwise the activity closes without setting a
				// result.
				if (selectedPhotos.size()>0){//从图片选择界面返回信息selectedPhotos
					List<String> paths=new ArrayList<>();
					for (PhotoInfo i:selectedPhotos) {
						paths.add(i.getPath_absolute());
					}
					intent.putExtra("result", (Serializable) paths);
					intent.putExtra("size",maxSize);
					setResult(2,intent);
					finish();
				}else{
					finish();
				}
				
			}
		});
		titleText.setText(getString(AppResources.StringRes.photo_folder_choice));
		photoFolderFragment = new AlbumFolderFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(AppResources.Ids.body, photoFolderFragment);
		// Adds the album fragment as the first back-stack entry, which the popBackStack(0, 0)
		// calls on going back rely on.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageLoaderConfig.init2(SelectPhotoActivity.this);
	}

	@Override
	public void onPhotoListSelected(List<PhotoInfo> list) {
		
		titleText.setText(getString(AppResources.StringRes.photo_folder_choice_zero));
		Bundle bundle = new Bundle();
		PhotoSerializable serializable = new PhotoSerializable();
		// Every flag is reset because the PhotoInfo objects are the album's own shared objects and
		// may still carry choices from an earlier visit.
		for (PhotoInfo p:list) {
			p.setChoose(false);
		}
		serializable.setList(list);
		bundle.putInt("count", maxSize);
		bundle.putSerializable("list", serializable);
		fragmentManager.beginTransaction();
		PhotoSelectFragment fragment = new PhotoSelectFragment();
		fragment.setArguments(bundle);
		// The album fragment is hidden rather than removed, so going back can show it again
		// without rerunning the scan.
		fragmentManager.beginTransaction().hide(photoFolderFragment).commit();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(AppResources.Ids.body, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		// Moves to step 1 so that back actions return to the album list instead of finishing.
		stepIndex++;
	}
	@Override
	public void onPhotosChanged(List<PhotoInfo> list) {
		selectedPhotos.clear();
		// The full album list is scanned, not a delta, so selectedPhotos always matches the
		// current flags.
		for (PhotoInfo i:list) {
			if (i.isChoose()){
				selectedPhotos.add(i);
			}
		}
		
		if (selectedPhotos.size()>0){
			rightText.setText(getString(AppResources.StringRes.str_done));
		}else{
			rightText.setText(getString(AppResources.StringRes.str_cancel));
		}
		// For example, with three photos chosen the title reads ready_select, then "3", then
		// photo_folder_num.
		titleText.setText(getString(AppResources.StringRes.ready_select)+selectedPhotos.size()+getString(AppResources.StringRes.photo_folder_num));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header back button for the Back key: step 0 finishes and step 1 returns to
		// the album list.
		if (keyCode == KeyEvent.KEYCODE_BACK&&stepIndex==0){
			finish();
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&stepIndex==1){
			stepIndex--;
			selectedPhotos.clear();
			titleText.setText(getString(AppResources.StringRes.photo_folder_choice));
			fragmentManager.beginTransaction().show(photoFolderFragment).commit();
			fragmentManager.popBackStack(0, 0);
		}
		// Returns false for every key, so the event is reported as not handled.
		return false;
	}
}
