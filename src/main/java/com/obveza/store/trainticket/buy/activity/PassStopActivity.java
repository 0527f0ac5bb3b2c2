/*
 * Shows the stops of one train between two stations. onCreate reads trainNo, fromStation and
 * toStation from the launching intent, sets up the title bar and list, and then sends one request
 * through the ticket service with message codes 17 and 18. The handler's reply on 17 stores the
 * response and takes its station list, while on 18 it only redraws. Both paths mark stationListVo
 * as no longer waiting and re-render the list and empty footer from stations.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.adapter.TrainStopAdapter;
import com.obveza.store.trainticket.buy.impl.ServiceFactory;
import com.obveza.store.trainticket.buy.service.TicketService;
import com.obveza.store.trainticket.buy.vo.TrainStationVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:车票-途径站点
 * 
 */
public class PassStopActivity extends BaseActivity {
	// 车次号
	private String trainNo;
	// 出发站
	private String fromStation;
	// 目的站
	private String toStation;

	private TicketService trainTicketService = ServiceFactory.getTicketService();

	private List<TrainStationVo> stations;

	private TrainStopAdapter stationAdapter;

	private ListView stationListView;

	private BaseListVo<TrainStationVo> stationListVo = new BaseListVo<TrainStationVo>();

	private View emptyView;

	private TitleBar stopQueryHelper;

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				PassStopActivity.this.finish();
			}
		}
	};

	/**
	 * Replies are dropped once the activity reference is cleared or the activity is finishing, so
	 * no view is touched after teardown. Codes 17 and 18 are the success and failure codes passed
	 * in loadStations.
	 */
	private ActivityHandler messageHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityReference.get() != null && !PassStopActivity.this.isFinishing()) {
				switch (msg.what) {
				case 17:
					// Order matters here: the idle flag is set on the old response object, then
					// storeResponse replaces it, extractStations reads the new one and updateView
					// draws the result.
					markRequestIdle();
					storeResponse(msg.obj);
					extractStations();
					updateView();
					break;
				case 18:
					markRequestIdle();
					updateView();
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * A reply that is not a BaseListVo, including null, sets stationListVo to null, and the next
	 * loadStations call then requests without checking the flag.
	 */
	private void storeResponse(Object obj) {
		try {
			if (obj != null && obj instanceof BaseListVo) {
				stationListVo = (BaseListVo<TrainStationVo>) obj;
			} else {
				stationListVo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JsonRequest buildRequest() {
		JsonRequest req = new JsonRequest(this);
		JSONObject root = new JSONObject();
		try {
			root.put("trainNo", trainNo);
			root.put("fromStation", fromStation);
			root.put("toStation", toStation);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		req.setParams(root);
		return req;
	}

	/**
	 * Requests only when there is no response object or the last one is marked idle. The flag is
	 * cleared before sending, so a second call while a request is pending skips the request and
	 * just marks the object idle again.
	 */
	private void loadStations() {
		if (stationListVo == null || stationListVo.isRequestCallBack()) { // 执行请求

			JsonRequest req = buildRequest();
			if (stationListVo != null) {
				stationListVo.setRequestCallBack(false);
			}

			Type responseType = new TypeToken<BaseListVo<TrainStationVo>>() {}.getType();
			trainTicketService.queryPassStations(messageHandler, req, 17, 18, responseType);
		} else {
			markRequestIdle();
		}
	}

	private void markRequestIdle() {
		if (stationListVo != null) {
			stationListVo.setRequestCallBack(true);
		}
	}

	/**
	 * stations is replaced only when the response has code "0" and non-null data; any other reply
	 * keeps the previous list.
	 */
	private void extractStations() {
		if (stationListVo != null && "0".equals(stationListVo.getCode()) && stationListVo.getData() != null) {
			stations = stationListVo.getData().getList();
		}
	}

	private void updateView() {
		// A null list counts as 0 items, which ViewHelper uses to choose the empty footer.
		int length = stations == null ? 0 : stations.size();
		ViewHelper.updateFooterView(stationListView, emptyView, length);
		stationAdapter.setData(stations);
	}

	public void initViews() {
		// 车次号
		trainNo = getIntent().getStringExtra("trainNo");

		// 出发站
		fromStation = getIntent().getStringExtra("fromStation");

		// 目的站
		toStation = getIntent().getStringExtra("toStation");

		stopQueryHelper = new TitleBar(this, backClickListener);
		stopQueryHelper.setTitle(trainNo);
		stationListView = (ListView) findViewById(R.id.lv_station_list);
		
		//添加空布局
		emptyView = ViewHelper.createNoDataView(this);
		
		// stations is still null at this point; the adapter gets real data later through setData
		// in updateView.
		stationAdapter = new TrainStopAdapter(this, stations);
		stationListView.setAdapter(stationAdapter);

	}

	public void loadData() {
		loadStations();
	}
	
	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_passstop_list);
		initViews();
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
