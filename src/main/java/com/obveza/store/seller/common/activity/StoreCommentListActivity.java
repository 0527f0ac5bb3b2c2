/*
 * Shows a store header with logo, name, score and three star ratings above a paged list of the
 * store's comments. The header is drawn at once from a ShopInfoVo passed in the intent, if any,
 * and redrawn when the store score request returns; comments are fetched ten per page through the
 * same CloudStoreApi. Both requests report to one ActivityHandler by message code, and each result
 * object's isRequestCallBack flag acts as an in-flight guard, so a new request is not sent while
 * one is pending. Pull actions on the refresh layout reset or advance the page before reloading.
 */
package com.obveza.store.seller.common.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ShopCommentInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.adapter.StoreCommentAdapter;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.vo.StoreCommentVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.order.util.StarRatingHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: StoreCommentListActivity 
 * @Description:  店铺评论列表界面
 */
public class StoreCommentListActivity extends BaseActivity{
	/** 店铺信息外层布局*/
	private View storeInfoLayout;
	/** 店铺logo*/
	private ImageView storeLogoView;
	/** 店铺名称*/
	private TextView storeNameView;
	/** 店铺评分*/
	private TextView storeGradeView;   
	/** 配送速度评级（满分5分）*/
	private RatingBar deliverySpeedBar;
	/** 商品质量评级（满分5分）*/
	private RatingBar goodsQualityBar;
	/** 服务态度评级（满分5分）*/
	private RatingBar serviceAttitudeBar;
	
	/** 标题栏*/
	private TitleBar titleBar;  
	/** 刷新布局*/
	private SmartRefreshLayout refreshLayout;
	/** 评论列表*/
    private ListView listView;
    /** 无数据时显示的EmptyView*/
    private View emptyView;
    /**
     * Text inside emptyView, set to the no-comments message in initViews.
     */
    private TextView emptyTextView;
    
    /** 用户信息管理工具*/
    private UserDataManager userInfo;
	/** 云店Service*/
	private CloudStoreApi cloudStoreService = CloudStoreApiImpl.getInstance();
	/** 商户店铺ID */
	private String storeId;
	/** 商户店铺信息数据 */
	private ShopInfoVo shopInfo;
	/** 店铺信息结果 */
	private BaseVo<ShopCommentInfoVo> commentInfoResult = new BaseVo<ShopCommentInfoVo>();
	/** 店铺评论结果*/
	private BaseListVo<StoreCommentVo> commentListResult = new BaseListVo<StoreCommentVo>();
	/** 商户店铺评论数据 */
	private ShopCommentInfoVo storeCommentInfo;
	/** 条目分页管理器 */
	private PagedList<StoreCommentVo> commentPager = new PagedList<StoreCommentVo>();
	/** 页码*/
	private int pageNumber;
	/** 星级评分工具*/
	private StarRatingHelper commentService;
	/**店铺评论适配器*/
	private StoreCommentAdapter commentAdapter;
	/** 图片加载选项设置*/
	private ViewHelper imageOptions;
	
	/**
	 * Field initializers run before onCreate, so this handler exists when loadData first sends
	 * requests. Codes 131123 and 131124 are the ones given to requestStoreScore, 131125 and 131126
	 * the ones given to requestStoreComments; in each pair the first reads a reply from msg.obj
	 * and the second does not.
	 */
	private ActivityHandler handler = new ActivityHandler(this){
		/**
		 * @Description: 返回成功后的回调函数
		 * @param msg
		 * @see com.talmerix.vicinity.commonlibrary.util.ActivityHandler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			// 查看店铺评分
			switch(msg.what){
				// 请求网络成功
				case 131123:
					// Marks the current result done just before it is replaced by the reply
					// object.
					markInfoRequestDone();
					setStoreInfoResult(msg.obj);
					showStoreInfo();
					break;
				// 请求网络失败
				case 131124:
					finishRefresh();
					break;
				case 131125:
					// finishRefresh runs before the new list is stored, so the refresh layout is
					// settled even when the reply carries no data.
					finishRefresh();
					setCommentList(msg.obj);
					updateListState();
					break;  
				case 131126:
					// A failed page still refreshes the list state from the items already held.
					finishRefresh();
					updateListState();
					break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_store_comment_list_activity);
		initViews();
		loadData();
	}
	
    /**
     * @Description: 初始化控件
     */
	public void initViews(){
		userInfo = new UserDataManager(this);
		// Starts from the pager's first page; a pull to refresh restores the same value.
		pageNumber = commentPager.resetPage();
		titleBar = new TitleBar(this, backClickListener);
		titleBar.setTitle(R.string.comment);
		storeId = this.getIntent().getStringExtra("storeId");
		// May be null when the caller passes no shop info; showShopInfo then hides the header
		// until the score reply brings data.
		shopInfo = (ShopInfoVo)this.getIntent().getSerializableExtra("shopInfoVo");
		imageOptions = new ViewHelper();
		commentService = new StarRatingHelper();
		titleBar = new TitleBar(this, backClickListener);
		refreshLayout = (SmartRefreshLayout)findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(false);
		emptyView = findViewById(R.id.ll_nodata);
		emptyTextView = (TextView)findViewById(R.id.tvNodata);
		emptyTextView.setText(R.string.not_comment_data);
        listView = (ListView)findViewById(R.id.lv_store_comment_list);
		// When this callback's a runs, the page is advanced only if no comment request is pending,
		// so repeated triggers do not skip pages; b always resets to the first page before calling
		// loadComments.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d(){
			@Override
			public void a(h layout) {
				if(commentListResult == null || commentListResult.isRequestCallBack()) {
					pageNumber = commentPager.nextPage();
					loadComments();
				}
			}

			@Override
			public void b(h layout) {
				pageNumber = commentPager.resetPage();
				loadComments();
			}
		});
		
		storeInfoLayout = findViewById(R.id.ll_store_info);
		storeLogoView = (ImageView)findViewById(R.id.iv_store_pic);
		storeNameView = (TextView)findViewById(R.id.tv_store_name);
		storeGradeView = (TextView)findViewById(R.id.tv_store_grade);
		deliverySpeedBar = (RatingBar)findViewById(R.id.rb_delivery_speed);
		goodsQualityBar = (RatingBar)findViewById(R.id.rb_goods_quality);
		serviceAttitudeBar = (RatingBar)findViewById(R.id.rb_service_attitude);
		
		// 设置星级评分
		int padding = ViewHelper.dpToPx(this, 20);
		// All three bars get identical setup: 0.1f, 0, 5 and a 20 dp padding converted to pixels.
		commentService.setupRatingBar(this, deliverySpeedBar, 0.1f, 0, 5, padding);
		commentService.setupRatingBar(this, goodsQualityBar, 0.1f, 0, 5, padding);
		commentService.setupRatingBar(this, serviceAttitudeBar, 0.1f, 0, 5, padding);
		
		// 店铺信息
		showShopInfo();
		
		// 评论
		commentAdapter = new StoreCommentAdapter(this, commentPager.getItems());
		listView.setAdapter(commentAdapter);
		// The no-data view shows whenever the adapter is empty, including before the first reply
		// arrives.
		listView.setEmptyView(emptyView);
    }
    
    /**
     * 
    * @Description: 显示店铺信息
     */
    private void showStoreInfo() {
		// Server data replaces what showShopInfo drew from the intent; a reply without data keeps
		// the earlier header.
		if(storeCommentInfo != null) {
			storeInfoLayout.setVisibility(View.VISIBLE);
			// 店铺logo
			ImageLoader.getInstance().displayImage(storeCommentInfo.getLogoUrl(), 
					storeLogoView, imageOptions.getShopLogoOptions());
			storeNameView.setText(storeCommentInfo.getStoreName());
			SellerUtils.setStoreTypeIcon(this, storeNameView, storeCommentInfo.getBranchesType());
			showStoreScore();
			
			// 星级评分
			float deliverySpeed = DecimalUtils.toFloat(storeCommentInfo.getDeliverySpeed());
			float goodsQuality = DecimalUtils.toFloat(storeCommentInfo.getGoodsQuality());
			float serviceAttitude = DecimalUtils.toFloat(storeCommentInfo.getServiceAttitude());
			deliverySpeedBar.setRating(deliverySpeed);
			goodsQualityBar.setRating(goodsQuality);
			serviceAttitudeBar.setRating(serviceAttitude);
		}
	}
    
    /**
     * 
    * @Description: 设置店铺评分格式
     */
	public void showStoreScore() {
		try {
    		// Only the first character is enlarged to 30 dp, as the true flag makes the size
    		// density-independent; e.g. a score "4.8" shows "4" large and ".8" at the view's own
    		// size. A score shorter than one character makes setSpan throw, which the catch
    		// absorbs, leaving the old text.
    		SpannableStringBuilder storeScore = new SpannableStringBuilder(storeCommentInfo.getStoreScore());
    		int absoluteSize = 30;
    		storeScore.setSpan(new AbsoluteSizeSpan(absoluteSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		storeGradeView.setText(storeScore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void showShopInfo() {
		// Draws the header from the intent's shop info before any reply; its score is plain text,
		// unlike showStoreScore, and the logo uses product image options.
		if(shopInfo != null) {
			storeInfoLayout.setVisibility(View.VISIBLE);
			// 店铺logo
			ImageLoader.getInstance().displayImage(shopInfo.getNewShopLogo(), 
					storeLogoView, imageOptions.getProductOptions());
			storeNameView.setText(shopInfo.getShopName());
			storeGradeView.setText(shopInfo.getCompositeScore());
			SellerUtils.setStoreTypeIcon(this, storeNameView, shopInfo.getBranchesType());
			
			// 星级评分
			float deliverySpeed = DecimalUtils.toFloat(shopInfo.getDeliverySpeed());
			float goodsQuality = DecimalUtils.toFloat(shopInfo.getGoodsQuality());
			float serviceAttitude = DecimalUtils.toFloat(shopInfo.getServiceAttitude());
			deliverySpeedBar.setRating(deliverySpeed);
			goodsQualityBar.setRating(goodsQuality);
			serviceAttitudeBar.setRating(serviceAttitude);
		} else {
			// Hidden without intent data; showStoreInfo makes it visible again once the score
			// reply has data.
			storeInfoLayout.setVisibility(View.GONE);
		}
	}
    
    /**
     * 
    * @Description: 加载数据（店铺信息、评论列表）
     */
    public void loadData() {
    	// Both requests are sent at once and complete independently through the handler.
    	loadStoreInfo();	// 加载店铺信息
    	loadComments();		// 加载评论列表
    }
    
    /**
     * 
    * @Description: 加载店铺信息
     */
    private void loadStoreInfo() {
		// Sends only when no earlier store-info request is pending; the flag is cleared here and
		// set again by markInfoRequestDone.
		if(commentInfoResult == null || commentInfoResult.isRequestCallBack()) {
			if(commentInfoResult != null) {
				commentInfoResult.setRequestCallBack(false);
			}
			JsonRequest request = buildStoreInfoRequest();
			// The anonymous TypeToken subclass keeps the full generic type
			// BaseVo<ShopCommentInfoVo>, which a plain class literal would lose.
			Type type = new com.google.gson.reflect.TypeToken<BaseVo<ShopCommentInfoVo>>(){}.getType();
			cloudStoreService.requestStoreScore(handler, 
					131123, 
					131124, 
					request, type);
		}
	}
    /**
    * @Description: 创建JsonRequest内容
    * @return 参数
     */
    private JsonRequest buildStoreInfoRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject param = new JSONObject();
		try {
			// A JSONException is only printed; the request is still sent with whatever fields were
			// added.
			param.put("storeId", storeId);
			param.put("userId", userInfo.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(param);
		return request;
	}
    
    /**
    * @Description: 标记店铺信息数据已经从服务器获取到
     */
	private void markInfoRequestDone() {
		if(commentInfoResult != null) {
			commentInfoResult.setRequestCallBack(true);
		}
	}
	
	/**
	 * @Description: 设置店铺信息
	 * @param result
	 */
	private void setStoreInfoResult(Object result) {
		// Unchecked cast of the handler's msg.obj; storeCommentInfo keeps its earlier value when
		// the reply has no data.
		commentInfoResult = (BaseVo<ShopCommentInfoVo>)result;
		if(commentInfoResult != null && commentInfoResult.getData() != null) {
			storeCommentInfo = commentInfoResult.getData();
		}
	}
	
	/**
	 * @Description: 加载评论列表
	 */
	private void loadComments() {
		// Same guard as loadStoreInfo, but for comments; the flag is set again in finishRefresh.
		if(commentListResult == null || commentListResult.isRequestCallBack()) {
			if(commentListResult != null) {
				commentListResult.setRequestCallBack(false);
			}
			JsonRequest request = buildCommentRequest();
			Type type = new com.google.gson.reflect.TypeToken<BaseListVo<StoreCommentVo>>(){}.getType();
			cloudStoreService.requestStoreComments(handler, 
					131125,
					131126, 
					request, type);
		}
	}
	
	/**
	 * @Description: 获取请求参数
	 * @return
	 */
	private JsonRequest buildCommentRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject param = new JSONObject();
		try {
			param.put("storeId", storeId);
			// Page number and size go as strings; pageNumber holds whatever resetPage or nextPage
			// last returned, and ten comments are asked for per page.
			param.put("pageNumber", String.valueOf(pageNumber));
			param.put("pageSize", "10");
			param.put("userId", userInfo.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(param);
		return request;
	}
	
	/**
     * @Description: 结束刷新
     */
	private void finishRefresh() {
	  	refreshLayout.l();
        refreshLayout.m();
        
        // 标记请求网络数据结束
        if(commentListResult != null) {
        	// Setting the flag lets loadComments and the pull callback send the next request.
        	commentListResult.setRequestCallBack(true);
        }
	}
	
	/**
	 * @Description: 设置评论列表数据
	 * @param result
	 */
	private void setCommentList(Object result) {
		// The reply object replaces the previous result, so later guard checks read this object's
		// flag.
		commentListResult = (BaseListVo<StoreCommentVo>)result;
		if(commentListResult != null && commentListResult.getData() != null) {
        	// The page's list goes to loadPage and the total page count to setPageCount; a reply
        	// with null data leaves the pager unchanged.
        	commentPager.loadPage(commentListResult.getData().getList());
        	commentPager.setPageCount(commentListResult.getData().getTotalPage());
        }
	}
	
	/**
     * @Description: 更新列表状态
     */
	private void updateListState() {
		// The pager's hasMore result is passed to the refresh layout after every comment reply,
		// success or failure.
		if(commentPager.hasMore()) {
            refreshLayout.a(true);
        } else{
            refreshLayout.a(false);
        }
		commentAdapter.setData(commentPager.getItems());
	}
	
	/**
     * @Description: 监听返回按键
     */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back image is handled; other clicks routed here are ignored.
			if (v.getId() == R.id.img_back) {
				finish();
			} 
		}
	};

}
