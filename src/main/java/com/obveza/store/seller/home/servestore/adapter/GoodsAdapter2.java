/*
 * Binds a list of goods to item rows that show one of two layouts, chosen by whether the item has
 * a seckill id: a regular goods row or a seckill row. Each row's views are looked up once, kept in
 * a GoodsViewHolder tag, and every child is reset on each bind, because a recycled row may last
 * have shown the other kind of item. Cart taps on all rows go to one shared click listener. It
 * reads the row position stored on the cart icon, keeps it in selectedPosition, and passes it with
 * the row's product image to the GoodsActionListener. That listener must be set before any cart
 * icon can be tapped.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.homepage.view.ServeCountDown;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.tagview.TagListView;

import java.util.List;

/**
 * 服务店铺商品列表Adapter
 */
public class GoodsAdapter2 extends BaseAdapter {
	
	/** 商家是否隐藏该类商品购物车 */
	private boolean hideCart;
	
	/** 上下文 */
	private Context context;
	
	/**
	 * Supplies the display options for the product header image.
	 */
	private ViewHelper viewHelper; 
	
	/** 服务店铺商品列表数据资源 */
	private List<GoodsInfoVo> goodsList;
	
	/** 点击事件Listener */
	private GoodsActionListener actionListener;
	
	/** 保存最后一次点击位置 */
	private int selectedPosition;
	
	/**
	 * Keeps the given list reference and redraws. Later changes to that list show up only after
	 * another notifyDataSetChanged.
	 */
	public void setGoodsList(List<GoodsInfoVo> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	/**
	 * 构造函数
	 */
	public GoodsAdapter2(Context context, List<GoodsInfoVo> goodsList, boolean hideCart) {
		this.context = context;
		this.goodsList = goodsList;
		this.hideCart = hideCart;
		viewHelper = new ViewHelper(); 
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before data arrives.
		return goodsList != null ? goodsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsViewHolder holder;
		// 复用convertView
		if (convertView == null) {
			holder = new GoodsViewHolder();			
			
			// Inflates and looks up child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			convertView = View.inflate(context, R.layout.home_servestore_item_goods_list, null);
			holder.tagList = (TagListView) convertView.findViewById(R.id.tag_list);
			holder.tvSubName = (TextView) convertView.findViewById(R.id.tv_second_name);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.imgRecommend = (ImageView) convertView.findViewById(R.id.img_recommend);
			holder.imgShopCart = (ImageView) convertView.findViewById(R.id.img_shop_cart);
			// One listener instance serves every row. It tells rows apart by the position tag, not
			// by which view was tapped.
			holder.imgShopCart.setOnClickListener(clickListener);
			holder.tvSellFull = (TextView) convertView.findViewById(R.id.tv_sell_full);
			holder.countTime = (ServeCountDown) convertView.findViewById(R.id.count_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.imgSeckill = (ImageView) convertView.findViewById(R.id.img_seckill);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_market_price);			
			// Strike-through is set once at creation because the paint flags stay on the view when
			// it is recycled.
			holder.tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bra);
			
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		
		// Refreshed on every bind because a recycled row's cart icon would otherwise keep the
		// position of the item it showed before.
		holder.imgShopCart.setTag(R.id.position, position);
		
		// Picks the item for this position. Everything below overwrites each child's text and
		// visibility so nothing carries over from a previous item.
		final GoodsInfoVo order = goodsList.get(position);
		
		// 商品标头图片
		ImageLoader.getInstance().displayImage(order.getNewUrl(), holder.imgPic, viewHelper.getProductOptions());
		
		// 是否推荐
		if ("1".equals(order.getIsRecommend())) {
			holder.imgRecommend.setVisibility(View.VISIBLE);
		} else {
			holder.imgRecommend.setVisibility(View.GONE);
		}
		
		// 商品副标题
		if (TextUtils.isEmpty(order.getSubHeadName())) {
			holder.tvSubName.setVisibility(View.GONE);
		} else {
			holder.tvSubName.setVisibility(View.VISIBLE);
			holder.tvSubName.setText(order.getSubHeadName());
		}
		
		List<String> tags = order.getTagList();
		if (tags != null && tags.size() > 0) {
			// Old tag views are cleared first; otherwise a recycled row would keep the previous
			// item's tags in front of the new ones.
			holder.tagList.removeAllViews();
			holder.tagList.setVisibility(View.VISIBLE);
			for (int i = 0; i < tags.size(); i++) {
				// Each tag gets its own inflated item view holding a tv_tag label, added in list
				// order.
				RelativeLayout itemView = (RelativeLayout) View.inflate(context, R.layout.home_servestore_tag, null);
				TextView textView = (TextView) itemView.findViewById(R.id.tv_tag);
				textView.setText(tags.get(i));
				holder.tagList.addView(itemView);
			}
		} else {
			holder.tagList.removeAllViews();
			holder.tagList.setVisibility(View.GONE);
		}
		
		// 根据商品秒杀信息为空与否决定是否显示秒杀相关效果, 秒杀商品不能加购物车
		if (TextUtils.isEmpty(order.getSeckillId())) {
			// 线上价格
			String onlinePrice = order.getOnlinePrice();
			String price = onlinePrice;
			if (!TextUtils.isEmpty(order.getUnit())) {
				// The unit, when present, is appended after a slash before formatting, e.g. online
				// price "12.50" with unit "kg" gives "12.50/kg".
				price = onlinePrice + "/" + order.getUnit();
			}					 
			holder.tvPrice.setText(CommonUtils.getFormattedString(context, R.string.str_rmb_amount, price));
			holder.tvMarketPrice.setText(CommonUtils.getFormattedString(context, R.string.str_rmb_amount, order.getMarketPrice()));
			
			double marketPrice = 0.00d;
			double salePrice = 0.00d;
			try {
				salePrice = Double.valueOf(order.getOnlinePrice().replace(",", ""));
				marketPrice = Double.valueOf(order.getMarketPrice().replace(",", ""));
				if (marketPrice <= salePrice) {
					holder.tvMarketPrice.setVisibility(View.GONE);
				} else {
					{
						holder.tvMarketPrice.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The regular row shows the store name and hides every seckill-only view that a
			// recycled seckill row may have left visible.
			holder.tvStoreName.setVisibility(View.VISIBLE);
			holder.tvMarketPrice.setVisibility(View.GONE);
			holder.tvStoreName.setText(order.getStoreName());
			holder.tvSellFull.setVisibility(View.GONE);
			holder.countTime.setVisibility(View.GONE);
			holder.imgSeckill.setVisibility(View.GONE);
			holder.tvProgress.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			
			// 非秒杀商品起购量大于1需要在名称前加X件起发x
			String startBuyNumStr = order.getStartBuyNum();
			// A start quantity above 1 puts a formatted prefix in front of the name and colours
			// only that prefix. For example, startBuyNum "5" builds the prefix from
			// serve_store_start_num and colours characters 0 to prefix length.
			if (!TextUtils.isEmpty(startBuyNumStr) && Integer.valueOf(startBuyNumStr) > 1) {
				String str = CommonUtils.getFormattedString(context, R.string.serve_store_start_num, order.getStartBuyNum());
				holder.tvName.setText(str + order.getGoodsName());
				ViewHelper.setColorSpan(holder.tvName, 0, str.length(), ContextCompat.getColor(context, R.color.color_ff604c));
			} else {
				holder.tvName.setText(order.getGoodsName());
			}
			
			// 库存商品不足启售量 显示已抢完 加入购物车按钮需要根据商家是否支持判断是否显示
			// 0不允许 1允许
			if ("1".equals(order.getIsSupportCart())) {
				if (!TextUtils.isEmpty(startBuyNumStr) && Integer.valueOf(startBuyNumStr) > 1) {
					// Stock is checked against the start quantity. For example, sellable "2" with
					// startBuyNum "3" gives 2 < 3, so the row shows sold-out and hides the cart.
					if (Integer.valueOf(order.getSellable()) < Integer.valueOf(startBuyNumStr)) {
						holder.tvSellFull.setVisibility(View.VISIBLE);
						holder.imgShopCart.setVisibility(View.GONE);
					} else {
						holder.tvSellFull.setVisibility(View.GONE);
						if (hideCart) {
							holder.imgShopCart.setVisibility(View.GONE);
						} else {
							holder.imgShopCart.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// With no start quantity above 1, any positive sellable count is enough, and
					// zero or less shows sold-out.
					if (Integer.valueOf(order.getSellable()) <= 0) {
						holder.tvSellFull.setVisibility(View.VISIBLE);
						holder.imgShopCart.setVisibility(View.GONE);
					} else {
						holder.tvSellFull.setVisibility(View.GONE);
						if (hideCart) {
							holder.imgShopCart.setVisibility(View.GONE);
						} else {
							holder.imgShopCart.setVisibility(View.VISIBLE);
						}
					}
				}
				
			} else {
				// 商家不支持加入购物车也要显示已抢完
				holder.imgShopCart.setVisibility(View.GONE);
				// Without cart support the cart icon stays hidden, but sold-out is still shown
				// when sellable is zero or less.
				if (Integer.valueOf(order.getSellable()) <= 0) {										
					holder.tvSellFull.setVisibility(View.VISIBLE);					
				} else {
					holder.tvSellFull.setVisibility(View.GONE);
				}
			}
		} else {
			// A seckill row never offers the cart or the store name. It shows the countdown,
			// seckill badge and stock progress instead.
			holder.imgShopCart.setVisibility(View.GONE);
			holder.tvSellFull.setVisibility(View.GONE);
			holder.countTime.setVisibility(View.VISIBLE);
			holder.tvStoreName.setVisibility(View.GONE);
			holder.tvMarketPrice.setVisibility(View.VISIBLE);
			// A positive remaining-stock ratio starts the countdown from the surplus time. A ratio
			// of zero or less shows the sold-out state in the countdown view.
			if (DecimalUtils.parseDecimal(order.getRemainStockRatio()).doubleValue() > 0) {
				holder.countTime.startCountDown(Integer.valueOf(order.getSeckillSurplusTime()));
			} else {
				//计算后小于等于0，商品已经抢完，显示已经抢完
				holder.countTime.showSoldOut();
			}
			holder.imgSeckill.setVisibility(View.VISIBLE);
			holder.tvProgress.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			
			// 已过秒杀时间，秒杀价显示为线上价格
			String seckillPrice;
			// Once the surplus time is zero or less, the online price is shown in place of the
			// seckill price.
			if (DecimalUtils.parseDecimal(order.getSeckillSurplusTime()).doubleValue() > 0) {
				seckillPrice = order.getSeckillPrice();
			} else {
				seckillPrice = order.getOnlinePrice();
			}
			
			String price = seckillPrice;
			if (!TextUtils.isEmpty(order.getUnit())) {
				price = seckillPrice + "/" + order.getUnit();
			}
			holder.tvPrice.setText(CommonUtils.getFormattedString(context, R.string.str_rmb_amount, price));
			// In a seckill row the struck-through price is the online price.
			holder.tvMarketPrice.setText(CommonUtils.getFormattedString(context, R.string.str_rmb_amount, order.getOnlinePrice()));
			
			double marketPrice = 0.00d;
			double salePrice = 0.00d;
			try {
				// Commas are stripped before parsing, e.g. "1,299.00" parses as 1299.0. If parsing
				// fails, the market price keeps the VISIBLE state set above.
				salePrice = Double.valueOf(order.getSeckillPrice().replace(",", ""));
				marketPrice = Double.valueOf(order.getOnlinePrice().replace(",", ""));
				// The struck-through online price is hidden when it is not higher than the seckill
				// price, e.g. online 9.90 against seckill 9.90.
				if (marketPrice <= salePrice) {
					holder.tvMarketPrice.setVisibility(View.GONE);
				} else {
					{
						holder.tvMarketPrice.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			holder.tvName.setText(CommonUtils.getFormattedString(context, R.string.serve_store_empty_name, order.getGoodsName()));
			// 秒杀剩余库存百分比
			holder.tvProgress.setText(CommonUtils.getFormattedString(context, R.string.serve_store_residue_percent, order.getRemainStockRatio()) + "%");
			holder.progressBar.setMax(100);
			// The bar shows how much is sold, not what remains. For example, a remaining ratio of
			// "30" gives progress 70 out of a max of 100.
			holder.progressBar.setProgress(100 - Integer.valueOf(order.getRemainStockRatio()));
		}
		
		return convertView;
	}

	/**
	 * 商品列表ViewHolder
	 */
	class GoodsViewHolder {
		
		/** 商品标头图片 */
		ImageView imgPic;
		
		/** 推荐标记 */
		ImageView imgRecommend;
		
		/** 商品副标题 */
		TextView tvSubName;
		
		/** 商品标签 */
		TagListView tagList;
		
		/** 店铺名称 */
		TextView tvStoreName;
		
		/** 商品名称 */
		TextView tvName;
		
		/** 加入购物车 */
		ImageView imgShopCart;
		
		/** 已抢光 */
		TextView tvSellFull;
		
		/** 秒杀标识 */
		ImageView imgSeckill;
		
		/** 秒杀倒计时 */
		ServeCountDown countTime;
		
		/** 商品价格 */
		TextView tvPrice;
		
		/** 商品原价 */
		TextView tvMarketPrice;
		
		
		/** 库存提示 */
		TextView tvProgress;
		
		/** 秒杀库存进度条 */
		ProgressBar progressBar;
		
	}

	/**
	 * Must be called before the user can tap a cart icon, because the shared click listener calls
	 * it without a check.
	 */
	public void setOnGoodsActionListener(GoodsActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Receives the tapped item's position and the product image view from the same row.
	 */
	public interface GoodsActionListener {

		/**
		 * 点击购物车添加商品
		 */
		void onGoodsAction(int position, View goodsImg);
	}

	
	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position is saved before dispatch so selectedPosition matches the row just
			// tapped.
			savePosition(v);
			if (v.getId() == R.id.img_shop_cart) {
				// The product image is found through the cart icon's direct parent, so the layout
				// must keep img_pic inside that same parent.
				View imgPic = (View)v.getParent();
				imgPic = imgPic.findViewById(R.id.img_pic);		
				actionListener.onGoodsAction(selectedPosition, imgPic);
			}
		}
	};

	/**
	 * 保存最后一次点击item position
	 */
	protected void savePosition(View v) {
		// Reads the position tag that getView set on the cart icon for this bind.
		this.selectedPosition = (Integer) v.getTag(R.id.position);
	}
}
