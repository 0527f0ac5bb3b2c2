/*
 * Shows the confirm-order screen for one chosen train. It reads the ticket, search record and
 * query key from the launching intent, then fills the train header and the seat grid. The user
 * picks a seat, adds passengers and children, and chooses insurance through child screens whose
 * results come back in onActivityResult. Each change reruns updateSeatGrid, updatePassengerList
 * and updateAmounts so the grid, list and totals match the shared fields. The insurance list and
 * order creation go through the ticket service, which posts result codes to the handler, and each
 * response object's request-callback flag blocks a second request while one is pending.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.adapter.SeatAdapter;
import com.obveza.store.trainticket.buy.adapter.SeatAdapter.SeatSelectListener;
import com.obveza.store.trainticket.buy.impl.ServiceFactory;
import com.obveza.store.trainticket.buy.service.TicketService;
import com.obveza.store.trainticket.buy.vo.CreateOrderVo;
import com.obveza.store.trainticket.buy.vo.InsuranceVo;
import com.obveza.store.trainticket.buy.vo.Seats;
import com.obveza.store.trainticket.buy.vo.TrainTicketVo;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.common.util.LocationHelper;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.adapter.PassengerAdapter;
import com.obveza.store.trainticket.passenger.adapter.PassengerAdapter.PassengerRemoveListener;
import com.obveza.store.trainticket.passenger.activity.PassengerChildActivity;
import com.obveza.store.trainticket.passenger.activity.PassengerListActivity;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.view.MyListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.trainticket.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * @desc 订单创建页面
 */
public class OrderConfirmActivity extends BaseActivity {

	/**
	 * 
	 * *请求参数 查询key，创建订单接口使用
	 */
	private String queryKey;

	/**
	 * 
	 * **城市地区地址帮助类
	 */
	private LocationHelper locationHelper;

	/**
	 * 
	 * *所有乘客 成人，儿童
	 */
	private List<PassengerVo> passengers;

	/**
	 * 
	 * *手动添加的乘客 作用：删除乘客时用到
	 */
	private List<PassengerVo> addedPassengers = new ArrayList<PassengerVo>();

	/**
	 * 
	 * *第一位乘客
	 */
	private PassengerVo firstPassenger;

	/**
	 * 
	 * *当前选中的座位
	 */
	private Seats selectedSeat;

	/**
	 * 
	 * *当前选中的保险
	 */
	private InsuranceVo selectedInsurance;

	/**
	 * 
	 * *保险数据列表
	 */
	private List<InsuranceVo> insuranceList;

	/**
	 * 
	 * 订单数据对象
	 */
	private CreateOrderVo createOrder;

	/**
	 * 
	 * *车票对象
	 */
	private TrainTicketVo trainTicket;

	/**
	 * 
	 * *保险请求
	 */
	private BaseListVo<InsuranceVo> insuranceResponse = new BaseListVo<InsuranceVo>();

	/**
	 * 
	 * *订单创建请求
	 */
	private BaseVo<CreateOrderVo> createOrderResponse = new BaseVo<CreateOrderVo>();

	/**
	 * 
	 * *火车票service
	 */
	private TicketService trainBuyService = ServiceFactory.getInstance();

	/**
	 * 
	 * *初始页面参数
	 */
	private FindRecordVo findRecord;

	/**
	 * 
	 * *用户信息
	 */
	private UserDataProvider userInfo;

	/**
	 * 
	 * *选择座位列表
	 */
	private List<Seats> seats;

	/**
	 * 
	 * 头部标题
	 */
	private TitleBar titleBar;

	/**
	 * 
	 * 出发站
	 */
	private TextView fromStationText;

	/**
	 * 
	 * 出发时间
	 */
	private TextView fromTimeText;

	/**
	 * 
	 * 出发日期
	 */
	private TextView fromDateText;

	/**
	 * 
	 * 到达站
	 */
	private TextView toStationText;

	/**
	 * 
	 * 到达时间
	 */
	private TextView toTimeText;

	/**
	 * 
	 * 到达日期
	 */
	private TextView toDateText;

	/**
	 * 
	 * 经停站信息
	 */
	private TextView passStopInfoText;

	/**
	 * 
	 * 车次信息
	 */
	private TextView trainNameText;

	/**
	 * 
	 * 路程时间
	 */
	private TextView runTimeText;

	/**
	 * 
	 * 座位
	 */
	private MyGridView seatGrid;

	/**
	 * 
	 * 座位适配器
	 */
	private SeatAdapter seatAdapter;

	/**
	 * 
	 * 添加乘客
	 */
	private TextView addPassengerText;

	/**
	 * 
	 * 添加乘客布局
	 */
	private RelativeLayout addPassengerLayout;

	/**
	 * 
	 * 添加乘客
	 */
	private TextView addPassengerTwoText;

	/**
	 * 
	 * 添加儿童
	 */
	private TextView addChildText;

	/**
	 * 
	 * 乘客列表
	 */
	private MyListView passengerListView;

	/**
	 * 
	 * 乘客列表适配器
	 */
	private PassengerAdapter passengerAdapter;

	/**
	 * 
	 * 手机号
	 */
	private TextView phoneNumberText;

	/**
	 * 
	 * 旅行保险
	 */
	private RelativeLayout travelInsuranceLayout;

	/**
	 * 
	 * 旅行保险描述
	 */
	private TextView travelInsuranceText;

	/**
	 * 
	 * 订单车票金额
	 */
	private TextView ticketAmountText;

	/**
	 * 
	 * 订单保险金额
	 */
	private TextView insuranceAmountText;

	/**
	 * 
	 * 提交订单
	 */
	private TextView submitText;

	/**
	 * 
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		// Routes clicks by view id; the first add-passenger text and the second one both open the
		// same passenger list, and any other id is ignored.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {// 左上角返回事件
				finish();
			} else if (id == R.id.tv_pass_stop_info) {// 经停站信息
				openPassStopActivity();
			} else if (id == R.id.tv_add_passenger) {
				openPassengerList();
			} else if (id == R.id.tv_add_passenger_two) {
				openPassengerList();
			} else if (id == R.id.tv_add_child) {
				openChildPassenger();
			} else if (id == R.id.rl_travel_insurance) {
				openInsuranceList();
			} else if (id == R.id.tv_order_submit) {
				submitOrder();
			}
		}
	};

	/**
	 * 
	 * 基础处理handler
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		// Receives the result codes handed to the ticket service: 9 and 16 from the insurance
		// request, 19 and 20 from order creation.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops replies that arrive after the activity is gone or finishing, so the views of a
			// closing screen are not updated.
			if (activityReference.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 9:// 保险列表请求成功
				// Marks the request finished on the object still held, before setInsuranceResponse
				// swaps in the reply object.
				onInsuranceRequestDone();
				// The reply is stored, its list is kept only for code "0", and then an insurance
				// is picked and shown.
				setInsuranceResponse(msg.obj);
				parseInsuranceList();
				selectInsurance();
				break;
			case 16:// 保险列表请求失败
				onInsuranceRequestDone();
				break;
			case 19:// 提交创建订单成功请求
				// Re-enables the button and clears the pending flag on the held response before it
				// is replaced by the reply.
				enableSubmit();
				setCreateOrderResponse(msg.obj);
				handleCreateOrderResult();
				break;
			// 回调的数据为空，或回调非成功状态时调用
			case 20:
				// On failure only the button and flag are restored, so the user can submit again.
				enableSubmit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新保险按钮文案
	 */
	private void updateInsuranceText() {
		// Shows the chosen insurance's description, or the no-need text when none is picked.
		if (selectedInsurance != null) {
			travelInsuranceText.setText(selectedInsurance.getInsureDesc());
		} else {
			travelInsuranceText.setText(R.string.insurance_no_need);
		}
		// Also hands the current passenger list back to the adapter, so its rows are redrawn.
		passengerAdapter.setData(passengers);
	}

	/**
	 * 删除乘客
	 * 
	 * @param position 乘客位置
	 */
	private void removePassenger(int position) {
		// Gets the id of the row being removed so that the matching hand-added passenger can also
		// be dropped from addedPassengers.
		String passengerId = passengers.get(position) == null ? "" : passengers.get(position).getId();
		// Only entries with a non-empty id are searched for. The loop stops at the first match,
		// and the break keeps the for-each from going on after addedPassengers has been changed.
		if (addedPassengers != null && !TextUtils.isEmpty(passengers.get(position).getId())) {// 不是默认乘客
			for (PassengerVo passenger : addedPassengers) {
				if (passengerId.equals(passenger.getId())) {
					addedPassengers.remove(passenger);
					break;
				}
			}
		}
		// 删除乘客
		passengers.remove(position);
		// Removing index 0, the passenger whose documents children use, clears every hand-added
		// passenger and removes every type "2" passenger still listed. For example, [A, B, child
		// C] with index 0 removed becomes [B, C] and then [B].
		if (position == 0) {
			// 当删除成人乘客时，儿童乘客会要关联删除
			addedPassengers.clear();
			// Iterator.remove lets entries be dropped during the walk without a
			// ConcurrentModificationException.
			Iterator<PassengerVo> it = passengers.iterator();
			while (it != null && it.hasNext()) {
				String type = it.next().getPassengerType();
				if ("2".equals(type)) {
					it.remove();
				}
			}
		}
		// The grid, list and totals are all redrawn because each depends on the passenger count.
		updateSeatGrid();
		updatePassengerList();
		updateAmounts();
	}

	/**
	 * Keeps the reply only when it is a BaseVo; anything else sets the field to null, which
	 * submitOrder treats as no request pending.
	 */
	private void setCreateOrderResponse(Object obj) {
		if (obj != null && obj instanceof BaseVo) {
			createOrderResponse = (BaseVo<CreateOrderVo>) obj;
		} else {
			createOrderResponse = null;
		}
	}

	/**
	 * Keeps the reply only when it is a BaseListVo; a null field lets requestInsuranceList send
	 * again.
	 */
	private void setInsuranceResponse(Object obj) {
		if (obj != null && obj instanceof BaseListVo) {
			insuranceResponse = (BaseListVo<InsuranceVo>) obj;
		} else {
			insuranceResponse = null;
		}
	}

	/**
	 * 打开经停站信息页面
	 */
	private void openPassStopActivity() {
		// Without a ticket there is no train number or station code to pass, so nothing opens.
		if (trainTicket == null) {
			return;
		} else {
			Intent intent = new Intent(this, PassStopActivity.class);
			intent.putExtra("trainNo", trainTicket.getTrainNo());
			intent.putExtra("fromStation", trainTicket.getFromStationCode());
			intent.putExtra("toStation", trainTicket.getToStationCode());
			// The launching intent's extras are copied after the three keys, so an extra of the
			// same name there replaces them.
			intent.putExtras(getIntent());
			startActivity(intent);
		}
	}

	/**
	 * 
	 * 打开选择乘客页面
	 */
	private void openPassengerList() {
		// The current list goes out under "passengerList", and the chosen list comes back under
		// the same key with request code 1002.
		Intent intent = new Intent(this, PassengerListActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("passengerList", (Serializable) passengers);
		startActivityForResult(intent, 1002);
	}

	/**
	 * 
	 * 打开添加儿童页面
	 */
	private void openChildPassenger() {
		// Its result, code 1004, carries one PassengerVo under "PassengerVo", which is appended to
		// both passenger lists.
		Intent intent = new Intent(this, PassengerChildActivity.class);
		intent.putExtras(getIntent());
		startActivityForResult(intent, 1004);
	}

	/**
	 * 
	 * 打开保险列表页面
	 */
	private void openInsuranceList() {
		// The choice returns with code 1005 under "insuranceVo"; the list passed here is null if
		// no successful insurance reply has been parsed yet.
		Intent intent = new Intent(this, InsuranceListActivity.class);
		intent.putExtra("insuranceList", (Serializable) insuranceList);
		intent.putExtras(getIntent());
		startActivityForResult(intent, 1005);
	}

	/**
	 * 绑定车票信息
	 */
	private void bindTrainInfo() {
		if (trainTicket == null) {
			return;
		} else {
			fromStationText.setText(trainTicket.getFromStation());

			// The departure date is taken from the search record, not from the ticket.
			String startDate = findRecord.getStartDate();
			String week = DateUtils.getWeek(startDate);
			String sDate = DateUtils.formatDate(startDate);
			fromDateText.setText(sDate + " " + week);

			fromTimeText.setText(trainTicket.getFromTime());
			toStationText.setText(trainTicket.getToStation());
			toTimeText.setText(trainTicket.getToTime());

			// The arrival value is cut to its first ten characters when it is longer, and only
			// that leading part goes to the date helpers.
			String startDateTime = trainTicket.getToDate();
			if (!TextUtils.isEmpty(startDateTime) && startDateTime.length() > 10) {
				startDateTime = startDateTime.substring(0, 10);
			}
			String toWeek = DateUtils.getWeek(startDateTime);
			String toDate = DateUtils.formatDate(startDateTime);
			toDateText.setText(toDate + " " + toWeek);

			trainNameText.setText(trainTicket.getTrainNo());
			// The run time span is read as minutes. 135 gives hour 2 and minute 15 and uses the
			// hour format; 45 gives hour 0 and uses the minute-only format.
			int runTime = DecimalUtils.toInteger(trainTicket.getRunTimeSpan()).intValue();
			int hour = runTime / 60;
			int minute = runTime % 60;
			String timeInfo = "";
			if (hour > 0) {
				timeInfo = CommonUtils.getFormattedString(this, R.string.hour_second, hour, minute);
			} else {
				timeInfo = CommonUtils.getFormattedString(this, R.string.minute__, minute);
			}
			runTimeText.setText(timeInfo);
			// The seat grid is laid out once the train info is in place.
			updateSeatGrid();
		}
	}

	/**
	 * 
	 * 更新所有金额
	 */
	private void updateAmounts() {
		// The ticket total starts at "0" and adds the seat price for each passenger, halved for
		// type "2" passengers. Insurance is the unit price times every passenger, children
		// included. With a price of 100, two adults and one child, the ticket total is 100 + 100 +
		// 50 = 250; a unit price of 20 gives 20 × 3 = 60.
		String ticketAmount = "0";
		String insuranceAmount = null;
		int passengerCount = passengers == null ? 0 : passengers.size();
		// 座位费用
		if (selectedSeat != null && passengerCount > 0) {
			for (int i = 0; i < passengerCount; i++) {
				if ("2".equals(passengers.get(i).getPassengerType())) {
					ticketAmount = DecimalUtils.add(DecimalUtils.divideAsString(selectedSeat.getPrice(), 2), ticketAmount);
				} else {
					ticketAmount = DecimalUtils.add(selectedSeat.getPrice(), ticketAmount);
				}
			}

		}
		// 保险费用
		if (selectedInsurance != null && passengerCount > 0) {
			insuranceAmount = DecimalUtils.multiplyAsString(selectedInsurance.getInsureUnitPrice(), passengerCount);
		} else {
			insuranceAmount = "0";
		}
		// Both sums are formatted through DecimalUtils before being placed into their string
		// resources.
		String ticSignedAmount = DecimalUtils.formatValue(ticketAmount);
		ticketAmount = CommonUtils.getFormattedString(this, R.string.ticket_amount, ticSignedAmount);
		String insSingedAmount = DecimalUtils.formatValue(insuranceAmount);
		insuranceAmount = CommonUtils.getFormattedString(this, R.string.insurance_amount, insSingedAmount);
		ticketAmountText.setText(ticketAmount);
		insuranceAmountText.setText(insuranceAmount);

	}

	/**
	 * 
	 * 更新选中的座位列表
	 */
	private void updateSeatGrid() {
		// The grid shows at most five columns: seven seats give five columns over two rows, three
		// seats give three columns, and no seats give zero.
		int passengerCount = passengers == null ? 0 : passengers.size();
		int size = seats == null ? 0 : seats.size();
		if (size > 5) {
			seatGrid.setNumColumns(5);
		} else {
			seatGrid.setNumColumns(size);
		}

		// The adapter gets the passenger count together with the seats.
		seatAdapter.setData(passengerCount, seats);
	}

	/**
	 * 
	 * 构建创建订单请求
	 * 
	 * @return 请求参数
	 */
	private JsonRequest buildCreateOrderRequest() {
		// Assembles the order body from the shared fields: user id, ticket, contact, optional
		// insurance, passenger array and location. submitOrder calls it only after validateOrder
		// has confirmed a seat and at least one passenger; trainTicket and findRecord are read
		// without checks. Any JSONException is printed, and the partly filled object is still set
		// on the request.
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();// 拼装的json对象
		JSONObject locateObject = new JSONObject();// 定位对象
		JSONObject ticketObject = new JSONObject();// 车票对象
		JSONObject contactObject = new JSONObject();// 联系人对象
		JSONObject insuranceObject = new JSONObject();// 保险对象
		JSONArray passengerArray = new JSONArray();// 乘客数组
		try {
			jsonObject.put("userId", userInfo.getUserId());

			ticketObject.put("queryKey", queryKey);
			ticketObject.put("orderType", "1");
			ticketObject.put("journeyType", "1");
			ticketObject.put("trainNo", trainTicket.getTrainNo());
			ticketObject.put("fromStation", trainTicket.getFromStation());
			ticketObject.put("fromStationCode", trainTicket.getFromStationCode());
			ticketObject.put("toStation", trainTicket.getToStation());
			ticketObject.put("toStationCode", trainTicket.getToStationCode());
			// The ticket's departure and arrival dates go under the fromTime and toTime keys.
			ticketObject.put("fromTime", trainTicket.getFromDate());
			ticketObject.put("toTime", trainTicket.getToDate());
			jsonObject.put("ticket", ticketObject);

			// The user's phone number fills both the contact person and the cellphone fields.
			contactObject.put("person", userInfo.getPhoneNumber());
			contactObject.put("cellphone", userInfo.getPhoneNumber());
			contactObject.put("email", "");
			jsonObject.put("contactInfo", contactObject);

			// insureInfo is left out entirely when no insurance is chosen.
			if (selectedInsurance != null) {
				insuranceObject.put("pubPid", selectedInsurance.getPubPid());
				insuranceObject.put("insureCode", selectedInsurance.getInsureCode());
				insuranceObject.put("insureName", selectedInsurance.getInsureName());
				insuranceObject.put("insureDays", selectedInsurance.getInsureDays());
				insuranceObject.put("insureQuota", selectedInsurance.getInsureQuota());
				insuranceObject.put("insureUnitPrice", selectedInsurance.getInsureUnitPrice());
				insuranceObject.put("verificationHref", selectedInsurance.getVerificationHref());
				insuranceObject.put("verificationTele", selectedInsurance.getVerificationTele());
				insuranceObject.put("insureDesc", selectedInsurance.getInsureDesc());
				insuranceObject.put("insureFlag", selectedInsurance.getInsureFlag());
				insuranceObject.put("merchantName", selectedInsurance.getMerchantName());
				insuranceObject.put("maxManBuyNum", selectedInsurance.getMaxManBuyNum());
				insuranceObject.put("maxChildBuyNum", selectedInsurance.getMaxChildBuyNum());
				insuranceObject.put("minChildAge", selectedInsurance.getMinChildAge());
				insuranceObject.put("maxChildAge", selectedInsurance.getMaxChildAge());
				insuranceObject.put("minManAge", selectedInsurance.getMinManAge());
				insuranceObject.put("maxManAge", selectedInsurance.getMaxManAge());
				insuranceObject.put("insureClause", selectedInsurance.getInsureClause());
				insuranceObject.put("insureTypeCode", selectedInsurance.getInsureTypeCode());
				insuranceObject.put("insureTypeName", selectedInsurance.getInsureTypeName());
				jsonObject.put("insureInfo", insuranceObject);
			}

			if (passengers != null && passengers.size() > 0) {
				// firstPassenger is reset to the head of the list on every build, and type "2"
				// entries borrow its id type and number.
				firstPassenger = passengers.get(0);
				for (PassengerVo passenger : passengers) {
					JSONObject passengerObject = new JSONObject();
					String passengerType = passenger.getPassengerType();
					// Type "2" passengers carry half the seat price, for example 50 for a seat
					// priced 100.
					if ("2".equals(passengerType)) {
						// 儿童乘客使用第一位乘客的证件
						passengerObject.put("idType", firstPassenger.getIdType());
						passengerObject.put("idCard", firstPassenger.getIdCard());
						passengerObject.put("ticketPrice", DecimalUtils.divideAsString(selectedSeat.getPrice(), 2));
						passengerObject.put("passengerType", passenger.getPassengerType());
					} else {
						// When the search record's type is "1", a passenger of type "3" is sent as
						// type "1"; all other types are sent unchanged.
						if ("1".equals(findRecord.getPassengerType())) {
							if ("3".equals(passengerType)) {
								passengerObject.put("passengerType", "1");
							} else {
								passengerObject.put("passengerType", passenger.getPassengerType());
							}
						} else {
							passengerObject.put("passengerType", passenger.getPassengerType());
						}
						passengerObject.put("idType", passenger.getIdType());
						passengerObject.put("idCard", passenger.getIdCard());
						passengerObject.put("ticketPrice", selectedSeat.getPrice());
					}
					passengerObject.put("passengerName", passenger.getPassengerName());
					passengerObject.put("birthday", passenger.getBirthday());
					passengerObject.put("insureCount", passenger.getInsureCount());
					passengerObject.put("sex", passenger.getSex());
					// Every passenger gets the same seat class, taken from the single selected
					// seat.
					passengerObject.put("seatClass", selectedSeat.getSeatType());

					// Student details are added to each passenger only when the search record's
					// type is "2".
					if ("2".equals(findRecord.getPassengerType())) {// 学生票
						passengerObject.put("provinceCode", passenger.getProvinceCode());
						passengerObject.put("studentNo", passenger.getStudentNo());
						passengerObject.put("schoolCode", passenger.getSchoolCode());
						passengerObject.put("eductionalSystem", passenger.getEductionalSystem());
						passengerObject.put("admissionYear", passenger.getAdmissionYear());
						passengerObject.put("preferenceFromStation", passenger.getPreferenceFromStation());
						passengerObject.put("preferenceToStation", passenger.getPreferenceToStation());
					}

					passengerArray.put(passengerObject);
				}
			}

			locateObject.put("longitude", locationHelper.getLongitude());
			locateObject.put("latitude", locationHelper.getLatitude());
			locateObject.put("proviceName", locationHelper.getProvinceName());
			locateObject.put("cityName", locationHelper.getCityName());
			locateObject.put("areaName", locationHelper.getAreaName());
			locateObject.put("areaExt", locationHelper.getAreaExt());
			jsonObject.put("locate", locateObject);
			// The passenger array is attached even when it is empty.
			jsonObject.put("passengerList", passengerArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonObject);
		return request;
	}

	/**
	 * 
	 * 创建订单验证
	 * 
	 * @return 是否可以提交
	 */
	private boolean validateOrder() {
		// The seat is checked before the passengers, so at most one toast shows, and the seat one
		// comes first.
		if (selectedSeat == null) {
			ToastUtils.show(this, R.string.please_select_seat);
			return false;
		} else if (passengers == null || passengers.size() == 0) {
			ToastUtils.show(this, R.string.please_add_passenger);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 可以操作确认订单
	 */
	private void enableSubmit() {
		// 允许用户操作
		submitText.setEnabled(true);
		// A null response, left after a reply that was not a BaseVo, stays null; submitOrder
		// treats null as ready.
		if (createOrderResponse != null) {
			// 改变请求状态
			createOrderResponse.setRequestCallBack(true);
		}
	}

	/**
	 * 
	 * 提交订单
	 */
	private void submitOrder() {
		// Sends only when validation passes and no earlier create request is pending; a tap while
		// the flag is false does nothing.
		if (validateOrder()) {
			if (createOrderResponse == null || createOrderResponse.isRequestCallBack()) {
				if (createOrderResponse != null) {
					// The flag is cleared and the button disabled before sending, and the
					// handler's code 19 or 20 undoes both through enableSubmit.
					createOrderResponse.setRequestCallBack(false);
				}
				// 不允许用户操作
				submitText.setEnabled(false);

				JsonRequest request = buildCreateOrderRequest();
				Type dataType = new TypeToken<BaseVo<CreateOrderVo>>() {
				}.getType();
				// The service gets the handler, 19 for success, 20 for failure, and the Gson type
				// to parse the reply into.
				trainBuyService.createOrder(handler, request, 19, 20, dataType);
			}
		}
	}

	/**
	 * 
	 * 处理返回结果
	 */
	private void handleCreateOrderResult() {
		// Code "0" means success: the order data is kept, "createTrainOrderSuccess" is dispatched
		// with null data, and the success page opens. ToastUtils.showResult is then called for
		// every reply, with its code, a failure text and the server message.
		if (createOrderResponse != null) {
			String code = createOrderResponse.getCode();
			if ("0".equals(code)) {
				createOrder = (CreateOrderVo) createOrderResponse.getData();
				CallbackRegistry.getInstance().dispatch(null, "createTrainOrderSuccess");
				openOrderSuccess();
			}
			ToastUtils.showResult(this, createOrderResponse.getCode(), getString(R.string.submit_fail_order), createOrderResponse.getMessage());
		}
	}

	/**
	 * 
	 * 跳转订单创建成功页面
	 */
	private void openOrderSuccess() {
		// Forwards the launching intent's extras plus the created order under "createOrderVo",
		// then finishes, which removes this page from the back stack.
		Intent intent = new Intent(this, OrderCreateSuccessActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("createOrderVo", createOrder);
		startActivity(intent);
		finish();
	}

	/**
	 * 
	 * 构建保险请求
	 * 
	 * @return 请求参数
	 */
	private JsonRequest buildInsuranceRequest() {
		// The insurance request body holds only the user id.
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userInfo.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonObject);
		return request;
	}

	/**
	 * 
	 * 请求保险列表
	 */
	private void requestInsuranceList() {
		// Sends only when no earlier insurance request is pending; a null response counts as free.
		if (insuranceResponse == null || insuranceResponse.isRequestCallBack()) {
			if (insuranceResponse != null) {
				insuranceResponse.setRequestCallBack(false);
			}

			JsonRequest request = buildInsuranceRequest();
			Type dataType = new TypeToken<BaseListVo<InsuranceVo>>() {
			}.getType();
			// Codes 9 and 16 route the reply to the handler's insurance branches.
			trainBuyService.getInsuranceList(handler, request, 9, 16, dataType);
		}
	}

	/**
	 * 
	 * 请求结束
	 */
	private void onInsuranceRequestDone() {
		// Clearing the flag lets requestInsuranceList send again.
		if (insuranceResponse != null) {
			insuranceResponse.setRequestCallBack(true);
		}
	}

	/**
	 * 
	 * 解析保险数据列表
	 */
	private void parseInsuranceList() {
		// The list is replaced only for code "0"; otherwise the earlier list, possibly null,
		// stays.
		if (insuranceResponse != null && "0".equals(insuranceResponse.getCode())) {
			insuranceList = insuranceResponse.getData().getList();
		}
	}

	/**
	 * 
	 * 选择保险
	 */
	private void selectInsurance() {
		// Takes the last entry flagged as selected. If none is flagged, an existing selection is
		// kept, and only when there is none is the first entry chosen.
		if (insuranceList != null && insuranceList.size() > 0) {
			for (InsuranceVo insurance : insuranceList) {
				if (insurance.isSelect()) {
					selectedInsurance = insurance;
				}
			}
			// 没有选中的保险时默认选第一个
			if (selectedInsurance == null) {
				selectedInsurance = insuranceList.get(0);
			}
			updateInsuranceText();
		}
	}

	/**
	 * 
	 * 更新乘客列表
	 */
	private void updatePassengerList() {
		// With one to four passengers, both the list and the second add row show; at five or more
		// the add row hides; with none, only the first add text shows.
		int size = passengers == null ? 0 : passengers.size();
		if (size > 0) {
			addPassengerText.setVisibility(View.GONE);
			passengerListView.setVisibility(View.VISIBLE);
			addPassengerLayout.setVisibility(View.VISIBLE);
			if (size >= 5) {
				addPassengerLayout.setVisibility(View.GONE);
			} else {
				addPassengerLayout.setVisibility(View.VISIBLE);
			}
		} else {
			addPassengerLayout.setVisibility(View.GONE);
			passengerListView.setVisibility(View.GONE);
			addPassengerText.setVisibility(View.VISIBLE);
		}
		passengerAdapter.setData(passengers);
	}

	/**
	 * 
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		// Reads queryKey and the serialized TrainTicketVo and FindRecordVo from the launching
		// intent; the ticket must be present because its seat list is read right away.
		userInfo = new UserDataProvider(this);
		queryKey = getIntent().getStringExtra("queryKey");
		trainTicket = (TrainTicketVo) getIntent().getSerializableExtra("trainTicketVo");
		// seats is the ticket's own seat list, shared with the seat adapter and indexed by
		// position in the selection callback.
		seats = trainTicket.getTickets();
		locationHelper = new LocationHelper(this);
		findRecord = (FindRecordVo) getIntent().getSerializableExtra("findRecordVo");
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.order_confirm);

		fromStationText = (TextView) findViewById(R.id.tv_from_station);
		fromTimeText = (TextView) findViewById(R.id.tv_from_time);
		fromDateText = (TextView) findViewById(R.id.tv_from_date);
		toStationText = (TextView) findViewById(R.id.tv_to_station);
		toTimeText = (TextView) findViewById(R.id.tv_to_time);
		toDateText = (TextView) findViewById(R.id.tv_to_date);
		passStopInfoText = (TextView) findViewById(R.id.tv_pass_stop_info);
		trainNameText = (TextView) findViewById(R.id.tv_train_name);
		runTimeText = (TextView) findViewById(R.id.tv_run_time);

		passStopInfoText.setOnClickListener(clickListener);
		seatGrid = (MyGridView) findViewById(R.id.mgv_seat_list);
		seatAdapter = new SeatAdapter(this, seats);
		seatGrid.setAdapter(seatAdapter);
		// Selecting sets selectedSeat from the tapped position, deselecting clears it, and the
		// totals are recomputed either way.
		seatAdapter.setSeatSelectListener(new SeatSelectListener() {
			public void onSeatSelected(int position, boolean isSelect) {
				if (isSelect) {
					selectedSeat = seats.get(position);
				} else {
					selectedSeat = null;
				}
				updateAmounts();
			}
		});

		addPassengerText = (TextView) findViewById(R.id.tv_add_passenger);
		addPassengerLayout = (RelativeLayout) findViewById(R.id.rl_add_passenger);
		addPassengerTwoText = (TextView) findViewById(R.id.tv_add_passenger_two);
		addChildText = (TextView) findViewById(R.id.tv_add_child);
		passengerListView = (MyListView) findViewById(R.id.mlv_passenger_list);
		// Student searches hide the add-child entry and its divider.
		if (findRecord.isStudent()) {// 学生票没有儿童票
			addChildText.setVisibility(View.GONE);
			findViewById(R.id.line_two).setVisibility(View.GONE);
		} else {
			addChildText.setVisibility(View.VISIBLE);
			findViewById(R.id.line_two).setVisibility(View.VISIBLE);
		}
		// passengers has not been set yet, so the adapter is built with null and receives the list
		// later through setData.
		passengerAdapter = new PassengerAdapter(this, passengers, findRecord.getPassengerType());
		passengerListView.setAdapter(passengerAdapter);
		passengerAdapter.setRemoveListener(new PassengerRemoveListener() {
			@Override
			public void onRemove(int position) {
				removePassenger(position);
			}
		});

		addPassengerText.setOnClickListener(clickListener);
		addPassengerTwoText.setOnClickListener(clickListener);
		addChildText.setOnClickListener(clickListener);

		phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
		phoneNumberText.setText(userInfo.getPhoneNumber());
		travelInsuranceLayout = (RelativeLayout) findViewById(R.id.rl_travel_insurance);
		travelInsuranceText = (TextView) findViewById(R.id.tv_travel_insurance);
		travelInsuranceLayout.setOnClickListener(clickListener);

		ticketAmountText = (TextView) findViewById(R.id.tv_ticket_amount);
		insuranceAmountText = (TextView) findViewById(R.id.tv_insurance_amount);
		submitText = (TextView) findViewById(R.id.tv_order_submit);
		submitText.setOnClickListener(clickListener);

		// The header and seat grid fill first, then the totals show their starting values.
		bindTrainInfo();
		updateAmounts();
	}

	@Override
	public void initData() {
		// The only data loaded at start is the insurance list; seats and passengers come from the
		// user's choices.
		requestInsuranceList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1002: the returned list replaces passengers, and the hand-added passengers are
		// appended again after it. For example, picking A and B with one added child C gives [A,
		// B, C].
		if (resultCode == RESULT_OK && requestCode == 1002) {
			passengers = (List<PassengerVo>) data.getSerializableExtra("passengerList");
			if (addedPassengers != null && addedPassengers.size() > 0) {
				passengers.addAll(addedPassengers);
			}
			updateSeatGrid();
			updatePassengerList();
			updateAmounts();
		} else if (requestCode == 1005 && resultCode == RESULT_OK) {
			// Code 1005: each list entry is flagged as selected only if its pubPid matches the
			// returned choice, and a null choice clears every flag; these flags are what
			// selectInsurance reads.
			selectedInsurance = (InsuranceVo) data.getSerializableExtra("insuranceVo");
			for (InsuranceVo insurance : insuranceList) {
				if (selectedInsurance != null && insurance != null) {
					if (insurance.getPubPid().equals(selectedInsurance.getPubPid())) {
						insurance.setSelect(true);
					} else {
						insurance.setSelect(false);
					}
				} else {
					insurance.setSelect(false);
				}
			}
			updateInsuranceText();
			updateAmounts();
		} else if (1004 == requestCode && RESULT_OK == resultCode) {
			// Code 1004: the new child's id is the size of addedPassengers before adding (0, 1,
			// ...), which gives removePassenger a non-empty id to match on; the child then joins
			// both lists.
			PassengerVo pv = (PassengerVo) data.getSerializableExtra("PassengerVo");
			pv.setId(String.valueOf(addedPassengers.size()));
			addedPassengers.add(pv);
			passengers.add(pv);
			updateSeatGrid();
			updatePassengerList();
			updateAmounts();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initViews so findViewById finds the views; initData then starts
		// the insurance request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_order_confirm_activity);
		initViews();
		initData();
	}
}
