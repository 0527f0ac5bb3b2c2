/*
 * Shows the user's saved passengers fetched from the server, lets the user tick some within a
 * limit, and returns the ticked ones to the caller. initView reads the caller's "passengerList",
 * "findRecordVo" and "ticketType" extras and sets up the adapter, and initData fires
 * requestPassengers. The reply reaches handler as what 20481: loadPassengers ticks the caller's
 * preselection by id, collectSelected rebuilds selectedPassengers, and refreshView hands the rows
 * to the adapter. Row taps go through itemListener, either to PassengerAddActivity (request 1003,
 * which reloads on success) or to toggleCheck. Confirm returns selectedPassengers under
 * "passengerList".
 */
package com.obveza.store.trainticket.passenger.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.adapter.PassengerAdapter2;
import com.obveza.store.trainticket.passenger.api.PassengerApi;
import com.obveza.store.trainticket.passenger.impl.PassengerApiProvider;
import com.obveza.store.trainticket.passenger.vo.PassengerData;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.resource.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerListActivity extends BaseActivity {

    private TitleBar titleBar;

    private LinearLayout addPassengerLayout;

    private ListView passengerListView;

    private View footerView;

    private TextView explainText;

    private PassengerApi passengerRepository = PassengerApiProvider.getInstance();

    /**
     * Holds the latest passenger-list reply and its request-callback flag. requestPassengers
     * checks and clears the flag, and markRequestDone sets it. setResponse stores null when a
     * message carries no BaseVo, and a null value lets the next requestPassengers send again.
     */
    private BaseVo<PassengerData> passengerResponse = new BaseVo<PassengerData>();

    /**
     * Null until a reply with code "0" arrives; the adapter is first built with this null list.
     */
    private List<PassengerVo> passengers;

    private PassengerAdapter2 passengerAdapter = null;

    /**
     * Counts passengers of type "2" among the caller's preselection that match no loaded row, as
     * counted in markSelected. It is added to the selected count when checking the limit and is
     * counted once, since later loads only see matched rows.
     */
    private int childCount = 0;

    /**
     * Starts as the caller's "passengerList" extra (null if none is passed) and is replaced by
     * collectSelected with the rows checked at that moment.
     */
    private List<PassengerVo> selectedPassengers;

    private UserDataProvider userInfo;

    private FindRecordVo findRecord;

    private String ticketType;

    PassengerAdapter2.OnPassengerActionListener itemListener = new PassengerAdapter2.OnPassengerActionListener() {

        @Override
        public void onAction(int viewId, int position) {
            // Edit opens the add screen for this row. Any other view id toggles the row and then
            // rebuilds selectedPassengers so the next limit check sees the new state.
            if (viewId == R.id.iv_edit) {
                startAddPassenger(passengers.get(position));
            } else {
                toggleCheck(viewId, position);
                collectSelected();
            }
        }

    };

    private void toggleCheck(int viewId, int position) {
        PassengerVo passengerVo = passengers.get(position);
        String type = passengerVo == null ? "" : passengerVo.getPassengerType();// 选中的乘客类型
        // recordType is "" without a findRecordVo extra, and then the type rule below never
        // applies; when it is "2", rows of type "1" are refused with a toast and left unchanged.
        String recordType = findRecord == null ? "" : findRecord.getPassengerType();
        // check is the state the row would move to. The limit only blocks checking, so unchecking
        // always goes through. It counts selectedPassengers from before this tap: with childCount
        // 1 and four rows selected, 1 + 4 = 5 refuses a fifth tick.
        boolean check = !passengerVo.isChecked();// ture：要选中 false：选中状态切换为了未选中

        // 车票预定上限
        if (childCount + (selectedPassengers != null ? selectedPassengers.size() : 0) >= 5
                && check) {
            ToastUtils.showToast(this, R.string.max_buy_ticket);
        } else if ("2".equals(recordType) && "1".equals(type)) {
            // 只选中学生提示
            ToastUtils.showToast(this, R.string.only_select_student_tips);
        } else {
            // 设置选中状态
            passengerVo.setChecked(check);
            refreshView();
        }
    }

    private void startAddPassenger(PassengerVo passengerVo) {
        Intent intent = new Intent(this, PassengerAddActivity.class);
        // Copies all of this screen's extras, including findRecordVo and ticketType, into the new
        // intent. The passenger added below is null when adding a new one.
        intent.putExtras(getIntent());
        intent.putExtra("PassengerVo", passengerVo);
        // Request code 1003 is what onActivityResult matches to reload the list.
        startActivityForResult(intent, 1003);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.tv_right) {
                confirmSelection();
            } else if (v.getId() == R.id.ll_add_passenger) {
                startAddPassenger(null);
            } else if (v.getId() == R.id.tv_id_check_explain) {

            }
        }

    };

    ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the activity reference is gone or the activity is finishing,
            // so no view is touched after the screen closes.
            if (activityReference.get() == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // The flag is set on the current response object before setResponse replaces it;
                // the list is then reloaded and redrawn.
                case 20481:
                    PassengerListActivity.this.markRequestDone();
                    PassengerListActivity.this.setResponse(msg.obj);
                    loadPassengers();
                    refreshView();
                    break;
                // Only the flag is set and the view redrawn; the previously loaded list stays.
                case 20486:
                    PassengerListActivity.this.markRequestDone();
                    refreshView();
                    break;
            }
        }

    };

    private void setResponse(Object obj) {
        // Anything that is not a BaseVo becomes null; the generic cast is unchecked.
        if (obj != null && obj instanceof BaseVo) {
            this.passengerResponse = (BaseVo<PassengerData>) obj;
        } else {
            this.passengerResponse = null;
        }
    }

    private void confirmSelection() {
        // Recollects first so the result reflects the current ticks. With nothing ticked, a toast
        // is shown and the screen stays open.
        collectSelected();
        if (selectedPassengers != null && selectedPassengers.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("passengerList", (Serializable) selectedPassengers);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showToast(this, R.string.please_select_passenger);
        }
    }

    /** 收集选中的乘客列表 */
    private void collectSelected() {
        // Builds a fresh list on each call, in row order; it is empty when nothing has loaded.
        selectedPassengers = new ArrayList<PassengerVo>();
        if (passengers != null) {
            for (PassengerVo passenger : passengers) {
                if (passenger.isChecked()) {
                    selectedPassengers.add(passenger);
                }
            }
        }
    }

    private void markSelected() {
        if (selectedPassengers != null) {
            for (PassengerVo selected : selectedPassengers) {
                boolean matched = false;

                // Matching is by id, and a null id becomes "", so it never matches a row whose id
                // is null. Example: preselection A (type "2") and B, loaded rows B and C: B is
                // checked, and A, unmatched and of type "2", raises childCount to 1.
                String selectedId = selected.getId() == null ? "" : selected.getId();
                for (PassengerVo passenger : passengers) {
                    if (selectedId.equals(passenger.getId())) {
                        passenger.setChecked(true);
                        matched = true;
                    }
                }
                if (!matched && "2".equals(selected.getPassengerType())) {
                    childCount++;
                }
            }
        }
    }

    private JsonRequest buildRequest() {
        JsonRequest request = new JsonRequest(this);
        JSONObject params = new JSONObject();
        try {
            // A JSONException is only printed; the request is still sent with whatever params
            // holds.
            params.put("userId", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParams(params);
        return request;
    }

    private void requestPassengers() {
        // Sends only when there is no response object or the last request has reported back. The
        // flag is cleared before sending, so further calls are skipped until markRequestDone runs.
        // Replies come to handler under 20481, and 20482 is passed as the other code.
        if (this.passengerResponse == null || passengerResponse.isRequestCallBack()) {
            if (this.passengerResponse != null) {
                this.passengerResponse.setRequestCallBack(false);// 设置出请求未完成状态
            }
            JsonRequest request = buildRequest();
            Type type = new TypeToken<BaseVo<PassengerData>>() {}.getType();

            passengerRepository.requestPassengerList(handler, request,
                    20481, 20482, type);
        }
    }

    private void markRequestDone() {
        if (this.passengerResponse != null) {
            passengerResponse.setRequestCallBack(true);
        }
    }

    private void loadPassengers() {
        if (passengerResponse != null) {
            String rtnCode = passengerResponse.getCode() == null ? "" : passengerResponse.getCode();
            // Only code "0" replaces the list; a null code is treated as "" and keeps the previous
            // list. markSelected runs before collectSelected so the preselection is ticked before
            // it is recollected.
            if ("0".equals(rtnCode)) {
                passengers = passengerResponse.getData().getList();
                markSelected();// 标记选中的乘客信息
                collectSelected();// 收集选中的乘客
            }
        }
    }

    private void refreshView() {
        // Passes the row count, 0 when nothing has loaded, together with the footer made by
        // createNoDataView in initView.
        int count = passengers == null ? 0 : passengers.size();
        ViewHelper.updateFooterView(passengerListView, footerView, count);
        passengerAdapter.setList(passengers);
    }

    public void initView() {
        userInfo = new UserDataProvider(this);
        // The caller's preselection; markSelected applies these ticks after a load.
        selectedPassengers = (List<PassengerVo>) getIntent()
                .getSerializableExtra("passengerList");
        findRecord = (FindRecordVo) getIntent().getSerializableExtra("findRecordVo");
        ticketType = getIntent().getStringExtra("ticketType");

        titleBar = new TitleBar(this, clickListener);
        titleBar.setRightText(R.string.str_confirm);
        titleBar.setTitle(R.string.add_passenger_);
        titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.color_0099ff));

        addPassengerLayout = (LinearLayout) findViewById(R.id.ll_add_passenger);
        passengerListView = (ListView) findViewById(R.id.lv_passenger_list);
        passengerAdapter = new PassengerAdapter2(this, passengers);
        footerView = ViewHelper.createNoDataView((Context) this);
        passengerListView.setAdapter(passengerAdapter);
        explainText = (TextView) findViewById(R.id.tv_id_check_explain);
        explainText.setOnClickListener(clickListener);
        addPassengerLayout.setOnClickListener(clickListener);
        passengerAdapter.setOnPassengerActionListener(itemListener);
    }

    public void initData() {
        requestPassengers();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the add screen triggers a reload, and requestPassengers
        // still skips it while a request is pending.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            requestPassengers();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_passenger_list);// 关联布局文件
        this.initView();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
