/*
 * Displays picture paths in a swipeable pager with an index/total title and lets the user delete
 * pictures after confirming. The list, start page and deletion flag come either from one JSON
 * extra, when launched with className MyWebViewActivity, or from separate Intent extras. Deletions
 * shrink picUrls in place and move the pager to a neighbouring page, or close the screen as
 * deleteCurrent decides. Leaving by the back button, the back key or a final deletion always sets
 * RESULT_OK with the current list as pictureList.
 */
package com.talmerix.vicinity.commonlibrary.addphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.AppResources.StringRes;
import com.talmerix.vicinity.commonlibrary.addphotos.adapter.PhotoPagerAdapter;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.ShowPhotoVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog.ButtonCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看 功能 增加图片预览 功能，可以删除，也可以返回刷新,可以查看
 * 
 */
public class CommonShowPictureActivity extends BaseActivity {
	private TextView titleTv;
	private ViewPager viewPager;
	/**
	 * Zero-based index of the page shown. The title displays it plus one over picUrls.size().
	 */
	private int currentIndex;
	private List<String> picUrls = new ArrayList<String>();
	private PhotoPagerAdapter photoAdapter;
	private ImageView deleteBtn;
	private Gson gson;
	/** 是否可删除 */
	private boolean deletable = true;
	/**
	 * Created on the first delete request and reused afterwards.
	 */
	private MessageDialog deleteDialog;
	private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.common_show_photo);

		initViews();
		loadData();
	}

	public void initViews() {
		titleTv = (TextView) findViewById(AppResources.Ids.tv_title);
		titleTv.setVisibility(View.VISIBLE);
		findViewById(AppResources.Ids.img_back)
				.setOnClickListener(clickListener);
		deleteBtn = (ImageView) findViewById(AppResources.Ids.iv_right_help);
		deleteBtn
				.setImageResource(AppResources.DrawableRes.common_dustbin_pic);
		deleteBtn.setOnClickListener(clickListener);

		viewPager = (ViewPager) findViewById(AppResources.Ids.view_pager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// For example, selecting the third of five pages shows 3, the slash string, then
				// 5.
				titleTv.setText((currentIndex + 1) + getString(StringRes.slash)
						+ picUrls.size());
			}
		});
	}

	public void loadData() {
		gson = new Gson();
		//判断是否是WebViewActivity启动该照片查看页面
		className = getIntent().getStringExtra("className");
		// Here the page index, delete flag and list all come from one JSON string. A parse failure
		// falls back to a fresh ShowPhotoVo.
		if("MyWebViewActivity".equals(className)){
			String photosJsonData = getIntent().getStringExtra("photosJson");
			ShowPhotoVo showPhotoVo;
			try {
				showPhotoVo = gson.fromJson(photosJsonData,
						ShowPhotoVo.class);
			} catch (Exception e) {
				e.printStackTrace();
				showPhotoVo = new ShowPhotoVo();
			}
			currentIndex = showPhotoVo.getCurrentItem();
			deletable = showPhotoVo.isDelete();
			picUrls = showPhotoVo.getPicUrlList();
		}else{
			deletable = getIntent().getBooleanExtra("isDeletable", true);
			currentIndex = getIntent().getIntExtra("currentItem", 0);
			// Deletion defaults to allowed and the start page to 0. pictureList has to be present,
			// because picUrls.size() is read below.
			picUrls = (List<String>) getIntent().getSerializableExtra("pictureList");
		}
		
		if (deletable) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the title bar.
			deleteBtn.setVisibility(View.INVISIBLE);
		}

		titleTv.setText((currentIndex + 1) + getString(StringRes.slash)
				+ picUrls.size());
		photoAdapter = new PhotoPagerAdapter(this, picUrls);
		viewPager.setAdapter(photoAdapter);
		// Called after setAdapter so the pager opens on the requested picture.
		viewPager.setCurrentItem(currentIndex);
	}

	private void showDeleteDialog() {
		if (deleteDialog == null) {
			deleteDialog = new MessageDialog(this, "",
					getString(StringRes.delete_or_not));
		}
		// Texts and callback are set again on every show. Confirming deletes the current page, and
		// either button dismisses the dialog.
		deleteDialog.setConfirmText(getString(StringRes.delete));
		deleteDialog.setCancelText(getString(StringRes.str_cancel));
		deleteDialog.setButtonCallback(new ButtonCallback() {
			@Override
			public void onConfirm() {
				deleteCurrent();
				deleteDialog.dismiss();
			}

			@Override
			public void onCancel() {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	/****************************************************************************
	 * 返回，删除 事件处理
	 ****************************************************************************/
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == AppResources.Ids.img_back) {// 返回按钮，通知刷新
																	// 结束页面
				finishWithResult();
			} else if (v.getId() == AppResources.Ids.iv_right_help) {// 删除当前 图片
				showDeleteDialog();
			}
		}
	};

	/**
	 * @Description:获取最新的图片列表关闭页面通知刷新
	 */
	private void finishWithResult() {
		
		Intent intent = new Intent();
		// This is the same picUrls list the pager used, so it reflects every deletion made on this
		// screen.
		intent.putExtra("pictureList", (Serializable)picUrls);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * @Description:删除当前页
	 */
	private void deleteCurrent() {
		// With 3 pictures at index 2, removal leaves 2 and the pager moves to index 1, titled 2/2.
		// At index 0 the screen stays only if at least two pictures remain; deleting the first of
		// two closes the screen with the one left.
		picUrls.remove(currentIndex);
		// 存在上一页
		if (currentIndex - 1 >= 0) {// 移到上一页
			currentIndex -= 1;// 减索引
			// Hands the shortened list to the adapter before the pager is moved, so the new index
			// refers to the updated pages.
			photoAdapter.setPaths(picUrls);
			viewPager.setCurrentItem(currentIndex);
			titleTv.setText((currentIndex + 1) + getString(StringRes.slash)
					+ picUrls.size());
		} else if (currentIndex == 0 && currentIndex < picUrls.size() - 1) {// 删除当前页，并且有下一页
			photoAdapter.setPaths(picUrls);
			viewPager.setCurrentItem(currentIndex);
			titleTv.setText((currentIndex + 1) + getString(StringRes.slash)
					+ picUrls.size());
		} else {
			finishWithResult();
		}
	}

	/***************************************************************************
	 * 返回按钮设置
	 **************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the current list just as the back button does, so deletions are
		// reported either way, and the key event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
