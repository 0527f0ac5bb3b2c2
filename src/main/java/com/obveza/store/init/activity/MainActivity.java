/*
 * Hosts the app's bottom-tab screen: four fragments share one container and are swapped by hiding
 * the visible one and showing, or on first visit adding, the target, while the centre tab opens a
 * separate page instead. onCreate sets up fragments, then views, then data loading, then event
 * registration, because clicks and loaded results rely on the fragments and buttons already
 * existing. Network replies arrive through one Handler keyed by message codes; each reply is
 * stored in a field and then applied as tab icons, a centre-tab target or an update prompt. A
 * bound SellerService and a global CallbackRegistry listener link it to the rest of the app, and
 * destroying it outside a configuration change sends the user home and ends the process.
 */
package com.obveza.store.init.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obveza.store.R;
import com.obveza.store.init.tab.TabIconLoader;
import com.obveza.store.seller.cloudstore.home.CloudStoreHomeFragment;
import com.obveza.store.seller.common.service.SellerService;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.discover.home.DiscoverFragment;
import com.obveza.store.seller.homepage.DeerBabyNavigator;
import com.obveza.store.seller.homepage.home.HomeFragment;
import com.obveza.store.seller.init.mine.MineFragment;
import com.obveza.store.seller.init.request.loader.InitDataLoader;
import com.obveza.store.seller.init.request.vo.DeerBabyVo;
import com.obveza.store.seller.init.request.vo.TabBackgroundListVo;
import com.obveza.store.seller.init.request.vo.TabBackgroundVo;
import com.obveza.store.seller.init.request.vo.UpdateInfoDataItemVo;
import com.obveza.store.seller.init.request.vo.UpdateInfoDataVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ApkDownloader;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import java.util.List;

/**
 * ClassDescription：项目主入口，应用5个Tab。
 */
public class MainActivity extends BaseActivity {

	/**
	 * Message what codes the handler recognises; a message with any other code is ignored.
	 */
	private static final int HTTP_UPDATE_NEW = 23;

	private static final int HTTP_TAB_BACKGROUNDS = 4100;

	private static final int HTTP_DEERBABY_INFO = 4112;

	/**
	 * Preference key for the selected tab index (0 to 3); the same string is dispatched as an
	 * event after every switch.
	 */
	private static final String TAG_HOST_INDEX = "tabHostIndexString";

	/**
	 * Intent extra key carrying a tab name; restartWithTab writes it and onNewIntent reads it.
	 */
	private static final String TAG_TAB = "tab";

	/**
	 * Fallback page for the centre tab, used when no DeerBaby target is known; it is passed
	 * through JsonRequest.buildUrl with "0" before opening.
	 */
	private static final String CENTER_TAB_WEBVIEW_URL = "http://mallmobile.api.store.example/goods/V2.2.0/html/goLuXiaoBaoView";

	/**
	 * switchFragment does nothing while this is null, so it must be assigned before the first tab
	 * switch; initFragments and switchTabById both set it.
	 */
	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	/**
	 * 首页fragment
	 */

	private HomeFragment homePageFragment;

	private CloudStoreHomeFragment cloudStoreFragment;

	private DiscoverFragment discoverFragment;
	private MineFragment myFragment;
	/**
	 * The fragment now shown; switchFragment hides it when switching and compares against it to
	 * ignore a tap on the visible tab.
	 */
	private Fragment currentFragment;

	/**
	 * Parent of the five tab buttons; they sit in a RelativeLayout rather than a RadioGroup, so
	 * nothing unchecks them automatically and switchTabById does it by walking these children.
	 */
	private RelativeLayout tabGroup;

	private RadioButton homeRadio;
	private RadioButton classificationRadio;
	private RadioButton centerRadio;
	private RadioButton findRadio;
	private RadioButton myRadio;

	/**
	 * 用户信息管理
	 */
	private UserDataManager userSession;
	// 双击退出程序（用于点返回键时,记录上一次按返回键的时间）
	private long lastBackPressTime = 0;

	// ///////////////5个tab的图标（根据后台图标和活动）//////////////////

	private BaseVo<DeerBabyVo> deerBabyResult = new BaseVo<DeerBabyVo>();

	/**
	 * Raw tab-icon reply, kept even when it reports failure.
	 */
	private BaseVo<TabBackgroundListVo> tabBackgroundResult;

	/**
	 * Stays null until a reply with code "0" and data arrives; while null, applyTabBackgrounds
	 * does nothing.
	 */
	private TabBackgroundListVo tabBackgroundList;

	/**
	 * Set by loadStartupPic from a successful reply; when it has a non-empty target, the centre
	 * tab dispatches to it instead of opening the fallback page.
	 */
	private DeerBabyVo deerBabyData;

	/**
	 * 主模块的逻辑控制器
	 */
	private InitDataLoader mainPresenter = new InitDataLoader(this);

	private DeerBabyNavigator deerBabyJumper;

	/**
	 * Loads remote tab icons and reports each one through imageLoadCallback.
	 */
	private TabIconLoader imageLoader;

	/**
	 * 各fragment的tag
	 */
	private String[] tabTitles = new String[] { "首页", "分类", "发现", "我的" };

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.init_activity_main);
		// Fragments first, so that currentFragment and all four tab fragments exist before any
		// click; initViews must precede initData because replies reaching the handler use
		// imageLoader and the radio buttons created there.
		initFragments(savedInstanceState);
		initViews();
		initData();
		registerEventListener();
	}

	public void initViews() {

		// These helpers take the activity as context and must exist before initData's replies are
		// handled.
		userSession = new UserDataManager(this);
		imageLoader = new TabIconLoader(this);
		deerBabyJumper = new DeerBabyNavigator(this);
		homeRadio = (RadioButton) findViewById(R.id.radioHome);

		classificationRadio = (RadioButton) findViewById(R.id.radioClassification);
		centerRadio = (RadioButton) findViewById(R.id.radioObveza);
		findRadio = (RadioButton) findViewById(R.id.radioFind);
		myRadio = (RadioButton) findViewById(R.id.radioMy);

		// Each tab gets one fifth of the screen width; for example, a 1080 px wide screen gives
		// 216 px per tab.
		setTabWidth(homeRadio);
		setTabWidth(classificationRadio);
		setTabWidth(centerRadio);
		setTabWidth(findRadio);
		setTabWidth(myRadio);

		homeRadio.setOnClickListener(tabClickListener);
		classificationRadio.setOnClickListener(tabClickListener);
		centerRadio.setOnClickListener(tabClickListener);
		findRadio.setOnClickListener(tabClickListener);
		myRadio.setOnClickListener(tabClickListener);

		// Bundled centre icon shown until a remote one arrives; onDefaultReady restores it when
		// handed null.
		setCenterTabIcon();
		tabGroup = (RelativeLayout) findViewById(R.id.radioGroupTab);
		// Resets the saved index to 0 so that it matches the home tab checked below, whatever
		// value was stored before.
		PreferencesUtils.putInt(this, TAG_HOST_INDEX, 0);

		// 选中首页
		homeRadio.setChecked(true);
	}

	/**
	 * Loads the bundled centre icon, scales it to a 48 dp square converted by ViewHelper.dpToPx,
	 * and shows it with no label.
	 */
	private void setCenterTabIcon() {
		Bitmap bmp;
		// The cast requires the mipmap to decode to a BitmapDrawable; any other drawable type
		// would throw ClassCastException here.
		BitmapDrawable bmpDraw = (BitmapDrawable) ContextCompat.getDrawable(this,
				R.mipmap.init_obveza);
		bmp = bmpDraw.getBitmap();
		bmp = scaleBitmap(bmp, ViewHelper.dpToPx(this, 48), ViewHelper.dpToPx(this, 48));
		Drawable tabDrawable = new BitmapDrawable(getResources(), bmp);
		setTabDrawable(centerRadio, tabDrawable, "");
	}

	/**
	 * A null view is skipped; otherwise the cast requires the view's parent to be a
	 * RelativeLayout.
	 */
	private void setTabWidth(View view) {
		if (view != null) {
			int[] screenSize = ViewHelper.getScreenSize(this);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			// Integer division drops the remainder, so 1081 px also gives 216 px and the five tabs
			// can fall a few pixels short of the full width.
			layoutParams.width = screenSize[0] / 5;
			view.setLayoutParams(layoutParams);
		}

	}

	/**
	 * tab点击事件
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The centre tab opens a page rather than showing a fragment, and returns before the
			// checks below.
			if (v.getId() == R.id.radioObveza) {
				openCenterTabPage();
				return;
			}

			if (v.getId() == R.id.radioHome) {
				switchTabById(R.id.radioHome);
				return;
			}

			if (v.getId() == R.id.radioClassification) {
				switchTabById(R.id.radioClassification);
				return;
			}

			if (v.getId() == R.id.radioObveza) {
				switchTabById(R.id.radioObveza);
				return;
			}

			if (v.getId() == R.id.radioFind) {
				switchTabById(R.id.radioFind);
				return;
			}

			if (v.getId() == R.id.radioMy) {
				switchTabById(R.id.radioMy);
			}
		}
	};

	/**
	 * Maps a button id to its fragment and tab index 0 to 3; an id with no fragment switches
	 * nothing but still runs the uncheck loop.
	 */
	private void switchTabById(int id) {
		// Assigned here so that switchFragment's null check passes even when initFragments took a
		// different path.
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (id) {
			case R.id.radioHome:
				switchFragment(currentFragment, homePageFragment, 0);
				break;
			case R.id.radioClassification:
				switchFragment(currentFragment, cloudStoreFragment, 1);
				break;
			case R.id.radioFind:
				switchFragment(currentFragment, discoverFragment, 2);
				break;
			case R.id.radioMy:
				switchFragment(currentFragment, myFragment, 3);
				break;
			default:
				break;
		}
		// 设置其余Tab按钮的状态
		int childrenCount = tabGroup.getChildCount();
		// Every button except the tapped one is unchecked; the tapped button keeps the checked
		// state its click gave it.
		for (int i = 0; i < childrenCount; i++) {
			View view = tabGroup.getChildAt(i);
			if (view.getId() != id) {
				if (view instanceof RadioButton) {
					RadioButton rb = (RadioButton) view;
					rb.setChecked(false);
				}
			}
		}
	}

	/**
	 * Uses the loaded DeerBaby data when it has a target; with no data or an empty target, it
	 * opens the fallback web page titled with the classObveza string.
	 */
	private void openCenterTabPage() {

		if (deerBabyData != null && !TextUtils.isEmpty(deerBabyData.getTarget())) {
			deerBabyJumper.dispatchDeerBaby(deerBabyData);
		}
		else {
			String url = new JsonRequest(this).buildUrl(CENTER_TAB_WEBVIEW_URL, "0");
			openWebView(url, getString(R.string.classObveza));
		}
	}

	/**
	 * 切换fragments
	 * 
	 * @param from
	 *            当前显示的Fragment
	 * @param to
	 *            将要显示的Fragment
	 * @param index
	 *            tab的索引
	 */
	public void switchFragment(Fragment from, Fragment to, int index) {
		// All three must be non-null; otherwise nothing happens, and the saved index and
		// currentFragment stay as they were.
		if (fragmentManager != null && from != null && to != null) {
			// Tapping the visible tab again sends no transaction and no index event.
			if (currentFragment == to) {
				return;
			}
			currentFragment = to;
			// 隐藏并替换当前显示的fragment
			fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentTransaction != null) {
				// On first visit the fragment is added under its tab tag, which lets initFragments
				// find it after the activity is recreated; for example, the first tap on the last
				// tab adds myFragment with tag tabTitles[3].
				if (!to.isAdded()) {
					fragmentTransaction.hide(from)
							.add(R.id.container, to, tabTitles[index])
							.show(to).commit();
				}
				else {
					fragmentTransaction.hide(from).show(to).commit();
				}
				// The event carries no sender, so listeners can only learn the new index from this
				// saved preference, which is why it is written first.
				PreferencesUtils.putInt(this, TAG_HOST_INDEX, index); // 回存tab的索引下标
				CallbackRegistry.getInstance().dispatch(null, TAG_HOST_INDEX);
			}
		}
	}

	/**
	 * Fragment的初始化
	 * 
	 * @param savedInstanceState
	 */
	private void initFragments(Bundle savedInstanceState) {
		// 首次进入界面
		if (savedInstanceState == null) {

			// First launch creates all four fragments but adds only home; the others are added on
			// their first switch.
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			homePageFragment = new HomeFragment();
			cloudStoreFragment = new CloudStoreHomeFragment();
			discoverFragment = new DiscoverFragment();
			myFragment = new MineFragment();
			fragmentTransaction.add(R.id.container, homePageFragment, tabTitles[0]);
			fragmentTransaction.commit(); // 提交
			currentFragment = homePageFragment;
		}
		else {
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			// After recreation the restored fragments are found by their tags; a tab never visited
			// has no fragment and gets a fresh one.
			homePageFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
			cloudStoreFragment = (CloudStoreHomeFragment) getSupportFragmentManager()
					.findFragmentByTag(tabTitles[1]);
			discoverFragment = (DiscoverFragment) getSupportFragmentManager()
					.findFragmentByTag(tabTitles[2]);
			myFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[3]);

			if (homePageFragment == null) {
				homePageFragment = new HomeFragment();
			}
			if (cloudStoreFragment == null) {
				cloudStoreFragment = new CloudStoreHomeFragment();
			}
			if (discoverFragment == null) {
				discoverFragment = new DiscoverFragment();
			}
			if (myFragment == null) {
				myFragment = new MineFragment();
			}

			// The screen restarts on home whatever tab was showing before, matching the home
			// button that initViews checks.
			fragmentTransaction.show(homePageFragment).hide(cloudStoreFragment)
					.hide(discoverFragment)
					.hide(myFragment)
					.commit();
			currentFragment = homePageFragment;
		}
	}

	/**
	 * The reply is cast without a check; a code other than "0" or missing data leaves
	 * tabBackgroundList as it was, either null or an earlier success.
	 */
	public void onTabBackgroundResult(Object result) {
		tabBackgroundResult = (BaseVo<TabBackgroundListVo>) result;

		if ("0".equals(tabBackgroundResult.getCode())
				&& tabBackgroundResult.getData() != null) {
			tabBackgroundList = (TabBackgroundListVo) tabBackgroundResult.getData();
		}
	}

	/**
	 * Hands only a non-empty list to imageLoader; the icons arrive later through
	 * imageLoadCallback.
	 */
	public void applyTabBackgrounds() {
		if (tabBackgroundList != null && tabBackgroundList.getList() != null) {
			List<TabBackgroundVo> tabBackgrounds = tabBackgroundList.getList();
			if (tabBackgrounds != null && tabBackgrounds.size() > 0) {
				imageLoader.setTabs(tabBackgrounds, imageLoadCallback);
			}
		}
	}

	/**
	 * Maps the loader's slots to buttons: first to home, second to classification, default to
	 * centre, third to find, fourth to my; every icon is shown without a label.
	 */
	private TabIconLoader.TabDrawableCallback imageLoadCallback = new TabIconLoader.TabDrawableCallback() {

		@Override
		public void onFirstTabReady(Drawable drawable) {
			setTabDrawable(homeRadio, drawable, "");
		}

		@Override
		public void onSecondTabReady(Drawable drawable) {
			setTabDrawable(classificationRadio, drawable, "");
		}

		@Override
		public void onDefaultReady(Drawable drawable) {
			// A null drawable restores the bundled icon instead of leaving the centre tab without
			// one.
			if (drawable == null) {
				setCenterTabIcon();
			}
			else {
				setTabDrawable(centerRadio, drawable, "");
			}
		}

		@Override
		public void onThirdTabReady(Drawable drawable) {
			setTabDrawable(findRadio, drawable, "");
		}

		@Override
		public void onFourthTabReady(Drawable drawable) {
			setTabDrawable(myRadio, drawable, "");
		}
	};

	/**
	 * Width and height are scaled separately, so the aspect ratio is not kept; for example, a
	 * 96x64 bitmap scaled to 144x144 uses factors 1.5 and 2.25.
	 */
	private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		// The float cast avoids integer division, which would have given 1 and 2 in that example.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		// The last argument turns on filtering, which smooths the scaled pixels.
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);

		return newBM;
	}

	/**
	 * A null tab is skipped, and text must not be null because isEmpty is called on it; empty text
	 * puts the icon alone above the button with zero padding and zero text size, while other text
	 * shows as a 12 sp label under the icon.
	 */
	private void setTabDrawable(TextView tab, Drawable drawable, String text) {
		if (tab != null) {
			if (text.isEmpty()) {
				tab.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);

				tab.setCompoundDrawablePadding(0);

				tab.setText("");
				tab.setTextSize(0);
			}
			else {
				tab.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);

				tab.setText(text);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
		}
	}

	/**
	 * Any null or non-BaseVo result clears deerBabyResult, so loadStartupPic does nothing;
	 * deerBabyData is not cleared and keeps an earlier target.
	 */
	public void onDeerBabyResult(Object result) {
		if (result != null && result instanceof BaseVo) {
			deerBabyResult = (BaseVo<DeerBabyVo>) result;
		}
		else {
			deerBabyResult = null;
		}
	}

	/**
	 * On code "0" with data, stores deerBabyData, which redirects the centre tab, and passes its
	 * picture URL to imageLoader with the shared callback.
	 */
	private void loadStartupPic() {

		if (deerBabyResult != null &&
				"0".equals(deerBabyResult.getCode())
				&& deerBabyResult.getData() != null) {
			deerBabyData = deerBabyResult.getData();
			if (deerBabyData != null) {
				imageLoader.loadDeerImage(deerBabyData.getPicUrl(), imageLoadCallback);
			}
		}
	}

	/**
	 * MyWebViewActivity is started with the extras "url" and "title".
	 */
	private void openWebView(String url, String title) {
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Requests are handed this handler; it runs the matching store-then-apply step for each reply
	 * code.
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Stops when the activity reference is gone or the activity is finishing, so late
			// replies do not touch views that are being torn down.
			if (handler == null || handler.activityRef == null
					|| handler.activityRef.get() == null
					|| isFinishing()) {
				return;
			}

			switch (msg.what) {
				case HTTP_UPDATE_NEW: // 更新信息
					handleUpdateMessage(msg);
					break;

				case HTTP_TAB_BACKGROUNDS:
					// The reply is stored first because applyTabBackgrounds reads only the field,
					// not the message.
					onTabBackgroundResult(msg.obj);
					applyTabBackgrounds();
					break;

				case HTTP_DEERBABY_INFO:
					onDeerBabyResult(msg.obj);
					loadStartupPic();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Once bound, the activity is attached to the service and a fixed set of events is dispatched;
	 * nothing is done on disconnect.
	 */
	private ServiceConnection sellerServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			SellerService service = ((SellerService.LocalBinder) arg1).getService();
			service.attachActivity(MainActivity.this);

			CallbackRegistry.getInstance().dispatch(null, "startSellerService");

			CallbackRegistry.getInstance().dispatch(null, "getSharePresents"); // 获取分享有礼

			CallbackRegistry.getInstance().dispatch(null, "loadIntegral"); // 获取积分

			CallbackRegistry.getInstance().dispatch(null, "getUnreadMsgNum"); // 获取未读消息

			// User info is requested only when userSession holds a non-empty user id.
			if (!TextUtils.isEmpty(userSession.getUserId())) {
				CallbackRegistry.getInstance().dispatch(null, "getUserInfo");// 获取用户信息
			}
		}

	};

	// //////////////////////-----【外部数据加载方法调用】-----///////////////////
	public void initData() {

		// Binding happens before the update and tab-icon requests; all results return later
		// through the handler or the connection. DeerBaby data is not requested here, only on the
		// location events handled by eventListener.
		bindSellerService();

		// 获取新版本信息
		mainPresenter.loadUpdateInfo(handler);

		// 获取5个tab更换图标的配置
		mainPresenter.loadTabBackgrounds(handler);

	}

	@Override
	public void onBackPressed() {
		// The first press shows a toast and records the time; a second press within 2000 ms exits.
		// For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms show
		// the toast twice. Starting from 0 makes the very first press always show the toast.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastUtils.showToast(this, getString(R.string.str_press_again_to_exit));
			lastBackPressTime = System.currentTimeMillis();
		}
		else {
			finish();
			exitApp();
		}
	}

	/******************
	 * 切换tab事件业务方法
	 *******************************/
	// 注册切换tab的事件监听
	private void registerEventListener() {
		// Added in onCreate and removed in onDestroy, so the listener lives exactly as long as the
		// activity.
		CallbackRegistry.getInstance().addListener(eventListener);
	}

	// 切换tab的事件监听
	private CallbackRegistry.Listener eventListener = new CallbackRegistry.Listener() {

		@Override
		public void onEvent(Object sender, String event) {

			// Two events select a tab in place, one restarts this activity with a tab, and three
			// location-related events request the DeerBaby data again.
			switch (event) {
				case "startMainActivity":
					restartWithTab(sender);
					break;
				case "mainActivitySetCurrentTab":
					selectTabFromEvent(sender);
					break;
				case "toPropertyHomePage":
					selectTabFromEvent(sender);
					break;
				case "locateSuccess":
					mainPresenter.loadDeerBaby(handler);
					break;
				case "deliveryLocationHasChange":
					mainPresenter.loadDeerBaby(handler);
					break;
				case "actionEditAddress":
					mainPresenter.loadDeerBaby(handler);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 以传来的tab名称参数重新打开本页面并切换到相应的tab
	 * 
	 * @param sender
	 */
	private void restartWithTab(Object sender) {
		// The sender must be a String or null; an empty or null name starts the activity without a
		// tab extra.
		String tab = (String) sender;
		Intent intent = new Intent(this, MainActivity.class);
		if (!TextUtils.isEmpty(tab)) {
			intent.putExtra(TAG_TAB, tab);
		}
		startActivity(intent);
	}

	/**
	 * 切换tab
	 * 
	 * @param sender
	 */
	private void selectTabFromEvent(Object sender) {
		String tab = (String) sender;
		selectTab(tab);
	}

	/**
	 * Compares against the home and cloudstore strings; any other name selects the last tab.
	 * performClick sends the switch through tabClickListener, and a tab already checked is left
	 * alone. tab must not be null.
	 */
	public void selectTab(final String tab) {
		if (tab.equals(getString(R.string.home))) {
			if (!homeRadio.isChecked()) {
				homeRadio.performClick();
			}
		}
		else if (tab.equals(getString(R.string.cloudstore))) {
			if (!classificationRadio.isChecked()) {
				classificationRadio.performClick();
			}
		}
		else {
			if (!myRadio.isChecked()) {
				myRadio.performClick();
			}
		}
	}

	// 重复本页面时，处理newIntent
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only a non-empty tab extra changes the selection; otherwise the current tab stays.
		String tab = intent.getStringExtra(TAG_TAB);
		if (!TextUtils.isEmpty(tab)) {
			selectTab(tab);
		}
	}

	/**
	 * Last update reply received, replaced on every update message.
	 */
	private BaseVo<UpdateInfoDataVo> updateInfoResult;

	/**
	 * 处理安装包更新
	 * 
	 * @param msg
	 *            消息中含有最新的版本信息
	 */
	public void handleUpdateMessage(Message msg) {
		// The server's version code arrives as a string and is parsed to a long before comparing
		// it with the installed versionCode; for example, "25" against 24 shows a dialog, while
		// "24" shows nothing. isForce equal to 1 picks the dialog that cannot be dismissed.
		if (msg != null) {
			updateInfoResult = (BaseVo<UpdateInfoDataVo>) msg.obj;
			PackageInfo pInfo;
			try {
				// 获取当前的版本
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				UpdateInfoDataVo infoData = updateInfoResult.getData();
				if (infoData != null
						&& Long.parseLong(infoData.getVersionCode()) > pInfo.versionCode) {
					// 版本更新
					if (1 == infoData.getIsForce()) {
						showForceUpdateDialog(infoData);
					}
					else {
						showUpdateDialog(infoData);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds a dialog that cannot be cancelled, whose only button starts the download.
	 */
	private void showForceUpdateDialog(final UpdateInfoDataVo info) {

		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.init_main_update_dialog_force, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		// 当前版本信息
		TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		tvVersion.setText(getString(R.string.str_now_version)
				+ NetworkUtils.getVersionName(this)
				+ getString(R.string.str_wrap)
				+ getString(R.string.str_new_version)
				+ info.getVersionName());
		// 最新版详细信息
		TextView tvUpdateInfo = (TextView) view.findViewById(R.id.tvUpdateInfo);
		// Items are joined with str_wrap between them but not after the last; for example, items
		// "A" and "B" give the prefix, then "A", the separator and "B".
		String updateInfo = getString(R.string.str_version_update_info);
		for (int i = 0; i < info.getUpdateInfo().size(); i++) {
			if (i == info.getUpdateInfo().size() - 1) {
				updateInfo += ((UpdateInfoDataItemVo) info.getUpdateInfo().get(i)).getInfo();
			}
			else {
				updateInfo += ((UpdateInfoDataItemVo) info.getUpdateInfo().get(i)).getInfo()
						+ getString(R.string.str_wrap);
			}
		}
		tvUpdateInfo.setText(updateInfo);
		// 确定按钮
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is looked up in the activity layout, not the dialog; its empty click
				// listener makes it absorb taps so the screen beneath cannot be used during the
				// download.
				ImageView img_updating = (ImageView) findViewById(R.id.img_updating);
				img_updating.setVisibility(View.VISIBLE);
				img_updating.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 拦截点击，防止下载中操作底层界面
					}
				});

				dialog.dismiss();
				Toast.makeText(MainActivity.this, getString(R.string.str_start_download),
						Toast.LENGTH_SHORT).show();
				// 创建下载器
				new ApkDownloader(MainActivity.this.getApplicationContext(),
						info.getDownLoadUrl(), getString(R.string.app_name),
						getString(R.string.str_version_update));

			}
		});
		dialog.show();
	}

	/**
	 * Same content as the forced dialog, but it can be cancelled, has a cancel button, and shows
	 * no blocking overlay, so the app stays usable while downloading.
	 */
	private void showUpdateDialog(final UpdateInfoDataVo info) {

		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.init_main_update_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		// 当前版本信息
		TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		tvVersion.setText(getString(R.string.str_now_version)
				+ NetworkUtils.getVersionName(this)
				+ getString(R.string.str_wrap)
				+ getString(R.string.str_new_version)
				+ info.getVersionName());
		// 最新版详细信息
		TextView tvUpdateInfo = (TextView) view.findViewById(R.id.tvUpdateInfo);
		String updateInfo = getString(R.string.str_version_update_info);
		for (int i = 0; i < info.getUpdateInfo().size(); i++) {
			if (i == info.getUpdateInfo().size() - 1) {
				updateInfo += ((UpdateInfoDataItemVo) info.getUpdateInfo().get(i)).getInfo();
			}
			else {
				updateInfo += ((UpdateInfoDataItemVo) info.getUpdateInfo().get(i)).getInfo()
						+ getString(R.string.str_wrap);
			}
		}
		tvUpdateInfo.setText(updateInfo);
		// 确定按钮
		view.findViewById(R.id.btn_msg_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Toast.makeText(MainActivity.this, getString(R.string.str_start_download),
						Toast.LENGTH_SHORT).show();
				// 创建下载器
				new ApkDownloader(MainActivity.this.getApplicationContext(),
						info.getDownLoadUrl(), getString(R.string.app_name),
						getString(R.string.str_version_update));

			}
		});
		view.findViewById(R.id.btn_msg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void bindSellerService() {
		Intent intent = new Intent(MainActivity.this, SellerService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is called
		// later on the main thread.
		bindService(intent, sellerServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindSellerService() {
		// unbindService throws IllegalArgumentException when the connection is not bound;
		// onDestroy catches it.
		unbindService(sellerServiceConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Failures while removing the listener or unbinding are only printed, so teardown
		// continues to the exit check.
		try {
			CallbackRegistry.getInstance().removeListener(eventListener);
			unbindSellerService();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rotation and other configuration changes recreate the activity, so exiting here would
		// end the process during that recreation.
		if (!isChangingConfigurations()) {
			exitApp();
		}
	}

	/**
	 * 退出应用
	 */
	private void exitApp() {
		// Sends the user to the home screen, then System.exit(0) ends the whole process, stopping
		// every activity and service in it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		System.exit(0);
	}
}
