/*
 * Shows a 30-day list at once from the device clock, then asks the server for its presale window
 * and rebuilds the list when a successful reply arrives. The days list and the adapter rows are
 * filled together in showDays, so a tapped position always points at the Calendar that was shown
 * for it. The order_day passed in marks the matching row as checked.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.impl.ServiceFactory;
import com.obveza.store.trainticket.buy.service.TicketService;
import com.obveza.store.trainticket.buy.vo.PresellDayVO;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lists the days tickets are on pre-sale for, from the server's today for its sellDays days (30 until
 * it answers, the range FindTicketResultActivity allows), and hands the tapped day back as
 * order_day (yyyy-MM-dd) and dayOfWeek with RESULT_OK.
 */
public class BuyTicketDateActivity extends BaseActivity {

	private ListView dateListView;
	/**
	 * Row i holds today plus i days; it is cleared and rebuilt on every showDays call, so it
	 * always matches the adapter's rows.
	 */
	private List<Calendar> days = new ArrayList<Calendar>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private TicketService ticketService = ServiceFactory.getTicketService();

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};

	private ActivityHandler messageHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Drops replies that arrive after the activity is gone or finishing, and any message
			// other than what 1 carrying a BaseVo; in those cases the default 30-day list stays.
			if (activityRef.get() == null || isFinishing() || msg.what != 1 || !(msg.obj instanceof BaseVo)) {
				return;
			}
			BaseVo<PresellDayVO> presell = (BaseVo<PresellDayVO>) msg.obj;
			// The list is replaced only for code "0" with data and a sellDays that parses to a
			// positive number; a "0" or unparsable sellDays keeps the current rows.
			if ("0".equals(presell.getCode()) && presell.getData() != null
					&& DecimalUtils.toInt(presell.getData().getSellDays()) > 0) {
				long today = presell.getData().getToday();
				// A server today of 0 or less falls back to the device clock; for example,
				// sellDays "15" gives 15 rows starting at that day.
				showDays(today > 0 ? today : System.currentTimeMillis(), DecimalUtils.toInt(presell.getData().getSellDays()));
			}
		}
	};

	private void showDays(long today, int sellDays) {
		days.clear();
		List<String> texts = new ArrayList<String>();
		String chosen = getIntent().getStringExtra("order_day");
		int chosenIndex = -1;
		for (int i = 0; i < sellDays; i++) {
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(today);
			// Each row is a fresh Calendar, and adding to DAY_OF_YEAR rolls over month and year
			// ends, so Dec 31 plus 1 gives Jan 1 of the next year.
			day.add(Calendar.DAY_OF_YEAR, i);
			days.add(day);
			String date = dateFormat.format(day.getTime());
			texts.add(date + " " + DateUtils.getWeek(day));
			// If the passed date lies outside the window, chosenIndex stays -1 and no row is
			// checked.
			if (date.equals(chosen)) {
				chosenIndex = i;
			}
		}
		dateListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, texts));
		if (chosenIndex >= 0) {
			dateListView.setItemChecked(chosenIndex, true);
		}
	}

	public void initViews() {
		TitleBar titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle("选择日期");
		dateListView = (ListView) findViewById(R.id.lv_date);
		dateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Reads days by list position, which works only because days and the adapter text
				// were built in the same order.
				data.putExtra("order_day", dateFormat.format(days.get(position).getTime()));
				data.putExtra("dayOfWeek", DateUtils.getWeek(days.get(position)));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		showDays(System.currentTimeMillis(), 30);
	}

	public void initData() {
		JsonRequest request = new JsonRequest(this);
		request.setJsonObject(new JSONObject());
		// The handler acts only on what 1; a what 2 reply is ignored and the list stays as shown.
		ticketService.getPresellDays(messageHandler, request, 1, 2, new TypeToken<BaseVo<PresellDayVO>>() {
		}.getType());
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_ticket_date_activity); 
		initViews();
		initData();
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
