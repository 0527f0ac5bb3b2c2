/*
 * Lists trains for the route and date carried in the findRecordVo extra. Swapping cities, stepping
 * a day, picking a date, sorting and filtering all change findRecord or the sort and filter
 * fields, then go through updateView. updateView refreshes the title and date, limits the day
 * buttons to the range today through today+29, and calls loadData. loadData posts findTickets with
 * what 7 for a reply and 8 for a failure, and the handler then shows the parsed trains. A
 * self-rescheduling message 888666 reloads every 60 seconds while the screen is resumed and not
 * being touched.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.adapter.TrainTicketAdapter;
import com.obveza.store.trainticket.buy.dialog.TicketFilterDialog;
import com.obveza.store.trainticket.buy.impl.ServiceFactory;
import com.obveza.store.trainticket.buy.service.TicketService;
import com.obveza.store.trainticket.buy.vo.CityStationVo;
import com.obveza.store.trainticket.buy.vo.FindTicketResultData;
import com.obveza.store.trainticket.buy.vo.TrainTicketVo;
import com.obveza.store.trainticket.common.DatePickerLauncher;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindTicketResultActivity extends BaseActivity {
	private TrainTicketAdapter trainTicketAdapter;
	private FindTicketResultData resultData;
	private SwipeToLoadLayout swipeLayout;
	private ListView listView;
	private View emptyView;
	private TextView prevDayText;
	private TextView dateText;
	private LinearLayout dateLayout;
	private TextView weekText;
	private TextView nextDayText;
	private TextView filterText;
	private TextView sortTicketText;
	private TextView sortTimeText;
	private TicketFilterDialog filterDialog;
	private DatePickerLauncher datePicker;

	private FindRecordVo findRecord;
	/**
	 * Sort codes go to the server as-is: "1", "2" or "" when the other sort is active; each toggle
	 * blanks the other field.
	 */
	private String ticketCountSort = "1";
	private String fromTimeSort = "1";
	private String trainClass;
	private String fromTimes;
	private String toTimes;
	private String fromStations;
	private String toStations;
	private UserDataProvider userHelper;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private TicketService ticketService = ServiceFactory.getTicketService();
	private BaseVo<FindTicketResultData> resultVo = new BaseVo<FindTicketResultData>();
	private List<TrainTicketVo> trains = new ArrayList<TrainTicketVo>();
	private LoadingDialog loadingDialog;
	private TitleBar titleBar;

	/**
	 * Delay between automatic reloads, 60 000 ms.
	 */
	private long refreshDelay = 60 * 1000L;
	/**
	 * Passed to the filter dialog until a result with at least one departure station has been
	 * shown in it; resetFilters sets it again.
	 */
	private boolean firstFilterOpen = true;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes trains, the same list handed to the adapter in showResults.
			openOrderConfirm(trains.get(position));
		}
	};

	private void openOrderConfirm(TrainTicketVo ticket) {
		// With no user id the login callback is dispatched instead, and no order screen opens.
		if (TextUtils.isEmpty(userHelper.getUserId())) {
			CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
		} else {
			if (ticket != null) {
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				// All incoming extras, including findRecordVo, are forwarded, together with the
				// queryKey of the last parsed result.
				intent.putExtras(this.getIntent());
				intent.putExtra("queryKey", resultData.getQueryKey());
				intent.putExtra("trainTicketVo", ticket);
				startActivity(intent);
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.tv_right) {
				exchangeCities();
			} else if (v.getId() == R.id.tv_the_day_before) {
				previousDay();
			} else if (v.getId() == R.id.tv_the_day_after) {
				nextDay();
			} else if (v.getId() == R.id.ll_select_date) {
				openDatePicker();
			} else if (v.getId() == R.id.tv_filtrate) {
				openFilter();
			} else if (v.getId() == R.id.tv_sort_time) {
				toggleTimeSort();
			} else if (v.getId() == R.id.tv_sort_have_ticket) {
				toggleTicketSort();
			}
		}
	};

	ActivityHandler messageHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Ignores replies and timer ticks once the activity is gone or finishing.
			if ((this.activityRef.get() == null) || (FindTicketResultActivity.this.isFinishing())) {
				return;
			}

			switch (msg.what) {
			case 7:
				// hideLoading marks the pending request as answered before the reply replaces
				// resultVo, then the new trains are parsed and shown.
				FindTicketResultActivity.this.hideLoading();
				FindTicketResultActivity.this.setResponse(msg.obj);
				FindTicketResultActivity.this.parseResult();
				FindTicketResultActivity.this.showResults();
				break;
			case 8:
				// On failure only the spinner and in-flight mark are cleared; the previous trains
				// stay on screen.
				FindTicketResultActivity.this.hideLoading();
				FindTicketResultActivity.this.showResults();
				break;
			case 888666:
				// The next tick is scheduled before loading, so the timer keeps running even when
				// loadData skips because a request is still pending.
				FindTicketResultActivity.this.startRefreshTimer();
				FindTicketResultActivity.this.loadData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null or non-BaseVo payload leaves resultVo as the previous response and clears resultData.
	 */
	private void setResponse(Object obj) {
		try {
			if ((obj != null) && ((obj instanceof BaseVo))) {
				this.resultVo = ((BaseVo<FindTicketResultData>) obj);
			} else {
				this.resultData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the filters and sets the ticket sort back to "1"; fromTimeSort is left as it is.
	 */
	private void resetFilters() {
		firstFilterOpen = true;
		ticketCountSort = "1";
		trainClass = "";
		fromStations = "";
		toStations = "";
		fromTimes = "";
		toTimes = "";
	}

	/**
	 * Only findRecord changes; the swapped cities reach the server through buildRequest when
	 * updateView reloads.
	 */
	private void exchangeCities() {
		resetFilters();
		String fromCityName = findRecord.getStartCity();
		String toCityName = findRecord.getArriveCity();
		findRecord.setStartCity(toCityName);
		findRecord.setArriveCity(fromCityName);
		updateView();
	}

	private void previousDay() {
		if (findRecord != null) {
			try {
				// A date that fails to parse is logged and left unchanged, but the view still
				// reloads.
				Date date = dateFormat.parse(findRecord.getStartDate());
				Calendar calender = Calendar.getInstance();
				calender.setTime(date);
				calender.add(Calendar.DAY_OF_YEAR, -1);
				findRecord.setStartDate(dateFormat.format(calender.getTime()));
				findRecord.setWeek(DateUtils.getWeek(calender));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		updateView();
	}

	private void nextDay() {
		if (findRecord != null) {
			try {
				Date date = dateFormat.parse(findRecord.getStartDate());
				Logger.debug("times:", date.toLocaleString() + "--" + dateFormat.format(date));
				// Steps one day forward and rewrites both the date and the weekday shown.
				Calendar calender = DateUtils.addDays(date, 1);
				Logger.debug("times:", calender.getTime().toLocaleString() + "--" + dateFormat.format(calender.getTime()));
				findRecord.setStartDate(dateFormat.format(calender.getTime()));
				findRecord.setWeek(DateUtils.getWeek(calender));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		updateView();
	}

	private void openDatePicker() {
		String now = dateText.getText().toString();
		// Request code 1001 is the one onActivityResult matches; the picker opens on the date
		// currently shown.
		datePicker.launch(now, 1001);
	}

	private void openFilter() {
		if (filterDialog != null) {
			// Stations come from the last parsed result, and the first-open flag is cleared only
			// after a non-empty departure list has been passed.
			if (resultData != null) {
				List<CityStationVo> froms = resultData.getFroms();
				List<CityStationVo> tos = resultData.getTos();
				filterDialog.setStations(froms, tos, firstFilterOpen);
				if ((froms != null) && (froms.size() > 0)) {
					firstFilterOpen = false;
				}
			}
			filterDialog.show();
		}
	}

	private void toggleTimeSort() {
		try {
			ticketCountSort = "";
			// "2" switches to ascending "1"; anything else, including "" after a ticket sort,
			// switches to descending "2".
			if ("2".equals(fromTimeSort)) {
				fromTimeSort = "1";
				sortTimeText.setText(R.string.sort_time_asc);
				Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.time_asc);
				sortTimeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			} else {
				fromTimeSort = "2";
				sortTimeText.setText(R.string.sort_time_desc);
				Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.time_desc);
				sortTimeText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		updateView();
	}

	private void toggleTicketSort() {
		fromTimeSort = "";
		// "1" becomes "2" with the descending icon; "" or "2" goes back to "1".
		if ("1".equals(ticketCountSort)) {
			ticketCountSort = "2";
			Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ticket_cnout_sort_desc);
			sortTicketText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			sortTicketText.setText(R.string.sort_have_ticket);
		} else {
			ticketCountSort = "1";
			Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ticket_cnout_sort_not);
			sortTicketText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			sortTicketText.setText(R.string.sort_have_ticket);
		}
		updateView();
	}

	private void startRefreshTimer() {
		// Removing first keeps at most one tick pending, so repeated calls restart the 60-second
		// wait instead of stacking reloads.
		messageHandler.removeMessages(888666);
		messageHandler.sendEmptyMessageDelayed(888666, refreshDelay);
	}

	private void stopRefreshTimer() {
		messageHandler.removeMessages(888666);
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		// 修改标题切日期
		String fullTitle = CommonUtils.getFormattedString(this, R.string.start_arrive, findRecord.getStartCity(), findRecord.getArriveCity());
		titleBar.setTitleText(fullTitle);
		dateText.setText(findRecord.getStartDate());
		weekText.setText(findRecord.getWeek());
		// Dates are compared as day-level millis: a start on or before today disables the
		// previous-day button, and a start on or after today+29 disables the next-day button,
		// giving a 30-day window.
		Calendar currentDate = Calendar.getInstance();
		Calendar maxDate = DateUtils.addDays(new Date(), 29);
		// 前一天按钮
		long fromDate = DateUtils.parseDayMillis(findRecord.getStartDate());
		long currentDateLong = DateUtils.getDayMillis(currentDate.getTime());
		long maxDateLong = DateUtils.getDayMillis(maxDate.getTime());
		try {
			if (fromDate <= currentDateLong) {
				prevDayText.setEnabled(false);
			} else {
				prevDayText.setEnabled(true);
			}
			// 后一天按钮
			if (fromDate >= maxDateLong) {
				nextDayText.setEnabled(false);
			} else {
				nextDayText.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加载数据
		loadData();
	}

	/**
	 * org.json drops a key whose value is null, so filter fields that are still null are left out
	 * of the request until the dialog or resetFilters sets them.
	 */
	private JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonObj = new JSONObject();
		try {
			if (findRecord != null) {
				jsonObj.put("fromStation", findRecord.getStartCity());
				jsonObj.put("toStation", findRecord.getArriveCity());
				jsonObj.put("trainDate", findRecord.getStartDate());
				jsonObj.put("ticketType", findRecord.getPassengerType());
			}
			jsonObj.put("fromTimeSort", fromTimeSort);
			jsonObj.put("ticketCountSort", ticketCountSort);
			jsonObj.put("trainClass", trainClass);
			jsonObj.put("fromTimes", fromTimes);
			jsonObj.put("toTimes", toTimes);
			jsonObj.put("fromStations", fromStations);
			jsonObj.put("toStations", toStations);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonObj);
		return request;
	}

	private void loadData() {
		// The callback flag on resultVo is the in-flight guard: while a search is unanswered,
		// further calls return before the loading dialog is shown.
		if ((resultVo != null) && (!resultVo.isRequestCallBack())) {
			return;
		}
		loadingDialog.show();
		JsonRequest request = buildRequest();
		if (resultVo != null) {
			resultVo.setRequestCallBack(false);
		}
		Type type = new TypeToken<BaseVo<FindTicketResultData>>() {
		}.getType();
		ticketService.findTickets(messageHandler, request, 7, 8, type);
	}

	private void hideLoading() {
		loadingDialog.dismiss();
		// The swipe spinners are stopped as well, so a pull-to-refresh ends on both reply and
		// failure.
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		if (resultVo != null) {
			resultVo.setRequestCallBack(true);
		}
	}

	private void parseResult() {
		if (resultVo != null) {
			// Only code "0" with data replaces trains; any other reply keeps the previous list.
			if ("0".equals(resultVo.getCode())) {
				if (resultVo.getData() != null) {
					resultData = resultVo.getData();
					trains = resultData.getTrains();
				}
			}
		}
	}

	private void showResults() {
		// A null or empty list counts as 0 for the no-data footer.
		int count = trains == null ? 0 : trains.size();
		ViewHelper.updateFooterView(listView, emptyView, count);
		trainTicketAdapter.setTrainList(trains);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Auto-refresh is paused while a finger is down, and lifting it restarts a full 60-second
		// wait.
		case MotionEvent.ACTION_DOWN:
			this.stopRefreshTimer();
			break;

		case MotionEvent.ACTION_UP:
			this.startRefreshTimer();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			FindTicketResultActivity.this.loadData();
		}
	};

	public void initViews() {
		userHelper = new UserDataProvider(this);
		loadingDialog = new LoadingDialog(this);
		// This extra is required: findRecord is used right away to build the title.
		findRecord = (FindRecordVo) getIntent().getSerializableExtra("findRecordVo");

		titleBar = new TitleBar(this, clickListener);
		String fullTitle = CommonUtils.getFormattedString(this, R.string.start_arrive, findRecord.getStartCity(), findRecord.getArriveCity());
		titleBar.setTitleText(fullTitle);
		titleBar.setRightText(R.string.find_back_tracking);

		datePicker = new DatePickerLauncher(this);

		prevDayText = (TextView) findViewById(R.id.tv_the_day_before);
		dateText = (TextView) findViewById(R.id.tv_date);
		weekText = (TextView) findViewById(R.id.tv_week_day);
		dateLayout = (LinearLayout) findViewById(R.id.ll_select_date);
		nextDayText = (TextView) findViewById(R.id.tv_the_day_after);
		dateLayout.setOnClickListener(clickListener);
		prevDayText.setOnClickListener(clickListener);
		nextDayText.setOnClickListener(clickListener);

		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(refreshListener);
		// Only pull-down refresh is enabled, and it reruns the same search.
		swipeLayout.setLoadMoreEnabled(false);

		listView = (ListView) findViewById(R.id.swipe_target);
		listView.setOnItemClickListener(itemClickListener);
		trainTicketAdapter = new TrainTicketAdapter(this, trains);
		listView.setAdapter(trainTicketAdapter);
		emptyView = ViewHelper.createNoDataView(this);

		// 筛选栏
		filterText = (TextView) findViewById(R.id.tv_filtrate);
		sortTicketText = (TextView) findViewById(R.id.tv_sort_have_ticket);
		sortTimeText = (TextView) findViewById(R.id.tv_sort_time);
		filterText.setOnClickListener(clickListener);
		sortTicketText.setOnClickListener(clickListener);
		sortTimeText.setOnClickListener(clickListener);

		filterDialog = new TicketFilterDialog(this);
		filterDialog.setOnFilterChangeListener(new TicketFilterDialog.OnFilterChangeListener() {

			@Override
			public void onFilterChange(String trainClass, String fromStations, String toStations, String fromTimes, String toTimes) {
				// The dialog's choices replace all five filter fields at once, then updateView
				// reloads.
				FindTicketResultActivity.this.trainClass = trainClass;
				FindTicketResultActivity.this.fromStations = fromStations;
				FindTicketResultActivity.this.toStations = toStations;
				FindTicketResultActivity.this.fromTimes = fromTimes;
				FindTicketResultActivity.this.toTimes = toTimes;
				updateView();
			}
		});
	}

	public void initData() {
		updateView();
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is RESULT_OK; the date and weekday come back from the date screen as order_day and
		// dayOfWeek.
		if ((requestCode == 1001) && (resultCode == -1)) {
			String format = data.getStringExtra("order_day");
			String dayOfWeek = data.getStringExtra("dayOfWeek");
			// 日期改变的时候，重新加载数据
			findRecord.setStartDate(format);
			findRecord.setWeek(dayOfWeek);
			updateView();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_find_ticket_result_activity);
		initViews();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer runs only between onResume and onPause, so no reloads happen while the screen
		// is hidden.
		stopRefreshTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRefreshTimer();
	}

}
