/*
 * Builds the my-orders screen as five tabs over a ViewPager, one per row of tabConfig: all,
 * unpaid, to use, to review and refunds. initViews reads the optional status and order counts from
 * the intent. buildOrderNums turns tabConfig into orderNumList, and setupTabs then makes one title
 * and fragment per entry in that same order and selects the tab whose status code matches the
 * intent. Because of this shared order, a tab position can index orderNumList directly, and the
 * search button relies on that.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.my.order.fragment.OrderListFragment;
import com.obveza.store.seller.my.order.fragment.RefundListFragment;
import com.obveza.store.seller.my.order.vo.OrderCountVo;
import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderHomeActivity extends BaseActivity {

    /**
     * tab 标题列表
     */
    private List<String> tabTitles = new ArrayList<String>();

    /**
     * Holds one fragment per tab, in the same order as tabTitles and orderNumList.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * tab 页切换控件
     */
    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * 加载图标
     */
    private LoadingDialog loadingHelper;

    private List<OrderNumVo> orderNumList = new ArrayList<OrderNumVo>();

    /**
     * Status code from the intent naming the tab to open first; null or an unknown code opens tab
     * 0.
     */
    private String orderStatus;

    /**
     * 订单数量对应的 各种状态 0：全部订单 1：未付款 2：待使用 3：待评价 4：退款单
     */
    private Object[][] tabConfig = {
            {R.string.order_all, "0", 0},
            {R.string.order_status_payment, "1", 0},
            {R.string.order_status_use, "2", 0},
            {R.string.order_status_evaluate, "3", 0},
            {R.string.order_refund, "4", 0}
    };

    /**
     * Counts from the intent; when it is absent every tab count stays 0.
     */
    private OrderCountVo orderCountVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_home_activity);
        initViews();
        initListeners();
    }

    public void initViews() {
        orderStatus = getIntent().getStringExtra("orderStatus");
        orderCountVo = (OrderCountVo) getIntent().getSerializableExtra("orderCountData");
        loadingHelper = new LoadingDialog(this);
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.order_my);
        titleBar.setRightImageResource(R.mipmap.common_search);

        //画Tab布局
        tabLayout = (TabLayout) findViewById(R.id.tab_big_sell);
        viewPager = (ViewPager) findViewById(R.id.vp_big_sell);
        tabLayout.setupWithViewPager(viewPager);

        // Counts must be built before setupTabs, which reads orderNumList.
        buildOrderNums();
        setupTabs();
    }

    public void initListeners() {

    }

    private void buildOrderNums() {
        // Only rows 1 to 4 get counts, so row 0 keeps its 0.
        if (orderCountVo != null) {
            // 1：未付款
            tabConfig[1][2] = orderCountVo.getUnPay();
            // 2：待使用
            tabConfig[2][2] = orderCountVo.getUnReceipt();
            // 3：待评价
            tabConfig[3][2] = orderCountVo.getUnAppraise();
            // 4：退款单
            tabConfig[4][2] = orderCountVo.getRefund();
        }

        // Cleared first so a repeat call does not add a second set of entries.
        orderNumList.clear();
        // 构建订单对象
        for (int i = 0; i < tabConfig.length; i++) {
            Object[] configObj = tabConfig[i];
            OrderNumVo vo = new OrderNumVo();
            // Column 0 holds a string resource id, column 1 the status code and column 2 the
            // count; DecimalUtils.toInt converts the boxed values.
            String statusName = getString(DecimalUtils.toInt(configObj[0]));
            String statusCode = configObj[1].toString();
            int orderCount = DecimalUtils.toInt(configObj[2]);

            vo.setStatusCode(statusCode);
            vo.setStatusName(statusName);
            vo.setOrderNum(orderCount);

            orderNumList.add(vo);
        }
    }

    private void setupTabs() {
        tabTitles.clear();
        fragments.clear();
        tabLayout.removeAllTabs();

        int selectedIndex = 0;

        for (int i = 0; i < orderNumList.size(); i++) {
            OrderNumVo vo = orderNumList.get(i);

            //显示的标题
            tabTitles.add(vo.getStatusName());

            TabLayout.Tab tab = tabLayout.newTab().setText(vo.getStatusName());
            tabLayout.addTab(tab);

            //除退款单外,其它的都只有订单列表
            if ("4".equals(vo.getStatusCode())) {
                RefundListFragment fragment = new RefundListFragment();
                fragments.add(fragment);
            } else {
                OrderListFragment fragment = new OrderListFragment();
                fragment.setOrderNumVo(vo);
                fragments.add(fragment);
            }

            // For example, orderStatus "2" selects index 2, the to-use tab.
            if (orderStatus != null && orderStatus.equals(vo.getStatusCode())) {
                selectedIndex = i;
            }

        }

        //显示tabs中的内容
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(
                getSupportFragmentManager(), fragments, tabTitles);

        //tab设置适配器
        viewPager.setAdapter(adapter);

        // Selected last, once the pager has its adapter.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedIndex);
        tab.select();
    }

    /**
     * 点击事件：返回与搜索
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.iv_right) { // 右上角搜索
                // Uses the selected tab position as an index into orderNumList, which works
                // because both follow the same order.
                openSearch(orderNumList.get(tabLayout.getSelectedTabPosition()));
            }
        }
    };

    private void openSearch(OrderNumVo orderNumVo) {
        Intent intent = new Intent();
        intent.setClass(this, SearchRecordActivity.class);
        intent.putExtra("orderNumData", orderNumVo);
        // The last tab is treated as the refund tab, which holds only while the refund row stays
        // last in tabConfig.
        if (tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1) {
            intent.putExtra("searchType", "searchTypeOrderCommonRefund");
        } else {
            intent.putExtra("searchType", "searchTypeOrderCommon");
        }
        startActivity(intent);
    }
}
