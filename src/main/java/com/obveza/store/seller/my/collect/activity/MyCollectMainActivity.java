/*
 * Shows the collection screen as two swipeable tabs, goods first and shops second. onCreate sets
 * the layout, then initView builds the title bar, creates both fragments and their tab titles in
 * matching order, hands them to a pager adapter and links the tab strip to the ViewPager. initData
 * runs after initView and does nothing. currentPage is the one piece of shared state: it chooses
 * the starting page and is updated by the page-change listener.
 */
package com.obveza.store.seller.my.collect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.collect.ui.GoodsCollectFragment;
import com.obveza.store.seller.my.collect.ui.ShopCollectFragment;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.view.PagerTab;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏Activity
 *
 */

public class MyCollectMainActivity extends BaseActivity {
    private TitleBarHelper titleBar;
    // 当前所在页面
    private int currentPage = 0;
    // 滑动页签
    private PagerTab pagerTab;
    private ViewPager viewPager;

    // 商品页面
    public GoodsCollectFragment goodsFragment;
    // 商家页面
    public ShopCollectFragment shopFragment;
    
    /** tab对应的Fragment */
    private List<Fragment> fragments;

    /** 定义标签Tag */
    private List<String> titles;

    /** 定义pagerAdapter */
    private FragmentListPagerAdapter pagerAdapter;

    /** Fragment管理器 */
    private FragmentManager fragmentManager;
    
    /** 返回到前一个页面的点击事件 */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check means only the back image closes the screen, even if this listener is
            // attached to other views.
            if (v.getId() == R.id.img_back) {
                MyCollectMainActivity.this.finish();
            }
        }
    };
    
    /**
     * 切换tab的监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Index follows the order fragments were added, so 0 is goods and 1 is shops.
            currentPage = arg0;
            if (fragments.size() > 0) {

            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the pagertab and viewpager_housekeeping views, because initView
        // looks them up and uses them without null checks.
        setContentView(R.layout.my_order_trade_fragment);
        // initView must run first, since it creates the lists and views that any later setup would
        // use.
        initView();
        initData();
    }
    
    public void initData() {

    }

    public void initView() {
        // 初始化标题栏
        titleBar = new TitleBarHelper(this, backClickListener);
        //设置中间标题
        titleBar.setTitle(R.string.my_collect);

        // 滑动页签
        pagerTab = (PagerTab) findViewById(R.id.pagertab);
        viewPager = (ViewPager) findViewById(R.id.viewpager_housekeeping);
        // fragment向量
        fragments = new ArrayList<Fragment>();
        // Tag向量
        titles = new ArrayList<String>();
        // Titles and fragments are matched by position, so tab 0 is labeled goods and shows
        // GoodsCollectFragment; adding a tab means adding to both lists in the same order.
        titles.add(getString(R.string.my_collect_goods));
        titles.add(getString(R.string.my_collect_shop));

        goodsFragment = new GoodsCollectFragment();
        shopFragment = new ShopCollectFragment();

        fragments.add(goodsFragment);
        fragments.add(shopFragment);

        // The support manager is used because the fragments are support-library Fragment
        // instances.
        fragmentManager = getSupportFragmentManager();
        // 适配器
        pagerAdapter = new FragmentListPagerAdapter(fragmentManager, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // currentPage is still 0 on a fresh creation, so the goods tab opens first.
        viewPager.setCurrentItem(this.currentPage);

        pagerTab.setViewPager(viewPager);
        pagerTab.setCurrentTab(this.currentPage);
        // Page changes are observed through the tab strip, and this listener is the only place
        // that updates currentPage.
        pagerTab.setOnPageChangeListener(pageChangeListener);
    }
}
