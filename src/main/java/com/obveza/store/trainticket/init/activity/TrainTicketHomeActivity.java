/*
 * Runs the train-ticket home screen: the user picks cities and a date, searches, or switches to
 * the order tab. onCreate sets the layout, then initViews binds views and listeners, then initData
 * fills in today's date and the saved searches. This order matters because initData writes into
 * views that initViews looks up. The city and date pages return through onActivityResult, keyed by
 * the request codes below. Every search is saved through CityHistoryStore before the result list
 * opens.
 */
package com.obveza.store.trainticket.init.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.activity.FindTicketResultActivity;
import com.obveza.store.trainticket.buy.activity.SelectCityActivity;
import com.obveza.store.trainticket.common.CityHistoryStore;
import com.obveza.store.trainticket.common.DatePickerLauncher;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.init.fragment.OrderTicketFragment;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.trainticket.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 火车票首页（由 "startTrainBuyTicketHOme" 事件打开）：选择出发、到达城市与出发日期，查询车票并
 * 保存搜索记录；"我的订单" 显示 OrderTicketFragment。
 */
public class TrainTicketHomeActivity extends BaseActivity {

	/**
	 * Distinct request codes let onActivityResult tell the date page and the two city pages apart;
	 * start and arrival cities use the same city activity.
	 */
	private static final int REQUEST_DATE = 1001;
	private static final int REQUEST_START_CITY = 2001;
	private static final int REQUEST_ARRIVE_CITY = 2002;

	private TextView startCityText;
	private TextView arriveCityText;
	private TextView startDateText;
	private TextView weekText;
	private CheckBox studentBox;
	private ListView recordListView;
	private View buyLayout;
	private View orderLayout;

	private DatePickerLauncher datePicker;
	/**
	 * Must stay in the same order as the list view's rows, because item clicks index into it by
	 * position. showRecords replaces both together.
	 */
	private List<FindRecordVo> records = new ArrayList<FindRecordVo>();
	/**
	 * Created the first time the order tab is shown and then kept, so it is added to the container
	 * only once.
	 */
	private OrderTicketFragment orderFragment;

	/**
	 * One listener serves the title bar's back button and all buttons on the form, dispatching by
	 * view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				finish();
			} else if (id == R.id.tv_start_city) {
				openSelectCity(REQUEST_START_CITY);
			} else if (id == R.id.tv_arrive_city) {
				openSelectCity(REQUEST_ARRIVE_CITY);
			} else if (id == R.id.ll_start_date) {
				// The date currently shown is passed along so the picker opens on it.
				datePicker.launch(startDateText.getText().toString(), REQUEST_DATE);
			} else if (id == R.id.btn_find_ticket) {
				findTicket();
			}
		}
	};

	private void openSelectCity(int requestCode) {
		Intent intent = new Intent(this, SelectCityActivity.class);
		// Only the title differs between start and arrival selection; the request code decides
		// which field receives the result.
		intent.putExtra("title", requestCode == REQUEST_START_CITY ? "出发城市" : "到达城市");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 出发、到达城市都已选择时保存搜索记录并打开车次列表
	 */
	private void findTicket() {
		String startCity = startCityText.getText().toString().trim();
		String arriveCity = arriveCityText.getText().toString().trim();
		// The text is trimmed first, so a city made only of spaces counts as unselected and no
		// record is saved.
		if (startCity.length() == 0 || arriveCity.length() == 0) {
			ToastUtils.show(this, R.string.choose_city);
			return;
		}
		FindRecordVo record = new FindRecordVo();
		record.setStartCity(startCity);
		record.setArriveCity(arriveCity);
		record.setStartDate(startDateText.getText().toString());
		record.setWeek(weekText.getText().toString());
		// 学生票的查询类型为 "2"，普通票为 "1"
		record.setStudent(studentBox.isChecked());
		record.setPassengerType(studentBox.isChecked() ? "2" : "1");
		// Saving before refreshing puts the new search at the top of the history and replaces any
		// earlier record for the same route.
		CityHistoryStore.getInstance().saveRecord(record);
		showRecords();

		Intent intent = new Intent(this, FindTicketResultActivity.class);
		// The whole record, including date, weekday and passenger type, goes to the result page as
		// a single extra.
		intent.putExtra("findRecordVo", record);
		startActivity(intent);
	}

	private void showRecords() {
		records = CityHistoryStore.getInstance().getRecords();
		List<String> texts = new ArrayList<String>();
		for (FindRecordVo record : records) {
			texts.add(CommonUtils.getFormattedString(this, R.string.start_arrive, record.getStartCity(), record.getArriveCity()));
		}
		// A new adapter is built on each call, so the list reflects the database right after a
		// save.
		recordListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	private void showTab(boolean orders) {
		buyLayout.setVisibility(orders ? View.GONE : View.VISIBLE);
		orderLayout.setVisibility(orders ? View.VISIBLE : View.GONE);
		// Later tab switches only toggle visibility, so the fragment and the orders it loaded
		// survive switching back and forth.
		if (orders && orderFragment == null) {
			orderFragment = new OrderTicketFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_order, orderFragment).commit();
		}
	}

	@Override
	public void initViews() {
		TitleBar titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.order_type_train_ticket);
		datePicker = new DatePickerLauncher(this);

		startCityText = (TextView) findViewById(R.id.tv_start_city);
		arriveCityText = (TextView) findViewById(R.id.tv_arrive_city);
		startDateText = (TextView) findViewById(R.id.tv_start_date);
		weekText = (TextView) findViewById(R.id.tv_week);
		studentBox = (CheckBox) findViewById(R.id.cb_student);
		recordListView = (ListView) findViewById(R.id.lv_find_record);
		buyLayout = findViewById(R.id.ll_buy_ticket);
		orderLayout = findViewById(R.id.fl_order);

		startCityText.setOnClickListener(clickListener);
		arriveCityText.setOnClickListener(clickListener);
		findViewById(R.id.ll_start_date).setOnClickListener(clickListener);
		findViewById(R.id.btn_find_ticket).setOnClickListener(clickListener);

		// 点击搜索记录，填入其出发、到达城市
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startCityText.setText(records.get(position).getStartCity());
				arriveCityText.setText(records.get(position).getArriveCity());
			}
		});

		((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId == R.id.rb_my_order);
			}
		});
	}

	@Override
	public void initData() {
		// 默认今天出发，城市取最近一次搜索
		Calendar today = Calendar.getInstance();
		// Today's date is shown as yyyy-MM-dd with its weekday label, the same format the date
		// page returns.
		startDateText.setText(DateUtils.formatWithPattern(today.getTimeInMillis(), "yyyy-MM-dd"));
		weekText.setText(DateUtils.getWeek(today));
		showRecords();
		// With no history, both city fields stay empty until the user picks cities. Otherwise
		// records.get(0), the most recent search, prefills them.
		if (records.size() > 0) {
			startCityText.setText(records.get(0).getStartCity());
			arriveCityText.setText(records.get(0).getArriveCity());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled page or missing data leaves the form unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_START_CITY) {
			startCityText.setText(data.getStringExtra("cityNames"));
		} else if (requestCode == REQUEST_ARRIVE_CITY) {
			arriveCityText.setText(data.getStringExtra("cityNames"));
		} else if (requestCode == REQUEST_DATE) {
			startDateText.setText(data.getStringExtra("order_day"));
			weekText.setText(data.getStringExtra("dayOfWeek"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_train_ticket_home_activity);
		initViews();
		initData();
	}
}
