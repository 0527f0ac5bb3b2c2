/*
 * Settings menu that opens the password, push, tutorial and about screens, clears the image cache,
 * and logs out after confirmation. The logout runs as a chain in the dialog's confirm callback. It
 * sends the server logout request, sets a preference flag, stops the push service, wipes stored
 * user and address data, broadcasts a logout event through CallbackRegistry, and closes the
 * screen. The exitLogin flag on requestVo blocks a second logout request while one is pending; the
 * handler re-arms it on either reply code.
 */
package com.obveza.store.seller.my.set.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.set.request.SetRequestService;
import com.obveza.store.seller.my.set.vo.SetRequestVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
	private ImageView backImage;
	private TextView titleView;
	private TextView exitButton;
	private TextView changePwdView;
	private TextView msgPushView;
	private TextView watchCourseView;
	private TextView aboutUsView;
	private TextView clearCacheView;
	private SetRequestService setService;
	private BaseVo response;
	private AddressStore addressManager;
	private SetRequestVo requestVo;
	private UserDataManager userInfoManager;

	private MessageDialog exitDialog;// 退出dialog
	/**
	 * logout is called before clearUser because buildLogoutRequest reads the user id from
	 * userInfoManager, so the request must be built before the stored user is cleared.
	 */
	private MessageDialog.ButtonCallback dialogListener = new MessageDialog.ButtonCallback() {
		@Override
		public void onConfirm() {
			exitDialog.dismiss();
			logout();
			PreferencesUtils.putBoolean(SetActivity.this,
					"isLoginOutLocation", true);
			PushManager.getInstance().stopService(SetActivity.this);

			userInfoManager.clearUser();
			addressManager.clearAddresses();
			// Notifies whatever is registered under the "actionLoginOut" key in CallbackRegistry,
			// passing null as the first argument.
			CallbackRegistry.getInstance().dispatch(null, "actionLoginOut");

			finish();
		}

		@Override
		public void onCancel() {
			exitDialog.dismiss();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.tv_change_pwd) {
				openActivity(ResetLoginPwdActivity.class);
			} else if (v.getId() == R.id.tv_msg_push) {
				openActivity(MessagePushActivity.class);
			} else if (v.getId() == R.id.tv_watch_course) {
				openActivity(WatchTutorialActivity.class);
			} else if (v.getId() == R.id.tv_about_us) {
				openActivity(AboutUsActivity.class);
			} else if (v.getId() == R.id.tv_clear_cache) {
				clearCache();
			} else if (v.getId() == R.id.tv_exit) {
				showExitDialog();
			}
		}
	};

	/**
	 * Replies are matched by the codes passed to setService.logout. Because onConfirm finishes
	 * this activity right after sending, a reply that arrives later fails the isFinishing check
	 * and is ignored.
	 */
	private ActivityHandler requestHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = requestHandler.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 397312:// 退出登陆成功
					requestVo.setExitLogin(true);
					setResponse(msg.obj);
					onLogoutSuccess();
					break;
				case 397313:// 退出登陆失败
					requestVo.setExitLogin(true);
					break;
				default:
					break;
				}
			}
		}

	};

	// ////////////////////// 生命周期代码 /////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set_system);
		initViews();
		initData();
	}

	// ////////////////////// 初始化代码 /////////////////////////////
	public void initViews() {
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.my_setting));

		changePwdView = (TextView) findViewById(R.id.tv_change_pwd);
		changePwdView.setOnClickListener(clickListener);

		msgPushView = (TextView) findViewById(R.id.tv_msg_push);
		msgPushView.setOnClickListener(clickListener);

		watchCourseView = (TextView) findViewById(R.id.tv_watch_course);
		watchCourseView.setOnClickListener(clickListener);

		aboutUsView = (TextView) findViewById(R.id.tv_about_us);
		aboutUsView.setOnClickListener(clickListener);

		clearCacheView = (TextView) findViewById(R.id.tv_clear_cache);
		clearCacheView.setOnClickListener(clickListener);

		exitButton = (TextView) findViewById(R.id.tv_exit);
		exitButton.setOnClickListener(clickListener);

		setService = SetRequestService.getInstance();
		response = new BaseVo();
		requestVo = new SetRequestVo();
		// Starts true so the first logout attempt may send a request.
		requestVo.setExitLogin(true);

		addressManager = new AddressStore(this);
		userInfoManager = new UserDataManager(this);
	}

	public void initData() {

	}

	// ///////////////// 逻辑代码 ///////////////////////////

	private void openActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * Clears both the disk and the memory cache of the shared ImageLoader instance, which affects
	 * every screen using that loader, not just this one.
	 */
	protected void clearCache() {
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		ToastUtils.showToast(this,
				R.string.my_set_cache_isclear);
	}

	/**
	 * The dialog is built on first use and reused on later taps with the same callback.
	 */
	protected void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new MessageDialog(this, R.string.str_tip,
					R.string.my_set_exit_or_not);
			exitDialog.setButtonCallback(dialogListener);
		}
		exitDialog.show();
	}

	protected void logout() {
		// With no network, or while an earlier logout request is pending, nothing is sent and no
		// message is shown; the local sign-out in onConfirm still proceeds.
		if (NetworkUtils.isNetworkAvailable((Context) this) && requestVo.isExitLogin()) {
			requestVo.setExitLogin(false);
			// 请求退出登陆
			setService.logout(requestHandler,
					397312,
					397313, buildLogoutRequest(),
					BaseVo.class);
		}
	}

	/**
	 * 退出登陆入参对象
	 *
	 * @return JsonRequest
	 */
	public JsonRequest buildLogoutRequest() {
		// Only the user id is sent. A JSONException is printed, and the request is returned
		// without data.
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userInfoManager.getUserId());
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	protected void setResponse(Object object) {
		response = (BaseVo) object;
	}

	protected void onLogoutSuccess() {
		
	}
}
