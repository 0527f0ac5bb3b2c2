/*
 * Runs the settings "about us" screen: it shows the installed version text, opens the agreement
 * and customer service pages in an in-app web view, and runs an update check on demand. A tap on
 * the update row calls checkUpdate, which clears the flag in requestVo, shows the loading dialog
 * and passes the handler two message codes for the reply. The handler calls finishUpdateCheck for
 * either code. On success handleUpdateMessage then compares the server's version code with the
 * installed one and shows a forced dialog, an optional dialog, or a toast saying the app is
 * current.
 */
package com.obveza.store.seller.my.set.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.init.request.api.InitRequestImpl;
import com.obveza.store.seller.init.request.callback.RequestListener;
import com.obveza.store.seller.init.request.vo.UpdateInfoDataVo;
import com.obveza.store.seller.my.set.vo.SetRequestVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ApkDownloader;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

/**
 * 描述：设置-关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

	/**
	 * 顶部栏：返回按钮
	 */
	private ImageView backImage;
	/**
	 * 顶部栏：页面重要信息标题
	 */
	private TextView titleView;
	/**
	 * 页面：显示当前版本
	 */
	private TextView versionView;
	/**
	 * 拨打电话模块
	 */
	private LinearLayout callLayout;
	/**
	 * 用户协议模块
	 */
	private LinearLayout agreementLayout;
	/**
	 * 检查更新模块
	 */
	private LinearLayout updateLayout;
	/**
	 * 自定义ProgressDialog
	 */
	private LoadingDialog progressDialog;
	/**
	 * 关于我们共使用的Vo
	 */
	private SetRequestVo requestVo;

	/**
	 * 当前版本更新信息
	 */
	private BaseVo<UpdateInfoDataVo> updateInfo;
	/**
	 * handler的签名部分
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		/**
		 * 名称：handleMessage 描述：AboutUsActivity中独有的handler
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {

			// The handler's stored activity is checked first, so a reply that arrives after the
			// screen is gone or finishing is dropped before any dialog or view is touched.
			Activity activity = handler.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// This is the success code passed in checkUpdate. The loading dialog is closed and the
			// guard flag reset before the reply is read.
			case 397328:
				finishUpdateCheck();
				handleUpdateMessage(msg);
				break;
			// This is the failure code. Only the dialog and the guard flag are reset, and the user
			// sees no message.
			case 397329:
				finishUpdateCheck();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 名称：onCreate 描述：加载布局并初始化
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set_about_us);
		// initData runs before initViews and is empty. progressDialog and requestVo exist only
		// once initViews has run, and checkUpdate and finishUpdateCheck depend on both.
		initData();
		initViews();
	}

	/**
	 * 名称：initViews 描述：初始化控件
	 * 
	 */
	public void initViews() {
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.my_set_about_us));
		versionView = (TextView) findViewById(R.id.textView1);
		versionView.setText(NetworkUtils.getVersionText(this));
		callLayout = (LinearLayout) findViewById(R.id.ll_call);
		callLayout.setOnClickListener(clickListener);
		agreementLayout = (LinearLayout) findViewById(R.id.ll_agreement);
		agreementLayout.setOnClickListener(clickListener);
		updateLayout = (LinearLayout) findViewById(R.id.ll_update);
		updateLayout.setOnClickListener(clickListener);
		progressDialog = new LoadingDialog(this);
		requestVo = new SetRequestVo();
		// True means a check may start. checkUpdate sets it to false, and finishUpdateCheck sets
		// it back to true when either reply code arrives.
		requestVo.setCheckUpdate(true);
	}

	/**
	 * 名称：initData 描述：初始化数据
	 * 
	 */
	public void initData() {

	}

	/**
	 * 名称：openAgreement 描述： 打开用户协议界面
	 * 
	 */
	protected void openAgreement() {
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("url", "https://www.shop.example/agreement.jhtml");
		intent.putExtra("title", getString(R.string.str_user_agreement));
		startActivity(intent);
	}

	/**
	 * 简述： 打开客服页面 详述：打开客服页面
	 */
	private void openCustomerService() {
		Intent intent = new Intent();
		intent.setClass(this, MyWebViewActivity.class);
		intent.putExtra(
				"url",
				"http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID&clienturl=http%3A%2F%2Fwww.client.example");
		intent.putExtra("title", getString(R.string.online_service));
		startActivity(intent);
	}

	/**
	 * 名称：checkUpdate 描述：检查更新
	 * 
	 */
	private void checkUpdate() {
		// Further taps while a check is pending do nothing here, because the flag stays false
		// until the handler calls finishUpdateCheck.
		if (requestVo.isCheckUpdate()) {
			requestVo.setCheckUpdate(false);
			progressDialog.show();
			// Here the handler, both message codes, the request and the reply type are passed to
			// the init request service. The result returns only through the handler under 397328
			// or 397329.
			RequestListener requestUpdate = InitRequestImpl.getInstance();
			JsonRequest request = new JsonRequest(this);
			// The TypeToken keeps the full generic type BaseVo<UpdateInfoDataVo>, which a plain
			// class literal cannot carry, so the reply can be read with its data field typed.
			Type type = new TypeToken<BaseVo<UpdateInfoDataVo>>() {
			}.getType();
			requestUpdate.onSuccess(
					handler,
					397328,
					397329, request,
					type);
		}
	}

	/**
	 * 名称：finishUpdateCheck 描述：完成更新检测
	 * 
	 */
	private void finishUpdateCheck() {
		progressDialog.dismiss();
		requestVo.setCheckUpdate(true);
	}

	/**
	 * 名称：handleUpdateMessage 描述：处理检查更新返回值
	 * 
	 * @param msg
	 */
	private void handleUpdateMessage(Message msg) {
		if (msg != null) {
			// The cast relies on the reply having been built from the type given in checkUpdate.
			// updateInfo keeps the latest reply.
			updateInfo = (BaseVo<UpdateInfoDataVo>) msg.obj;
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				int cVersion = info.versionCode;
				UpdateInfoDataVo updateData = updateInfo.getData();
				// If the reply has no data, nothing is shown at all.
				if (updateData != null) {
					// The server sends the version code as text, which is parsed to a long and
					// compared with the installed int code. For example, a server value "12"
					// against an installed 11 offers an update, while "11" or lower shows the
					// up-to-date toast.
					long sVersion = Long.parseLong(updateData.getVersionCode());
					if (sVersion > cVersion) {
						// Only an isForce value of exactly 1 forces the update. Any other value
						// gives the dialog the user can dismiss.
						if (1 == updateData.getIsForce()) {
							showForceUpdateDialog(updateData);
						} else {
							showOptionalUpdateDialog(updateData);
						}
					} else {
						showLatestVersionToast();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 名称：showForceUpdateDialog 描述：更新版本强制更新提示框
	 * 
	 * @param updateData
	 */

	private void showForceUpdateDialog(final UpdateInfoDataVo updateData) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.init_main_update_dialog_force,
				null);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setView(view);
		final AlertDialog dialog = dlg.create();
		// The dialog cannot be cancelled, so neither back nor an outside tap closes it. The only
		// way out is the OK button, which starts the download.
		dialog.setCancelable(false);
		String version = getString(R.string.str_now_version)
				+ NetworkUtils.getVersionName(this)
				+ getString(R.string.str_wrap)
				+ getString(R.string.str_new_version)
				+ updateData.getVersionName();
		((TextView) view.findViewById(R.id.tvVersion)).setText(version);
		String updateInfo = getString(R.string.str_version_update_info);
		// The update notes are joined after the heading, with the wrap string between items but
		// not after the last. For example, notes A and B give heading+A+wrap+B, and an empty list
		// leaves only the heading.
		for (int i = 0; i < updateData.getUpdateInfo().size(); i++) {
			if (i == updateData.getUpdateInfo().size() - 1) {
				updateInfo = updateInfo
						+ updateData.getUpdateInfo().get(i).getInfo();
			} else {
				updateInfo = updateInfo
						+ updateData.getUpdateInfo().get(i).getInfo()
						+ getString(R.string.str_wrap);
			}
		}
		((TextView) view.findViewById(R.id.tvUpdateInfo))
				.setText(updateInfo);
		view.findViewById(R.id.btn_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This findViewById belongs to the activity, not the dialog view, so
						// img_updating must exist in the activity layout. It is made visible with
						// an empty click listener, so it takes the taps on the area it covers
						// while the download runs.
						ImageView imgUpdating = (ImageView) findViewById(R.id.img_updating);
						imgUpdating.setVisibility(View.VISIBLE);
						imgUpdating.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
						dialog.dismiss();
						Toast.makeText(AboutUsActivity.this,
								getString(R.string.str_start_download),
								Toast.LENGTH_SHORT).show();
						// The downloader gets the application context, and no reference to it is
						// kept. No method is called on it after it is built.
						new ApkDownloader(getApplicationContext(), updateData
								.getDownLoadUrl(), getString(R.string.app_name),
								getString(R.string.str_version_update));
					}
				});
		dialog.show();
	}

	/**
	 * 名称：showOptionalUpdateDialog 描述：更新版本自选更新提示框
	 * 
	 * @param updateData
	 */
	private void showOptionalUpdateDialog(final UpdateInfoDataVo updateData) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.init_main_update_dialog, null);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setView(view);
		final AlertDialog dialog = dlg.create();
		// This dialog can be cancelled. Back, an outside tap or the cancel button all close it
		// without starting a download.
		dialog.setCancelable(true);
		String version = getString(R.string.str_now_version)
				+ NetworkUtils.getVersionName(this)
				+ getString(R.string.str_wrap)
				+ getString(R.string.str_new_version)
				+ updateData.getVersionName();
		((TextView) view.findViewById(R.id.tvVersion)).setText(version);

		String updateInfo = getString(R.string.str_version_update_info);
		for (int i = 0; i < updateData.getUpdateInfo().size(); i++) {
			if (i == updateData.getUpdateInfo().size() - 1) {
				updateInfo = updateInfo
						+ updateData.getUpdateInfo().get(i).getInfo();
			} else {
				updateInfo = updateInfo
						+ updateData.getUpdateInfo().get(i).getInfo()
						+ getString(R.string.str_wrap);
			}
		}
		((TextView) view.findViewById(R.id.tvUpdateInfo))
				.setText(updateInfo);
		// Confirming starts the same download as the forced dialog, but without showing the
		// img_updating overlay.
		view.findViewById(R.id.btn_msg_confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Toast.makeText(AboutUsActivity.this,
								getString(R.string.str_start_download),
								Toast.LENGTH_SHORT).show();
						new ApkDownloader(getApplicationContext(), updateData
								.getDownLoadUrl(), getString(R.string.app_name),
								getString(R.string.str_version_update));
					}
				});
		view.findViewById(R.id.btn_msg_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 名称：showLatestVersionToast 描述：提示已是最新版本
	 * 
	 */
	private void showLatestVersionToast() {
		ToastUtils.showToast(AboutUsActivity.this,
				R.string.my_set_the_latest_version);
	}

	/**
	 * onClickListener的签名部分
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the back image and the three rows, choosing the action by view
			// id. It is a field set when the object is built, so it already exists when initViews
			// attaches it.
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.ll_call) {
				// 打开在线客服
				openCustomerService();
			} else if (v.getId() == R.id.ll_agreement) {
				// 跳转至用户协议界面
				openAgreement();
			} else if (v.getId() == R.id.ll_update) {
				// 检查更新
				checkUpdate();
			}
		}
	};
}
