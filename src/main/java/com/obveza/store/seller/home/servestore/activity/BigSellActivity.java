/*
 * Shows a tabbed pager of selling categories for one city. onCreate wires the title bar and links
 * the TabLayout to the ViewPager, then initData reads the "cityName" extra and asks the serve API
 * for categories. The API replies through the handler with a success or a failure message id. On
 * success the reply replaces sortResult, its list is copied into sortList when the code is "0",
 * and setupTabs builds one BigSellGoodsFragment page per category. sortResult's request-callback
 * flag stops a second request while one is pending, and the search icon opens a search screen
 * seeded with the first category's city.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.home.servestore.goods.BigSellGoodsFragment;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.homepage.vo.BigSellSortVo;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BigSellActivity extends BaseActivity {
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TitleBar titleBar;
	private LoadingDialog loadingDialog;
	
	private ServeApi serveApi = ServeApiImpl.getInstance();
	/**
	 * Holds the last reply and also serves as the in-flight guard through its request-callback
	 * flag; it becomes null when a reply is not a BaseListVo.
	 */
	private BaseListVo<BigSellSortVo> sortResult = new BaseListVo<BigSellSortVo>();
	/**
	 * Starts empty, so a failed first request still builds an adapter with zero pages.
	 */
	private List<BigSellSortVo> sortList = new ArrayList<BigSellSortVo>();
	private String cityName;
	private List<String> tabTitles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Shared by the title bar: back closes the screen and the right icon opens search.
	 */
	private View.OnClickListener  clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.iv_right) {
				openSearch();
			} 
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_big_sell);
		
		initViews();
		initData();
	}

	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.serve_product);
		titleBar.setRightImageResource(R.mipmap.common_search);
		tabLayout = (TabLayout) findViewById(R.id.tab_big_sell);
		viewPager = (ViewPager) findViewById(R.id.vp_big_sell);
		// Linked before any adapter exists; the tabs are filled once setupTabs sets one.
		tabLayout.setupWithViewPager(viewPager);
		
	}

	private void openSearch() {
		Intent intent = new Intent(this, SearchRecordActivity.class);
		intent.putExtra("searchType", "searchTypeFast");
		// With no categories loaded only the search type is sent; otherwise the city comes from
		// the first category, since every category was fetched for the same city name.
		if (sortList != null && sortList.size() > 0) {
			intent.putExtra("cityId", sortList.get(0).getCityId());
			intent.putExtra("cityName", sortList.get(0).getCityName());
		}
		startActivity(intent);
	}
	
	public void initData() {
		cityName = getIntent().getStringExtra("cityName");
		requestSortList();
	}

	private JsonRequest buildParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();
		// If putting the value fails, the request is still returned but with no params set.
		try {
			jsonObject.put("cityName", cityName);
			request.setParams(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	private void requestSortList() {
		// Sends only when no reply object is held or the previous call has come back; the flag is
		// cleared here and set again in hideLoading, so a pending call blocks a repeat.
		if (sortResult == null || sortResult.isRequestCallBack()) {
			if (sortResult != null) {
				sortResult.setRequestCallBack(false);
			}
			JsonRequest request = buildParams();
			// The anonymous subclass keeps the generic type, so the reply can be parsed as
			// BaseListVo<BigSellSortVo>.
			Type dataType = new TypeToken<BaseListVo<BigSellSortVo>>() {
			}.getType();
			serveApi.fetchCategoryByCityName(handler, R.id.fetch_category_by_city_name_success, R.id.fetch_category_by_city_name_failure, request, dataType);
		}
	}
	
	private void hideLoading() {
		loadingDialog.dismiss();
		if (sortResult != null) {
			sortResult.setRequestCallBack(true);
		}
	}
	
	private void handleResponse(Object data) {
		// A reply of any other type nulls sortResult, which makes bindSortList skip and leaves
		// sortList as it was.
		if (sortResult != null && data instanceof BaseListVo) {
			sortResult = (BaseListVo<BigSellSortVo>) data;
		} else {
			sortResult = null;
		}
	}
	
	private void bindSortList() {
		// Only a code of "0" counts as success; any other code keeps the previous list.
		if (sortResult != null && "0".equals(sortResult.getCode())) {
			sortList = sortResult.getData().getList();
		}
	}
	
	private void setupTabs() {
		// Each category adds a fragment, a title and a tab in the same order, so index i of
		// fragments and tabTitles describe the same page.
		if (sortList != null) {
			for (BigSellSortVo sortVo : sortList) {
				BigSellGoodsFragment fragment = new BigSellGoodsFragment();
				fragment.setSortVo(sortVo);
				fragments.add(fragment);
				tabTitles.add(sortVo.getName());
				tabLayout.addTab(tabLayout.newTab().setText(sortVo.getName()));
			}
			
			FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
			viewPager.setAdapter(adapter);
		}
	}
	
	 private ActivityHandler handler = new ActivityHandler(this) {

		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 // Messages that arrive after the activity reference is gone or while it is finishing
			 // are ignored, so no views are touched on a closing screen.
			 if (handler.activityReference != null && !isFinishing()) {
				 switch (msg.what) {
				 case R.id.fetch_category_by_city_name_success:
					 hideLoading();
					 handleResponse(msg.obj);
					 bindSortList();
					 setupTabs();
					 break;
				 case R.id.fetch_category_by_city_name_failure:
					 // Failure still rebuilds the pages from the current sortList, which is empty
					 // on the first load.
					 hideLoading();
					setupTabs();
					break;
				 default:
					 break;
				 }
			 }
		 }
		 
	 };
}
