/*
 * Shows four full-screen guide images in a ViewPager, with an open button on the last page. The
 * activity closes when the user taps that button or swipes past the last page. When launched with
 * the "launchBySplashActivity" extra set, closing either way also dispatches a
 * "watchTutorialFinish" event through CallbackRegistry. On every resume, the action bar is hidden
 * and immersive system UI flags are applied through posted runnables so the pages fill the screen.
 */
package com.obveza.store.seller.my.set.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obveza.store.seller.common.view.Xcircleindicator;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

public class WatchTutorialActivity extends BaseActivity {
	private ViewPager viewPager;// 页卡内容
	private List<View> pages;// Tab页面列表
	private int[] guidePageIds = new int[] {R.mipmap.my_set_guide_page_1,
			R.mipmap.my_set_guide_page_2, R.mipmap.my_set_guide_page_3,
			R.mipmap.my_set_guide_page_4};
	private Xcircleindicator pageIndicator;
	private Button openButton;
	/**
	 * Read from the intent in initViews, defaulting to false when the extra is absent; it decides
	 * whether leaving dispatches the finish event.
	 */
	private boolean launchedBySplash = false;// 记录当前是否是从闪屏页启动

	/**
	 * The root layout of the activity
	 */
	private View rootLayout;
	/**
	 * Constructed during activity field initialisation on the main thread, so the runnables posted
	 * to it run on that thread.
	 */
	private final Handler handler = new Handler();

	// 隐藏虚拟功能键
	private final Runnable hideSystemUiRunnable = new Runnable() {
		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			if (rootLayout != null) {
				// Hides the status and navigation bars with the sticky immersive flag, so an edge
				// swipe shows them only briefly. The null check covers a run before initViews has
				// bound the root layout.
				rootLayout
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LOW_PROFILE
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	};

	private final Runnable hideActionBarRunnable = new Runnable() {
		@Override
		public void run() {
			hideActionBar();
		}
	};

	/**
	 * Set false when a drag starts and true once the pager settles or rests.
	 * onPageScrollStateChanged uses it to tell a real page change from a drag that cannot move the
	 * pager.
	 */
	private boolean pageSettled = false;// 标志滚动页面是否稳定

	private View.OnClickListener openClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnOpen) {
				if (launchedBySplash) {
					trackTutorialFinish();
				}
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.my_set_activity_startup_viewflipper);
		initViews();
		initData();
		// Width and height are read from the default display; only the height is logged, at info
		// level under the class name.
		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		Logger.info(WatchTutorialActivity.class.getSimpleName(),
				displayHeight + "");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A zero delay still posts the work, so it runs after onResume returns. delayHideActionBar
		// removes any pending copy first, so repeated resumes queue only one.
		delayHideActionBar(0);
	}

	/**
	 * 隐藏标题栏
	 */
	private void hideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();
		// Applies the system UI flags as a separate posted step after the action bar is hidden.
		handler.postDelayed(hideSystemUiRunnable, 0L);
	}

	/**
	 * 延时隐藏标题栏
	 */
	private void delayHideActionBar(int delay) {
		handler.removeCallbacks(hideActionBarRunnable);
		handler.postDelayed(hideActionBarRunnable, delay);
	}

	/**
	 * 初始化视图控件
	 */
	public void initViews() {
		rootLayout = findViewById(R.id.ll_layout);
		launchedBySplash = getIntent().getBooleanExtra(
				"launchBySplashActivity", false);
		openButton = (Button) findViewById(R.id.btnOpen);
		openButton.setOnClickListener(openClickListener);
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		pages = new ArrayList<View>();
		for (int i = 0; i < guidePageIds.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);// 防止图片屏幕适配问题
			page.setImageResource(guidePageIds[i]);
			pages.add(page);
		}
		GuidePagerAdapter mpagerAdapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(mpagerAdapter);

		pageIndicator = (Xcircleindicator) findViewById(R.id.Xcircleindicator);
		// The indicator is sized for all pages and kept in step by onPageSelected, but it stays
		// hidden.
		pageIndicator.setVisibility(View.GONE);
		pageIndicator.init(pages.size(), 0);
		pageIndicator.setCurrentPage(0);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:// 空闲状态没有任何滚动
					// Swiping onto the last page goes DRAGGING, SETTLING, IDLE, so pageSettled is
					// true at idle and nothing happens. A further drag on the last page that ends
					// without a settling phase reaches idle with pageSettled false and closes the
					// tutorial.
					if (viewPager.getCurrentItem() == (viewPager.getAdapter()
							.getCount() - 1) && !pageSettled) {
						if (launchedBySplash) {
							trackTutorialFinish();
						}
						finish();
					}
					pageSettled = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// 开始滚动状态用户刚刚开始拖拽
					pageSettled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 正在滚动状态切换的页面正在动画时会进入此状态
					pageSettled = true;
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The button shows only while the scroll position equals the last index (3 for
				// four images). Dragging back from page 3 reports position 2, so it hides again.
				if (position == guidePageIds.length - 1) {
					if (openButton != null) {
						openButton.setVisibility(View.VISIBLE);
					}
				} else if (position < guidePageIds.length - 1) {
					if (openButton != null) {
						openButton.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setCurrentPage(position);
			}
		});

	}

	private void trackTutorialFinish() {
		CallbackRegistry.getInstance().dispatch(null,
				"watchTutorialFinish");
	}

	/**
	 * Adapter over a fixed list of prebuilt views. instantiateItem adds the view for a position
	 * and returns that same view as its key, which is why isViewFromObject compares by identity;
	 * destroyItem removes it again. saveState returns null and restoreState does nothing, so no
	 * pager state is kept.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private List<View> pages = null;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Reports zero pages when no list was given.
			return (pages == null) ? 0 : pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
