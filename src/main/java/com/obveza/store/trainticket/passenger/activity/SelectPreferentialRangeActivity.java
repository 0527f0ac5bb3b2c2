/*
 * Lets the user pick one county/city entry from a cached or downloaded list, optionally narrowed
 * by a keyword, and returns it to the caller under "CountyCityVo". initData calls loadCities,
 * which uses the list held by CountyCityRepositoryProvider and requests it from the server only
 * when that list is empty. The reply arrives on handler as what 20487, where markRequestDone,
 * setResponse, parseResponse and refreshAdapter run in that order. Typing replaces cityList with
 * search results, and a clicked position is looked up in the list the adapter was last given.
 */
package com.obveza.store.trainticket.passenger.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.passenger.adapter.CountyCityAdapter;
import com.obveza.store.trainticket.passenger.api.CountyCityRepository;
import com.obveza.store.trainticket.passenger.impl.CountyCityRepositoryProvider;
import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.resource.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择优惠区间界面
 * 
 */

public class SelectPreferentialRangeActivity extends BaseActivity {

    private TitleBar titleBar;

    private EditText keywordInput;

    private ListView listView;

    private CountyCityAdapter cityAdapter;

    private List<CountyCityVo> cityList;

    /**
     * Holds the last reply and its request-callback flag, which gates requestCities. setResponse
     * sets it to null for replies that are not a BaseListVo, and a null value lets the next
     * request go out.
     */
    private BaseListVo<CountyCityVo> response = new BaseListVo<CountyCityVo>();

    CountyCityRepository cityRepository = CountyCityRepositoryProvider.getInstance();

    ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages once the activity reference is gone or the activity is finishing.
            // Only 20487 is handled; any other code is ignored.
            if (handler.activityReference.get() == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 20487:
                    markRequestDone();
                    setResponse(msg.obj);
                    parseResponse();
                    refreshAdapter();
                    break;
            }
        }

    };

    private void setResponse(Object obj) {
        if (obj != null && obj instanceof BaseListVo) {
            this.response = (BaseListVo<CountyCityVo>) obj;
        } else {
            this.response = null;
        }
    }

    private void loadCities() {
        // A non-empty list from the provider is shown without a request; a null or empty one
        // triggers a request.
        cityList = CountyCityRepositoryProvider.getInstance().getCountyCities();
        if (cityList != null && cityList.size() > 0) {
            refreshAdapter();
        } else {
            requestCities();
        }
    }

    private JsonRequest buildRequest() {
        JsonRequest request = new JsonRequest(this);
        JSONObject params = new JSONObject();
        try {
            UserDataProvider user = new UserDataProvider(this);
            // The only request parameter is the user id. A JSONException is only printed, and the
            // request is still sent.
            params.put("userId", user.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setParams(params);
        return request;
    }

    private void requestCities() {
        // Sends only when there is no response or the last one has reported back. The flag is
        // cleared first, so repeated calls do not stack requests.
        if (this.response == null || response.isRequestCallBack()) {
            if (this.response != null) {
                this.response.setRequestCallBack(false);// 设置出请求未完成状态
            }
            JsonRequest request = buildRequest();
            Type type = new TypeToken<BaseListVo<CountyCityVo>>() {}.getType();
            cityRepository.requestCountyCities(handler, request, 20487,
                    20488, type);
        }
    }

    private void markRequestDone() {
        if (this.response != null) {
            response.setRequestCallBack(true);
        }
    }

    private void parseResponse() {
        // Only code "0" replaces the list; a null code fails the equals check and leaves cityList
        // as it was.
        if (this.response != null && "0".equals(response.getCode())) {
            cityList = response.getData().getList();
            // Handed to saveCountyCities on the same provider whose getCountyCities loadCities
            // reads.
            cityRepository.saveCountyCities(cityList);
        }
    }

    private void refreshAdapter() {
        cityAdapter.setList(cityList);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }

    };

    public void initView() {
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.preferential_range);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        listView = (ListView) findViewById(R.id.lv_list);

        cityAdapter = new CountyCityAdapter(this, cityList);
        listView.setAdapter(cityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                // position indexes cityList, the list refreshAdapter last gave the adapter, so the
                // two stay aligned after a search.
                intent.putExtra("CountyCityVo", (Serializable) cityList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces cityList with the provider's search result for the whole
                // current text.
                cityList = CountyCityRepositoryProvider.getInstance().searchCountyCities(s.toString());
                refreshAdapter();
            }
        });

    }

    public void initData() {
        this.loadCities();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.passenger_seelct_school_system_activity);// 关联布局文件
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
