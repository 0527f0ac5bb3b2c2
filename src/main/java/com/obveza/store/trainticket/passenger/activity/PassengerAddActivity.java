/*
 * Collects a passenger's details in a form and sends them to the passenger service to create or
 * update that passenger, and in edit mode also offers deletion. onCreate inflates the layout, and
 * initViews reads the optional PassengerVo and FindRecordVo extras, picks the starting passenger
 * type, binds the views, then builds the ID type, passenger type and birth date pickers,
 * prefilling the form when a passenger was passed. Every click goes through one listener that
 * opens a picker or a sub-screen, and the sub-screens return values through onActivityResult,
 * which keeps names as view text and codes as view tags. Save and delete replies are posted to the
 * handler, which unlocks the button, stores the reply and, on code "0", returns RESULT_OK and
 * finishes.
 */
package com.obveza.store.trainticket.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.common.dialog.ItemPickerDialog;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.common.util.ResourceLoader;
import com.obveza.store.trainticket.common.vo.ItemVo;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.api.PassengerApi;
import com.obveza.store.trainticket.passenger.impl.PassengerApiProvider;
import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.obveza.store.trainticket.passenger.vo.SchoolVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车票预订 描述：添加乘车人
 */
public class PassengerAddActivity extends BaseActivity {

	/**
	 * 证件类型数组
	 */
	private String[] certTypeNames;

	/**
	 * 顶部导航条
	 */
	private TitleBar titleBar;
	/**
	 * Right-hand image of the title bar; clicking it opens the delete dialog, and it is disabled
	 * while a delete request is pending.
	 */
	private ImageView rightButton;
	/**
	 * Its confirm callback calls deletePassenger with the id of the passenger passed in for
	 * editing.
	 */
	private MessageDialog deleteDialog;

	/**
	 * 证件类型选择器
	 */
	private ItemPickerDialog idTypeDialog;

	/**
	 * 乘车人类别选择器
	 */
	private ItemPickerDialog passengerTypePicker;

	/**
	 * 日期选择
	 */
	private TimePickerView birthdatePicker;

	/**
	 * 用户信息
	 */
	private UserDataProvider userSession;

	/**
	 * 类型是学生时显示的表单布局
	 */
	private android.widget.LinearLayout studentLayout;
	/**
	 * Disabled while a save request is in flight, and enabled again when the handler gets either
	 * the success code or the failure code.
	 */
	private TextView submitButton;
	private TextView idTypeText;
	private TextView birthdateText;
	private EditText nameEdit;
	private EditText idNumberEdit;
	private TextView passengerTypeText;
	private RadioGroup sexGroup;

	/**
	 * For these student fields the text holds the name shown to the user and the tag holds the
	 * code sent in the save request; onActivityResult and refreshFormByType always set both
	 * together.
	 */
	private TextView studentSystemText;
	private TextView enterYearText;
	private TextView schoolProvinceText;
	private EditText studentNoEdit;
	private TextView schoolNameText;
	private TextView hometownCityText;
	private TextView schoolCityText;

	/**
	 * 当前的证件类型
	 */
	private String idType = "1";

	/**
	 * 服务请求实现
	 */
	private PassengerApi passengerApi = PassengerApiProvider.getPassengerApi();

	/**
	 * 请求保存乘车人结果
	 */
	private BaseVo saveResult = new BaseVo();

	/**
	 * Counterpart of saveResult for delete requests; its callback flag keeps a second delete from
	 * starting while one is pending.
	 */
	private BaseVo deleteResult = new BaseVo();

	/**
	 * 最后点击的控件ID
	 */
	private int lastClickedId;

	/**
	 * 当前乘车人（如果是修改的情况下填充数据）
	 */
	private PassengerVo passenger;

	/**
	 * 搜索保存下来的一些历史记录
	 */
	private FindRecordVo findRecord;

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Recorded before dispatch because onActivityResult needs it to tell which of the two
			// city fields opened the shared city screen.
			lastClickedId = v.getId();

			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.iv_right) {
				deleteDialog.show();
			} else if (v.getId() == R.id.tv_id_type) {
				idTypeDialog.show();
			} else if (v.getId() == R.id.tv_passenger_type) {
				passengerTypePicker.show();
			} else if (v.getId() == R.id.btn_submit) {
				savePassenger();
			} else if (v.getId() == R.id.tv_birthdate) {
				birthdatePicker.d();
			} else if (v.getId() == R.id.tv_student_system) {
				openSchoolSystemSelect();
			} else if (v.getId() == R.id.tv_enter_school_date) {
				openEnterYearSelect();
			} else if (v.getId() == R.id.tv_school_province) {
				openSchoolProvinceSelect();
			} else if (v.getId() == R.id.tv_school_name) {
				openSchoolSelect();
			} else if (v.getId() == R.id.tv_hometown_city) {
				// Both city fields start the same screen with request code 1010, and lastClickedId
				// decides which field receives the result.
				openCitySelect();
			} else if (v.getId() == R.id.tv_school_city) {
				openCitySelect();
			}

			// Runs after every click, including clicks that close the screen or open a picker.
			ViewHelper.hideKeyboard(PassengerAddActivity.this);
		}
	};

	/**
	 * UI响应方法
	 */
	ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 仅在Activity引用仍存在且未关闭时执行
			if (!(activityReference.get() != null) || isFinishing()) {
				return;
			}

			// msg.what is the success or failure code this activity passed to savePassenger
			// (20483, 20484) or deletePassenger (20485, 20486); on success msg.obj carries the
			// reply.
			switch (msg.what) {
			case 20483:

				// The flag is reset before the reply is stored, so it is set on the previous
				// result object; if msg.obj is not a BaseVo, saveResult becomes null, which still
				// lets the next save go through.
				resetSaveState();
				setSaveResult(msg.obj);
				handleSaveResult();

				break;

			case 20485:

				resetDeleteState();
				setDeleteResult(msg.obj);
				handleDeleteResult();
				break;

			// Failure codes passed to savePassenger and deletePassenger.
			case 20484:

				resetSaveState();
				// No reply object comes with this code, so saveResult keeps its old object with
				// its callback flag set back to true, and the user can retry.
				ToastUtils.showToast(PassengerAddActivity.this, R.string.save_passenger_fail);
				break;

			case 20486:

				resetDeleteState();
				ToastUtils.showToast(PassengerAddActivity.this, R.string.save_passenger_fail);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Builds the payload {"userId": ..., "passengerId": id}; a JSONException is only printed, and
	 * the request is returned with whatever fields were put before it.
	 */
	private JsonRequest buildDeleteRequest(String id) {

		JsonRequest request = new JsonRequest(this);

		JSONObject data = new JSONObject();
		try {
			data.put("userId", userSession.getUserId());
			data.put("passengerId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		request.setJsonParams(data);
		return request;
	}

	/**
	 * 方法功能：记录保存请求的结果<br>
	 */
	private void setSaveResult(Object saveResult) {

		// 如果不为空时执行
		if (saveResult != null && saveResult instanceof BaseVo) {
			// Replaces the field with the reply object itself, so the next savePassenger reads the
			// reply's own callback flag.
			this.saveResult = (BaseVo) saveResult;
		} else {
			// Null here lets savePassenger start a new request without checking any flag.
			this.saveResult = null;
		}
	}

	/**
	 * Same rule as setSaveResult, applied to delete replies; a reply that is not a BaseVo leaves
	 * deleteResult null.
	 */
	private void setDeleteResult(Object deleteResult) {

		// 如果不为空时执行
		if (deleteResult != null && deleteResult instanceof BaseVo) {
			this.deleteResult = (BaseVo) deleteResult;
		} else {
			this.deleteResult = null;
		}
	}

	private void deletePassenger(String id) {

		// A delete starts only when no reply object is held or the last one was answered; the flag
		// is set to false here and back to true in resetDeleteState, so repeated confirms during a
		// pending request are ignored.
		if (deleteResult == null || deleteResult.isRequestCallBack()) {

			if (deleteResult != null) {
				deleteResult.setRequestCallBack(false);
			}
			;
			// A disabled view gets no clicks, so the delete dialog cannot be reopened until the
			// handler answers.
			rightButton.setEnabled(false);

			// 构建请求对象
			JsonRequest request = buildDeleteRequest(id);

			// 执行请求
			passengerApi.deletePassenger(handler, request, 20485, 20486, BaseVo.class);
		}
	}

	/**
	 * 方法功能：初始化时间选择控件<br>
	 */
	private void initDatePicker() {

		// Year-month-day picker whose selection callback writes the formatted date into
		// birthdateText, and that text is what the save request sends as the birthday.
		birthdatePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

		Calendar now = Calendar.getInstance(Locale.CHINA);
		birthdatePicker.a(now.get(Calendar.YEAR) - 120, now.get(Calendar.YEAR));
		birthdatePicker.a(new Date());
		birthdatePicker.a(true);
		birthdatePicker.b(true);

		birthdatePicker.a(new TimePickerView.a() {

			@Override
			public void a(String date) {
				// DateUtils.formatDate decides the stored text; validateForm only checks that this
				// text is not empty.
				birthdateText.setText(DateUtils.formatDate(date));
			}
		});
	}

	/**
	 * 方法功能：初始化证件类型的选择器<br>
	 */
	private void initIdTypePicker() {

		// Each cert_type_list entry must hold an id and a name separated by "@", so "1@X" becomes
		// ItemVo("1", "X"); an entry without "@" throws on newTmp[1], the catch prints it and the
		// dialog is not built.
		try {
			if (certTypeNames != null) {
				idTypeItems = new ArrayList<ItemVo>();
				for (String tmp : certTypeNames) {
					String[] newTmp = tmp.split("@");
					idTypeItems.add(new ItemVo(newTmp[0], newTmp[1]));
				}
			}
			// The dialog is given the current idType, which is "1" for a new passenger or the
			// passed passenger's idType when editing.
			idTypeDialog = new ItemPickerDialog(this, idType, idTypeItems);
			idTypeDialog.setOnItemSelectListener(new ItemPickerDialog.OnItemSelectListener() {
				@Override
				public void onItemSelect(ItemVo item) {
					idTypeText.setText(item.getName());
					// idType is the value buildSaveRequest sends, while idTypeText is the value
					// validateForm checks.
					idType = item.getId();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 方法功能：初始化乘车人类别的选择器<br>
	 */
	private void initPassengerTypePicker() {

		try {
			passengerTypeItems = new ArrayList<ItemVo>();

			// Runs after initIdTypePicker has filled idTypeItems, because prefilling an edited
			// passenger looks up the ID type name in that list.
			refreshFormByType();

			// 成人
			passengerTypeItems.add(new ItemVo("1", getString(R.string.adult)));

			// 学生
			passengerTypeItems.add(new ItemVo("3", getString(R.string.student)));

			// Only types "1" and "3" are offered, so an edited passenger of type "2" or "4" keeps
			// that type unless the user picks another.
			passengerTypePicker = new ItemPickerDialog(this, passengerType, passengerTypeItems);
			passengerTypePicker.setOnItemSelectListener(new ItemPickerDialog.OnItemSelectListener() {
				@Override
				public void onItemSelect(ItemVo item) {
					// Only the label and the student layout follow the new type; entered values
					// are kept.
					passengerType = item.getId();
					passengerTypeText.setText(item.getName());
					// Follows the same rule as refreshFormByType and initViews: the student
					// section is shown only for type "3".
					studentLayout.setVisibility("3".equals(passengerType) ? View.VISIBLE : View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 方法功能：根据乘客类型，刷新表单布局<br>
	 */
	private void refreshFormByType() {

		// Sets the label and the student section from passengerType; for an edited passenger the
		// label is then overwritten from the passenger's own type, which can also be child ("2")
		// or soldier ("4").
		if ("3".equals(passengerType)) {
			passengerTypeText.setText(R.string.student);
			studentLayout.setVisibility(View.VISIBLE);
		} else {
			studentLayout.setVisibility(View.GONE);
			passengerTypeText.setText(R.string.adult);
		}

		// Prefilling happens only in edit mode; a new passenger keeps the empty fields and the
		// default education-system tag set in initViews.
		if (passenger != null) {
			nameEdit.setText(passenger.getPassengerName());

			birthdateText.setText(passenger.getBirthday());

			passengerTypeText.setText("");
			switch (passenger.getPassengerType()) {
			case "3":
				passengerTypeText.setText(R.string.student);
				break;
			case "2":
				passengerTypeText.setText(R.string.child);
				break;
			case "4":
				passengerTypeText.setText(R.string.soldier);
				break;

			default:
				passengerTypeText.setText(R.string.adult);
				break;
			}

			passenger.getPassengerType();

			// 证件类型
			if (this.idType != null && idTypeItems != null) {
				// If no item matches, idTypeText stays unchanged, and validateForm reports it as
				// missing when it is empty.
				for (ItemVo idTyoeItem : idTypeItems) {
					if (this.idType.equals(idTyoeItem.getId())) {
						this.idTypeText.setText(idTyoeItem.getName());
					}
				}
			}

			idNumberEdit.setText(passenger.getIdCard());

			// 性别
			String sexType = passenger.getSex();
			// Code "0" checks the man button and "1" checks the woman button, the same codes
			// buildSaveRequest sends; any other value leaves the group unchecked.
			if ("0".equals(sexType)) {
				sexGroup.check(R.id.rb_man);
			} else if ("1".equals(sexType)) {
				sexGroup.check(R.id.rb_woman);
			}

			studentNoEdit.setText(passenger.getStudentNo());

			schoolNameText.setText(passenger.getSchoolName());
			schoolNameText.setTag(passenger.getSchoolCode());

			hometownCityText.setText(passenger.getPreferenceFromStationName());
			hometownCityText.setTag(passenger.getPreferenceFromStation());

			schoolCityText.setText(passenger.getPreferenceToStationName());
			schoolCityText.setTag(passenger.getPreferenceToStation());

			// The tag keeps the raw value while the text adds the R.string.year suffix for
			// display, so the save request sends the value without the suffix; the education
			// system below follows the same pattern.
			enterYearText.setText(passenger.getAdmissionYear() + getString(R.string.year));
			enterYearText.setTag(passenger.getAdmissionYear());

			studentSystemText.setText(passenger.getEductionalSystem() + getString(R.string.student_system));
			studentSystemText.setTag(passenger.getEductionalSystem());

			// 省份
			String provinceCode = passenger.getProvinceCode();
			// The passenger holds only the province code, so the provinces raw JSON is loaded as a
			// list of ItemVo and searched for a matching id; without a provinceCode the province
			// field stays empty.
			Type type = new TypeToken<List<ItemVo>>() {
			}.getType();
			List<ItemVo> provinceVos = (List<ItemVo>) ResourceLoader.loadJson(this, R.raw.provinces, type);
			for (ItemVo itemVo : provinceVos) {
				if (provinceCode != null && provinceCode.equals(itemVo.getId())) {
					schoolProvinceText.setText(itemVo.getName());
					schoolProvinceText.setTag(itemVo.getId());
				}
			}
		}
	}

	/**
	 * 方法功能：打开学制选择画面<br>
	 */
	private void openSchoolSystemSelect() {
		// Request codes 1006 to 1010 from these open methods are matched in onActivityResult to
		// choose the field to fill.
		Intent intent = new Intent();
		intent.setClass(this, SelectSchoolSystemActivity.class);
		this.startActivityForResult(intent, 1006);
	}

	/**
	 * 方法功能：打开入学年份选择画面<br>
	 */
	private void openEnterYearSelect() {
		Intent intent = new Intent();
		intent.setClass(this, SelectSchoolYearActivity.class);
		this.startActivityForResult(intent, 1007);
	}

	/**
	 * 方法功能：打开学校省份选择画面<br>
	 */
	private void openSchoolProvinceSelect() {
		Intent intent = new Intent();
		intent.setClass(this, SelectSchoolProvincesActivity.class);
		this.startActivityForResult(intent, 1008);
	}

	/**
	 * 方法功能：打开学校搜索画面<br>
	 */
	private void openSchoolSelect() {
		Intent intent = new Intent();
		intent.setClass(this, SelectSchoolActivity.class);
		this.startActivityForResult(intent, 1009);
	}

	/**
	 * 方法功能：打开城市选择画面<br>
	 */
	private void openCitySelect() {
		Intent intent = new Intent();
		intent.setClass(this, SelectPreferentialRangeActivity.class);
		this.startActivityForResult(intent, 1010);
	}

	/**
	 * 方法功能：构建保存请求<br>
	 */
	private JsonRequest buildSaveRequest() {

		// Builds {"userId": ..., "passenger": {...}}; student fields are added only for type "3",
		// with codes taken from view tags and display names from view text.
		JsonRequest request = new JsonRequest(this);

		JSONObject data = new JSONObject();
		JSONObject passengerInfo = new JSONObject();
		try {
			// 用户ID
			data.put("userId", userSession.getUserId());

			if (passenger != null) {
				// Only an edited passenger's payload carries an id.
				passengerInfo.put("id", passenger.getId());
			}

			passengerInfo.put("passengerType", passengerType);

			// 姓名
			passengerInfo.put("passengerName", nameEdit.getText());

			// 证件类型
			passengerInfo.put("idType", idType);

			// 证件号码
			passengerInfo.put("idCard", idNumberEdit.getText().toString());

			// 出生日期
			passengerInfo.put("birthday", birthdateText.getText().toString());

			// 性别
			if (sexGroup.getCheckedRadioButtonId() == R.id.rb_man) {
				// No sex key is written when neither button is checked, but validateForm rejects
				// that case before any save.
				passengerInfo.put("sex", "0");
			} else if (sexGroup.getCheckedRadioButtonId() == R.id.rb_woman) {
				passengerInfo.put("sex", "1");
			}

			// Each tag read below must already be set by onActivityResult, refreshFormByType or
			// the default in initViews; a null tag throws, the catch prints it and the passenger
			// object is left out of data.
			if ("3".equals(passengerType)) {
				// 学号
				passengerInfo.put("studentNo", studentNoEdit.getText().toString());

				// 学制
				passengerInfo.put("eductionalSystem", studentSystemText.getTag().toString());

				// 入学年份
				passengerInfo.put("admissionYear", enterYearText.getTag().toString());

				// 学校省份
				passengerInfo.put("provinceCode", schoolProvinceText.getTag().toString());

				// 学校ID
				passengerInfo.put("schoolCode", schoolNameText.getTag().toString());

				// 学校
				passengerInfo.put("schoolName", schoolNameText.getText().toString());

				// 籍贯ID
				passengerInfo.put("preferenceFromStation", hometownCityText.getTag().toString());

				//籍贯
				passengerInfo.put("preferenceFromStationName", hometownCityText.getText().toString());						

				// 学校所在城市ID
				passengerInfo.put("preferenceToStation", schoolCityText.getTag().toString());

				// 学校所在城市
				passengerInfo.put("preferenceToStationName", schoolCityText.getText().toString());
			}

			// Put last, so any exception above leaves data with only userId.
			data.put("passenger", passengerInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}

		request.setJsonParams(data);
		return request;
	}

	/**
	 * 方法功能：验证表单<br>
	 */
	private boolean validateForm() {

		// Checks run in screen order and stop at the first empty field, showing one toast for it;
		// student fields are checked only for type "3".
		if (TextUtils.isEmpty(nameEdit.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_input_name);
		} else if (TextUtils.isEmpty(passengerTypeText.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_select_passenger_type);
		} else if (TextUtils.isEmpty(idTypeText.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_select_id_type);
		} else if (TextUtils.isEmpty(idNumberEdit.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_input_id_no);
		} else if (sexGroup.getCheckedRadioButtonId() <= 0) {
			// Reached when getCheckedRadioButtonId returns -1, which means no sex button is
			// checked.
			ToastUtils.showToast(this, R.string.please_select_sex);
		} else if (TextUtils.isEmpty(birthdateText.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_select_birthdate);
		} else if ("3".equals(passengerType)) {
			// Student checks look only at view text; the tags that buildSaveRequest reads are set
			// alongside that text.
			if (TextUtils.isEmpty(studentNoEdit.getText().toString())) {
				// 请输入学号
				ToastUtils.showToast(this, R.string.please_input_student_number);
			} else if (TextUtils.isEmpty(studentSystemText.getText().toString())) {
				// 请输入或选择学制
				ToastUtils.showToast(this, R.string.please_input_select_system);
			} else if (TextUtils.isEmpty(schoolProvinceText.getText().toString())) {
				// 请选择学校所在省份
				ToastUtils.showToast(this, R.string.please_input_select_province);
			} else if (TextUtils.isEmpty(schoolNameText.getText().toString())) {
				// 请选择学校名称
				ToastUtils.showToast(this, R.string.please_input_select_name);
			} else if (TextUtils.isEmpty(hometownCityText.getText().toString())) {
				// 请选择籍贯
				ToastUtils.showToast(this, R.string.please_input_home_city);
			} else if (TextUtils.isEmpty(schoolCityText.getText().toString())) {
				// 请输入选择就读学校城市
				ToastUtils.showToast(this, R.string.please_input_school_city);
			} else if (TextUtils.isEmpty(enterYearText.getText().toString())) {
				// 请选择入学年份
				ToastUtils.showToast(this, R.string.select_school_in_date);
			} else {
				return true;
			}
		} else {
			return true;
		}

		// Reached after any toast above, so the save is skipped.
		return false;
	}

	/**
	 * 方法功能：请求保存乘车人<br>
	 */
	private void savePassenger() {

		// 如果验证不成功，则不通过
		if (!validateForm()) {
			return;
		}

		// 只有在请求结果为空或者之前的请求已经得到响应时，才执行新的请求
		if (saveResult == null || saveResult.isRequestCallBack()) {

			if (saveResult != null) {
				saveResult.setRequestCallBack(false);
			}
			;
			// Enabled again only by resetSaveState, which the handler calls for both the success
			// code and the failure code.
			submitButton.setEnabled(false);

			// 构建请求对象
			JsonRequest request = buildSaveRequest();

			// 执行请求
			passengerApi.savePassenger(handler, request, 20483, 20484, BaseVo.class);
		}
	}

	/**
	 * 方法功能：解锁保存状态<br>
	 */
	private void resetSaveState() {
		// Sets the callback flag on the result object currently held, so savePassenger can send
		// again.
		submitButton.setEnabled(true);
		;
		if (saveResult != null) {
			saveResult.setRequestCallBack(true);
		}
		;
	}

	/**
	 * 方法功能：处理保存结果<br>
	 */
	private void handleSaveResult() {

		// 如果不为空时执行
		if (saveResult != null) {

			// 如果是正确结果
			if ("0".equals(saveResult.getCode())) {

				// Code "0" returns RESULT_OK with an empty Intent to the caller and closes the
				// screen.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
			// 显示错误
			String errorMessage = getString(R.string.save_passenger_fail);
			ToastUtils.showResultToast(this, saveResult.getCode(), errorMessage, saveResult.getMessage());
		}
	}

	/**
	 * 方法功能：解锁删除状态<br>
	 */
	private void resetDeleteState() {
		// Mirrors resetSaveState, using the title bar's right image and deleteResult.
		rightButton.setEnabled(true);
		;
		if (deleteResult != null) {
			deleteResult.setRequestCallBack(true);
		}
		;
	}

	/**
	 * 方法功能：处理删除结果<br>
	 */
	private void handleDeleteResult() {

		// 如果不为空时执行
		if (deleteResult != null) {

			// 如果是正确结果
			if ("0".equals(deleteResult.getCode())) {

				// Handles success the same way as a save, so the caller gets RESULT_OK after
				// either a save or a delete.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
			// 显示错误
			String errorMessage = getString(R.string.save_passenger_fail);
			ToastUtils.showResultToast(this, deleteResult.getCode(), errorMessage, deleteResult.getMessage());
		}
	}

	/**
	 * 证件类型列表
	 */
	private List<ItemVo> idTypeItems;

	/**
	 * 乘车人类别列表
	 */
	private List<ItemVo> passengerTypeItems;

	// 方法功能：初始化画面中的UI组件
	public void initViews() {

		// Built with an empty title and the delete prompt, and opened only from the title bar's
		// right image.
		deleteDialog = new MessageDialog(this, "", getString(R.string.delete_passenger_tips));
		deleteDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onConfirm() {
				// Uses the passenger passed in for editing.
				deletePassenger(passenger.getId());
			}
		});

		// 顶部导航条
		titleBar = new TitleBar(this, clickListener);
		// Kept in a field so deletePassenger and resetDeleteState can disable and enable it.
		rightButton = titleBar.getRightImageView();
		titleBar.setTitle(R.string.add_passenger_);
		userSession = new UserDataProvider(this);
		// Read here, before initIdTypePicker parses the entries.
		certTypeNames = getResources().getStringArray(R.array.cert_type_list);

		// Used only to choose the starting passenger type when no passenger is passed.
		findRecord = (FindRecordVo) getIntent().getSerializableExtra("findRecordVo");

		// Intent中获取纯乘车人信息
		passenger = (PassengerVo) getIntent().getSerializableExtra("PassengerVo");

		// 如果是修改模式
		if (passenger != null) {
			// In edit mode the passenger type and ID type come from the passed passenger, and the
			// dustbin icon is put on the title bar's right image.
			passengerType = passenger.getPassengerType();
			idType = passenger.getIdType();
			titleBar.setRightImageResource(R.mipmap.common_dustbin_pic);

		} else {
			// 从历史记录中获取
			if ("2".equals(findRecord.getPassengerType())) {
				passengerType = "3";
			} else {
				passengerType = "1";
			}
		}

		nameEdit = (EditText) this.findViewById(R.id.et_name);
		passengerTypeText = (TextView) this.findViewById(R.id.tv_passenger_type);
		idTypeText = (TextView) this.findViewById(R.id.tv_id_type);
		idNumberEdit = (EditText) this.findViewById(R.id.et_id_number);
		sexGroup = (RadioGroup) this.findViewById(R.id.rg_sex);
		birthdateText = (TextView) this.findViewById(R.id.tv_birthdate);

		idTypeText.setOnClickListener(clickListener);
		birthdateText.setOnClickListener(clickListener);
		passengerTypeText.setOnClickListener(clickListener);

		studentLayout = (android.widget.LinearLayout) this.findViewById(R.id.ll_student_layout);
		studentNoEdit = (EditText) this.findViewById(R.id.et_student_number);
		studentSystemText = (TextView) this.findViewById(R.id.tv_student_system);
		// Default education-system tag and label, so buildSaveRequest has a tag to read even if
		// the user never opens that screen.
		studentSystemText.setTag("4");
		studentSystemText.setText("四年制");
		enterYearText = (TextView) this.findViewById(R.id.tv_enter_school_date);
		schoolProvinceText = (TextView) this.findViewById(R.id.tv_school_province);
		schoolNameText = (TextView) this.findViewById(R.id.tv_school_name);
		hometownCityText = (TextView) this.findViewById(R.id.tv_hometown_city);
		schoolCityText = (TextView) this.findViewById(R.id.tv_school_city);
		studentSystemText.setOnClickListener(clickListener);
		enterYearText.setOnClickListener(clickListener);
		schoolProvinceText.setOnClickListener(clickListener);
		schoolNameText.setOnClickListener(clickListener);
		hometownCityText.setOnClickListener(clickListener);
		schoolCityText.setOnClickListener(clickListener);
		submitButton = (TextView) this.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(clickListener);

		// 设置根据当前乘车人类别显示相应行
		if ("3".equals(passengerType)) {
			studentLayout.setVisibility(View.VISIBLE);
		} else {
			studentLayout.setVisibility(View.GONE);
		}

		// Order matters here: all views must be bound first, and initIdTypePicker must build
		// idTypeItems before initPassengerTypePicker calls refreshFormByType.
		initIdTypePicker();
		initPassengerTypePicker();
		initDatePicker();

	}

	// 方法功能：初始化画面中的各种数据
	public void loadData() {

	}

	/**
	 * 当前的乘车人类别，值可能为:1,2,3,4</br> 1-成人；2-儿童；3-学生；4-军人
	 */
	private String passengerType;

	@Override
	public Resources getResources() {
		// Only delegates to the framework; initViews reads cert_type_list through it.
		return super.getResources();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch needs RESULT_OK, so a screen closed with any other result leaves its field
		// unchanged.
		if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
			CountyCityVo cityVo = (CountyCityVo) data.getSerializableExtra("CountyCityVo");
			// lastClickedId still holds the city field clicked before the screen opened, because
			// the listener records it on every click.
			if (lastClickedId == R.id.tv_hometown_city) {
				hometownCityText.setText(cityVo.getCityName());
				hometownCityText.setTag(cityVo.getCityCode());
			} else if (lastClickedId == R.id.tv_school_city) {
				schoolCityText.setText(cityVo.getCityName());
				schoolCityText.setTag(cityVo.getCityCode());
			}
		} else if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
			SchoolVo schoolVo = (SchoolVo) data.getSerializableExtra("schoolVo");
			schoolNameText.setText(schoolVo.getSchoolName());
			schoolNameText.setTag(schoolVo.getSchoolCode());
		} else if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
			// The province, year and education-system screens each return an ItemVo under
			// "itemVo"; its id goes to the tag and its name to the text.
			ItemVo itemVo = (ItemVo) data.getSerializableExtra("itemVo");
			schoolProvinceText.setText(itemVo.getName());
			schoolProvinceText.setTag(itemVo.getId());
		} else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
			ItemVo itemVo = (ItemVo) data.getSerializableExtra("itemVo");
			enterYearText.setText(itemVo.getName());
			enterYearText.setTag(itemVo.getId());
		} else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
			ItemVo itemVo = (ItemVo) data.getSerializableExtra("itemVo");
			studentSystemText.setText(itemVo.getName());
			studentSystemText.setTag(itemVo.getId());
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view by id.
		setContentView(R.layout.buy_passenger_add);

		initViews();
		// Has an empty body, so all setup happens in initViews.
		loadData();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
