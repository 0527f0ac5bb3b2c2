/*
 * Lets the user turn system and property push notifications on or off, with an "all" switch that
 * is on only while both are on. Stored states are read from UserDataManager as strings, where "2"
 * means off and anything else means on, and are shown on the switches. After each switch change,
 * saveSwitchState turns the switch positions back into "1" or "2". The states are then saved
 * locally and, when a network is available, sent through SetApi.edit. The handler only keeps the
 * server's reply, and the switches are left as they are whatever the reply says.
 */
package com.obveza.store.seller.my.set.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.my.set.api.SetApi;
import com.obveza.store.seller.my.set.request.SetRequestService;
import com.obveza.store.seller.my.set.vo.SetRequestVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：设置-消息推送界面
 */
public class MessagePushActivity extends BaseActivity {
	/**
	 * 返回按钮
	 */
	private ImageView backImage;
	/**
	 * 页面重要信息标题
	 */
	private TextView titleView;
	/**
	 * 全部推送开关
	 */
	private SlideSwitchView allSwitch;
	/**
	 * 系统推送开关
	 */
	private SlideSwitchView systemSwitch;
	/**
	 * 物业推送开关
	 */
	private SlideSwitchView propertySwitch;
	/**
	 * 接口服务
	 */
	private SetApi setService;
	/**
	 * 用户数据
	 */
	private UserDataManager pushSettings;
	/**
	 * 设置共享参数的Vo
	 */
	private SetRequestVo requestVo;
	/**
	 * 返回信息
	 */
	private BaseVo response;
	/**
	 * 推送设置(业务定义：1,2)
	 */
	private String sysNoticeState = "1";
	/**
	 * 推送设置(业务定义：1,2)
	 */
	private String propNoticeState = "1";

	/**
	 * 描述：MessagePushActivity中独有的handler
	 * 
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = handler.activityRef.get();
			// Messages with no obj are dropped along with those that arrive after the activity is
			// gone or finishing.
			if (activity == null || activity.isFinishing() || msg == null
					|| msg.obj == null) {
				return;
			}
			switch (msg.what) {
			// This is the success code from sendPushSetting. The failure code 397321 falls to
			// default and is ignored.
			case 397320:
				handleResponse(msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 描述：onSwitchChangedListener的签名部分
	 * 
	 */
	private SlideSwitchView.SwitchChangeListener switchListener = new SlideSwitchView.SwitchChangeListener() {

		@Override
		public void onSwitchChanged(SlideSwitchView slideSwitchView,
				boolean isSwitchOn) {
			if (slideSwitchView.getId() == R.id.ss_all) {
				onAllSwitchChanged(isSwitchOn);
			} else if (slideSwitchView.getId() == R.id.ss_system) {
				onSystemSwitchChanged(isSwitchOn);
			} else if (slideSwitchView.getId() == R.id.ss_property) {
				onPropertySwitchChanged(isSwitchOn);
			}
		}
	};
	/**
	 * 描述：onClickListener的签名部分
	 * 
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};

	/**
	 * 描述：onCreate描述
	 * 
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set_message);
		// initViews must run first, because refreshSwitches in initData reads the switches and the
		// states that initViews loads.
		initViews();
		initData();
	}

	/**
	 * 描述：initViews描述
	 * 
	 */
	@Override
	public void initViews() {
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.my_msg_push));
		allSwitch = (SlideSwitchView) findViewById(R.id.ss_all);
		allSwitch.setOnChangeListener(switchListener);
		systemSwitch = (SlideSwitchView) findViewById(R.id.ss_system);
		systemSwitch.setOnChangeListener(switchListener);
		propertySwitch = (SlideSwitchView) findViewById(R.id.ss_property);
		propertySwitch.setOnChangeListener(switchListener);
		setService = SetRequestService.getInstance();
		requestVo = new SetRequestVo();
		requestVo.setGetPushState(true);
		pushSettings = new UserDataManager(this);
		// The stored values replace the "1" defaults. A stored null still shows the switch as on,
		// because only "2" means off.
		sysNoticeState = pushSettings.getSysNotice();
		propNoticeState = pushSettings.getProfession();
	}

	/**
	 * 描述：initData描述
	 * 
	 */
	@Override
	public void initData() {
		refreshSwitches();
	}

	/**
	 * 名称：refreshSwitches 描述：刷新开关
	 * 
	 */
	private void refreshSwitches() {
		// Only the exact string "2" turns a switch off. "1", null or any other value turns it on.
		if ("2".equals(sysNoticeState)) {
			systemSwitch.setChecked(false);
		} else {
			systemSwitch.setChecked(true);
		}
		if ("2".equals(propNoticeState)) {
			propertySwitch.setChecked(false);
		} else {
			propertySwitch.setChecked(true);
		}
		if (systemSwitch.getChecked() && propertySwitch.getChecked()) {
			allSwitch.setChecked(true);
		} else {
			allSwitch.setChecked(false);
		}
	}

	/**
	 * 描述：全部开关监听事件
	 * 
	 * @param isSwitchOn
	 */
	protected void onAllSwitchChanged(boolean isSwitchOn) {
		// Both child switches are set to the all switch's state before saveSwitchState reads them
		// back.
		if (isSwitchOn) {
			systemSwitch.setChecked(true);
			propertySwitch.setChecked(true);
		} else {
			systemSwitch.setChecked(false);
			propertySwitch.setChecked(false);
		}
		// The order matters: saveSwitchState must turn the switch positions into strings before
		// savePushSettings and sendPushSetting read those strings.
		saveSwitchState();
		savePushSettings();
		sendPushSetting();
	}

	/**
	 * 名称：onSystemSwitchChanged 描述：系统开关监听事件
	 * 
	 * @param isSwitchOn
	 */
	protected void onSystemSwitchChanged(boolean isSwitchOn) {
		// Turning one switch on sets "all" only when the other is already on. Turning either
		// switch off always clears "all".
		if (isSwitchOn) {
			if (propertySwitch.getChecked()) {
				allSwitch.setChecked(true);
			}
		} else {
			allSwitch.setChecked(false);
		}
		saveSwitchState();
		savePushSettings();
		sendPushSetting();
	}

	/**
	 * 名称：onPropertySwitchChanged 描述：物业开关监听事件
	 * 
	 * @param isSwitchOn
	 */
	protected void onPropertySwitchChanged(boolean isSwitchOn) {
		if (isSwitchOn) {
			if (systemSwitch.getChecked()) {
				allSwitch.setChecked(true);
			}
		} else {
			allSwitch.setChecked(false);
		}
		saveSwitchState();
		savePushSettings();
		sendPushSetting();
	}

	/**
	 * 名称：saveSwitchState 描述：保存开关状态
	 * 
	 */
	private void saveSwitchState() {
		// Checked becomes "1" and unchecked becomes "2", the reverse of the reading in
		// refreshSwitches.
		if (systemSwitch.getChecked()) {
			sysNoticeState = "1";
		} else {
			sysNoticeState = "2";
		}
		if (propertySwitch.getChecked()) {
			propNoticeState = "1";
		} else {
			propNoticeState = "2";
		}
	}

	/**
	 * 发送推送设置请求
	 */
	protected void sendPushSetting() {
		// When offline, the change is saved locally but never sent, and nothing here retries it.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			setService.edit(handler, 397320,
					397321, buildPushRequest(),
					BaseVo.class);
		}
	}

	/**
	 * 生成消息推送设置请求
	 * 
	 * @return
	 */
	public JsonRequest buildPushRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject object = new JSONObject();
		try {
			// The body sends the stored user id, login name and phone along with the two states.
			// For example, system on and property off send sysNotice "1" and propNotice "2".
			object.put("id", pushSettings.getUserId());
			object.put("loginName", pushSettings.getLoginName());
			object.put("phone", pushSettings.getPhone());
			object.put("sysNotice", sysNoticeState);
			object.put("propNotice", propNoticeState);
			request.setParams(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 处理获取返回 本机返回值处理
	 * 
	 * @param result
	 */
	protected void handleResponse(Object result) {
		response = (BaseVo) result;
	}

	/**
	 * 存储推送设置信息
	 */
	private void savePushSettings() {
		pushSettings.saveSysNoticeAndProfession(sysNoticeState, propNoticeState);
	}
}
