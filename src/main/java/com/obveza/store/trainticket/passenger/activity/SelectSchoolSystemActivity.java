/*
 * Shows a list of school systems read from a bundled raw resource and returns the chosen one to
 * the caller. onCreate sets the shared layout, then initSystemView builds the title bar, fills the
 * adapter and wires the tap handler. A tap sets RESULT_OK with the ItemVo stored as "itemVo" and
 * finishes. The back image finishes with no result, which the caller receives as RESULT_CANCELED.
 */
package com.obveza.store.trainticket.passenger.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.common.util.ResourceLoader;
import com.obveza.store.trainticket.common.vo.ItemVo;
import com.obveza.store.trainticket.passenger.adapter.SelectListAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.store.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 学制列表
 */
public class SelectSchoolSystemActivity extends BaseActivity {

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
            // The listener checks the view id, so only the back image closes the screen.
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
    private List<ItemVo> items;

    /**
     * 列表适配器
     */
    private SelectListAdapter adapter;

    /**
     * 初始化学制列表
     */
    public void initSystemView() {
        // The keyword field in the shared layout has no use for this fixed list and is hidden.
        findViewById(R.id.et_keyword).setVisibility(View.GONE);
        titleBar = new TitleBar(this, backClickListener);
        titleBar.setTitle(R.string.select_school_system);
        listView = (ListView) findViewById(R.id.lv_list);

        // The TypeToken carries the generic List<ItemVo> type past erasure so the loaded elements
        // are ItemVo.
        Type type = new TypeToken<List<ItemVo>>() {}.getType();
        items = (List<ItemVo>) ResourceLoader.load(this, R.raw.school_system, type);
        adapter = new SelectListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The ItemVo is put into the Intent as Serializable; if ItemVo does not implement
                // it, this cast throws when a row is tapped.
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
        // The layout must be in place before initSystemView runs, or its findViewById calls return
        // null.
        setContentView(R.layout.passenger_seelct_school_system_activity);

        initSystemView();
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
