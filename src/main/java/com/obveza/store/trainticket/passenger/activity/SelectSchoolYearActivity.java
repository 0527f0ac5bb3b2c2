/*
 * Offers a list of enrolment years built from the device clock and returns the chosen year to the
 * caller. onCreate sets the shared layout. initYearView then hides the keyword box, builds the
 * title bar and fills the items through fillYearItems. It hands that list to the adapter and wires
 * the tap handler. A tap returns RESULT_OK with the ItemVo under "itemVo". The back image finishes
 * with no result, so the caller gets RESULT_CANCELED.
 */
package com.obveza.store.trainticket.passenger.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obveza.store.trainticket.common.vo.ItemVo;
import com.obveza.store.trainticket.passenger.adapter.SelectListAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.store.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 入学年份选择列表
 */
public class SelectSchoolYearActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 返回事件
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the back image's id triggers finish; other ids are ignored.
            if (v.getId() == R.id.img_back) {
                finish();
            }
        }

    };

    /**
     * ListView列表
     */
    private ListView listView;

    /**
     * 列表数据
     */
    private List<ItemVo> items = new ArrayList<ItemVo>();

    /**
     * 列表适配器
     */
    private SelectListAdapter adapter;

    /**
     * 填充year
     */
    private void fillYearItems() {
        // Clearing first means a repeat call rebuilds the list instead of appending a second copy
        // of the years.
        items.clear();

        // Calendar.getInstance reads the current time in the default time zone and locale, so the
        // newest year follows the device clock.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int startYear = currentYear - 30;
        // The loop stops before startYear, giving exactly 30 entries, newest first: from
        // currentYear down to currentYear - 29.
        for (int index = currentYear; index > startYear; index--) {
            // The code is the bare year digits and the label adds the 年 suffix, for example code
            // "Y" with label "Y年".
            ItemVo vo = new ItemVo(String.valueOf(index), index + "年");
            items.add(vo);
        }
    }

    /**
     * 初始化入学年份列表
     */
    public void initYearView() {
        titleBar = new TitleBar(this, backClickListener);
        findViewById(R.id.et_keyword).setVisibility(View.GONE);
        titleBar.setTitle(R.string.select_school_in_date);
        listView = (ListView) findViewById(R.id.lv_list);

        // The items must be filled before the adapter is built from them.
        fillYearItems();
        adapter = new SelectListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // ItemVo must implement Serializable, or this cast throws on tap.
                intent.putExtra("itemVo", (Serializable) items.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initYearView so its view lookups find their targets.
        setContentView(R.layout.passenger_seelct_school_system_activity);

        initYearView();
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
