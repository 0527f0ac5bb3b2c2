/*
 * Shows search results as product rows with a picture, properties, prices, stock-based sold-out
 * badges and plus/minus buttons for the cart quantity. getView inflates or recycles a row, tags it
 * with its index and calls bindItem. bindItem picks the price texts, then applies showAvailable or
 * showUnavailable styling; showUnavailable loads the picture through imageLoadingListener, which
 * turns it grey. It then sets the button states. One click listener finds the clicked row with
 * rememberClicked from the position tag and forwards the click to the GoodsActionListener.
 * setListener must have been called before any click, because onClick uses listener without a
 * check.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * ClassName: SearchGoodsAdapter Desc: 搜索商品适配器<br>
 * 
 */
public class SearchGoodsAdapter extends BaseAdapter {
	/**
	 * Used for inflation, colours and strings.
	 */
	private Context context;
	/**
	 * Backing list; null counts as zero rows.
	 */
	private List<ProductInfoVo> goods;
	/**
	 * When false, no picture is requested, so a recycled row keeps whatever image it showed
	 * before.
	 */
	private boolean showImages = true;
	private ViewHelper imageUtil;

	/**
	 * The picture's side length in pixels, applied to both width and height so the picture is
	 * square.
	 */
	private int itemSize;
	// 货币符号
	private String currencySymbol;
	/**
	 * Receives the row, minus and plus clicks; it is assigned only by setListener.
	 */
	private GoodsActionListener listener;

	/**
	 * State of the most recent click, overwritten by rememberClicked before each dispatch.
	 */
	private int clickedPosition;
	private ProductInfoVo clickedGoods;
	private ImageView addButton;
	private ImageView clickedImage;

	public SearchGoodsAdapter(Context context, List<ProductInfoVo> goods) {
		this.context = context;
		this.goods = goods;
		imageUtil = new ViewHelper();
		// The first value of getScreenSize minus 30dp, halved. For example, 1080 minus 90px (30dp
		// at density 3) gives 495px per side.
		itemSize = (ViewHelper.getScreenSize(context)[0] - ViewHelper.dpToPx(context, 30)) / 2;
		imageUtil = new ViewHelper();
		// 获取当前地区货币符号
		currencySymbol = context.getString(R.string.str_rmb);
	}

	/**
	 * 
	 * @Description: 设置数据,并刷新界面
	 * 
	 * @param goods
	 * @param showImages
	 *            是否显示图片
	 * 
	 */
	public void setGoods(List<ProductInfoVo> goods, boolean showImages) {
		this.goods = goods;
		// Replaces both the data and the image flag, then redraws.
		this.showImages = showImages;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description: 是否显示图片
	 * 
	 * @param showImages
	 * 
	 */
	public void setShowImages(boolean showImages) {
		// Does not trigger a redraw; the flag applies from the next bind.
		this.showImages = showImages;
	}

	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A fresh row: inflate it, wire the shared listener and size the picture once;
			// recycled rows skip all of this.
			convertView = View.inflate(context, R.layout.cloudstore_item_search_goods_list_two, null);
			viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			// The content layout and both buttons share one listener, which branches on the view
			// id.
			viewHolder.contentLayout.setOnClickListener(clickListener);
			// 商品所属类别的名称
			viewHolder.classView = (TextView) convertView.findViewById(R.id.tv_class);
			// 商品图片
			viewHolder.picView = (RoundedImageView) convertView.findViewById(R.id.img_pic);
			// Overrides the layout size with the computed square side.
			ViewGroup.LayoutParams params = viewHolder.picView.getLayoutParams();
			params.height = itemSize;
			params.width = itemSize;
			viewHolder.picView.setLayoutParams(params);
			// 商品标签
			viewHolder.labelView = (ImageView) convertView.findViewById(R.id.iv_goods_pic_label);
			// 限购标签
			viewHolder.limitView = (TextView) convertView.findViewById(R.id.tv_limit);
			// 返回
			viewHolder.returnView = (ImageView) convertView.findViewById(R.id.img_return);
			// 特价
			viewHolder.lowPriceView = (TextView) convertView.findViewById(R.id.tv_lowPrice);
			// 商品名称
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			// 商品现价
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			// 商品市场价格
			viewHolder.marketPriceView = (TextView) convertView.findViewById(R.id.tv_market_price);
			// 设置删除线
			viewHolder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// 商品数量
			viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_goods_num);
			// 加减号布局
			viewHolder.changeNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_change_num);
			// 商品减号
			viewHolder.subButton = (ImageView) convertView.findViewById(R.id.img_sub);
			// Rows reuse these listener registrations, so bindItem only has to refresh the tags.
			viewHolder.subButton.setOnClickListener(clickListener);
			// 商品加号
			viewHolder.addButton = (ImageView) convertView.findViewById(R.id.img_add);
			viewHolder.addButton.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Re-tagged on every getView because a recycled row may now sit at a different index.
		convertView.setTag(R.id.position, position);

		bindItem(viewHolder, position);

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Must run first so the click fields describe this click before any callback reads
			// them.
			rememberClicked(v);
			// 点击了条目
			if (v.getId() == R.id.rl_content) {
				// A content click passes the product object.
				listener.onItemClick(clickedGoods);
				// 点击了减号按钮
			} else if (v.getId() == R.id.img_sub) {
				// The minus click passes only the row index.
				listener.onSubtract(clickedPosition);
				// 点击了增加按钮
			} else if (v.getId() == R.id.img_add) {
				// The plus click passes the row's picture view, found by rememberClicked, along
				// with the index.
				listener.onAddClick(clickedImage, clickedPosition);
			}
		}
	};

	/**
	 * ClassName: GoodsActionListener Desc: 商品操作监听器<br>
	 * 
	 */
	public interface GoodsActionListener {
		/**
		 * 
		 * @Description: 点击减号
		 * 
		 * @param position
		 * 
		 */
		void onSubtract(int position);

		/**
		 * 
		 * @Description: 点击加号
		 * 
		 * @param view
		 *            商品图片
		 * @param position
		 * 
		 */
		void onAddClick(View view, int position);

		/**
		 * 
		 * @Description: 点击条目
		 * 
		 * @param productVo
		 * 
		 */
		void onItemClick(ProductInfoVo productVo);
	}

	/**
	 * 
	 * @Description: 记住点击的条目
	 * 
	 * @param v
	 * 
	 */
	protected void rememberClicked(View v) {
		// Reads the index stored under R.id.position on the clicked view; bindItem re-tags both
		// buttons with it on every bind.
		clickedPosition = (Integer) v.getTag(R.id.position);

		// child is the clicked view's parent and parent is one level higher. The picture is
		// searched in the outer one, so this depends on the row's nesting.
		View child = (View) v.getParent();
		View parent = (View) v.getParent().getParent();
		// 返回 被点击了条目的 商品Vo
		clickedGoods = goods.get(clickedPosition);
		// 图片
		clickedImage = (ImageView) parent.findViewById(R.id.img_pic);
		// 加号按钮
		addButton = (ImageView) child.findViewById(R.id.img_add);

	}

	/**
	 * 
	 * @Description: 为按钮设置点击设置监听器
	 * 
	 * @param listeners
	 * 
	 */
	public void setListener(GoodsActionListener listeners) {
		// Only one listener is held; a later call replaces the earlier one.
		this.listener = listeners;
	}

	// 图片加载监听器,加载完成后显示灰度图
	ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

		}

		// Replaces the loaded bitmap with a greyscale copy. Only showUnavailable passes this
		// listener, so only sold-out rows appear grey.
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			((RoundedImageView) arg1).setImageBitmap(ViewHelper.toGrayscale(arg2));
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}
	};

	/**
	 * @description 显示商品
	 */
	private void bindItem(ViewHolder holder, int position) {
		// Fetching the item before the null check means a position outside the list throws here.
		ProductInfoVo goodsVo = goods.get(position);
		if (goodsVo != null || holder != null) {
			// 设置名称
			holder.nameView.setText(goodsVo.getName());

			// 设置产品属性
			if (TextUtils.isEmpty(goodsVo.getPropertiesIndb())) {
				holder.classView.setVisibility(View.GONE);
			} else {
				holder.classView.setVisibility(View.VISIBLE);
				holder.classView.setText(goodsVo.getPropertiesIndb());
			}

			// 如果购物车里商品数量是0,则进行不进行显示
			int buyNum = goodsVo.getBuyNum();
			// A zero or negative count hides the number and the minus button as INVISIBLE, keeping
			// their space so the plus button stays in place.
			if (buyNum <= 0) {
				holder.numView.setText("");
				holder.numView.setVisibility(View.INVISIBLE);
				holder.subButton.setVisibility(View.INVISIBLE);
			} else {
				holder.numView.setText(String.valueOf(buyNum));
				holder.numView.setVisibility(View.VISIBLE);
				holder.subButton.setVisibility(View.VISIBLE);
			}

			// 为按钮添加tag
			holder.addButton.setTag(R.id.position, position);
			// Both buttons are re-tagged on every bind so clicks resolve to the current row after
			// recycling.
			holder.subButton.setTag(R.id.position, position);

			// 判断是否限购设置是否显示限购标签
			if ("1".equals(goodsVo.getIsPrivliege()) && DecimalUtils.toInt(goodsVo.getTradeMax()) > 0) {
				// The limit tag needs both the privilege flag "1" and a trade maximum above zero.
				holder.limitView.setVisibility(View.VISIBLE);
			} else {
				holder.limitView.setVisibility(View.GONE);
			}

			// 判断是否可售库存是否小于等于0 卖光时显示,则库存小于等于0
			int sellNum = DecimalUtils.toInt(goodsVo.getSellableStock());
			// Sellable and locked stock drive the special-price check, the sold-out branches and
			// the button limits below.
			int sellUnNum = DecimalUtils.toInt(goodsVo.getLockedStock());

			// *****************设置商品列表价格是否显示****************
			// 判断是否有特价 如果有特价则 显示特价余量标签 否则不显示
			// 获取特价数，是否设置特价
			if ("1".equals(goodsVo.getIsLowPrice()) && sellUnNum > 0) {
				// 显示特价标签
				holder.lowPriceView.setVisibility(View.VISIBLE);
				// 显示特价
				holder.priceView.setText(currencySymbol + goodsVo.getLowPrice().replace(",", ""));
				// 显示在线价格
				holder.marketPriceView.setText(currencySymbol + goodsVo.getOnlinePrice().replace(",", ""));

				// 如果划线价高于现价,则显示划线价,否则不显示
				showMarketPrice(holder.marketPriceView, goodsVo.getLowPrice(), goodsVo.getOnlinePrice());
			} else {
				// Without an active special price (flag "1" with locked stock above zero), the
				// online price is current and the market price is struck through. The special
				// branch shows the low price as current and the online price struck through. In
				// both branches showMarketPrice can overwrite the struck text with the unstripped
				// string.
				holder.lowPriceView.setVisibility(View.GONE);
				holder.priceView.setText(currencySymbol + goodsVo.getOnlinePrice().replace(",", ""));
				holder.marketPriceView.setText(currencySymbol + goodsVo.getMarketPrice().replace(",", ""));

				// 如果划线价高于现价,则显示划线价,否则不显示
				showMarketPrice(holder.marketPriceView, goodsVo.getOnlinePrice(), goodsVo.getMarketPrice());
			}

			// *****************设置商品列表卖光的状态****************
			if ("1".equals(goodsVo.getIsPrivliege()) && (sellUnNum <= 0 || sellNum <= 0)) {
				// 设置卖光状态
				// 显示卖光标签
				showUnavailable(holder, position);
				// Branch order decides the label. For example, a privilege item with sellable 5
				// and locked 0 gets the sold-out label here, before the type "5" check is reached.
				holder.labelView.setImageResource(R.drawable.cloudstore_sold_out);

			} else if ("5".equals(goodsVo.getSkuType()) && sellUnNum <= 0) {
				// 设置卖光状态
				// 显示抢光标签
				showUnavailable(holder, position);
				// SKU type "5" counts as taken once locked stock is zero or below, whatever the
				// sellable stock.
				holder.labelView.setImageResource(R.drawable.cloudstore_loot_all);
			} else if (sellNum <= 0) {
				// 设置卖光状态
				showUnavailable(holder, position);
				// The fallback for any item whose sellable stock is zero or below.
				holder.labelView.setImageResource(R.drawable.cloudstore_icon_buyin);
			}else {
				// 设置可售状态
				showAvailable(holder, position);
				if ("1".equals(goodsVo.getTagType())) {// 新品
					// Only tagType "1" gets the new label; otherwise it is hidden, overriding the
					// VISIBLE set by showAvailable.
					holder.labelView.setImageResource(R.drawable.cloudstore_icon_new);
				} else{
					holder.labelView.setVisibility(View.GONE);
				}
			}
			// 设置加减号状态
			updateButtonStates(goodsVo, holder.subButton, holder.addButton);
		}
	}

	/**
	 * @description 设置不可用时的显示图片设置
	 */
	private void showUnavailable(ViewHolder viewHolder, int position) {
		// Hides the plus/minus layout as INVISIBLE, keeping the row height, and greys all texts.
		viewHolder.labelView.setVisibility(View.VISIBLE);
		viewHolder.changeNumLayout.setVisibility(View.INVISIBLE);

		viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_999999));
		viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_999999));
		viewHolder.marketPriceView.setTextColor(context.getResources().getColor(R.color.color_999999));
		// Deselecting the limit tag pairs with showAvailable selecting it.
		viewHolder.limitView.setSelected(false);

		if (showImages) {
			// Loading with imageLoadingListener makes the finished picture greyscale.
			ImageLoader.getInstance().displayImage(goods.get(position).getNewUrl(), viewHolder.picView, imageUtil.getProductOptions(),
					imageLoadingListener);
		}
	}

	/**
	 * @description 设置可用的时候的图片设置
	 */
	private void showAvailable(ViewHolder viewHolder, int position) {
		// Restores the normal colours and controls that showUnavailable may have changed on a
		// recycled row.
		viewHolder.labelView.setVisibility(View.VISIBLE);
		viewHolder.changeNumLayout.setVisibility(View.VISIBLE);
		viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
		viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff3333));
		viewHolder.marketPriceView.setTextColor(context.getResources().getColor(R.color.color_666666));
		viewHolder.limitView.setSelected(true);

		if (showImages) {
			// No listener is passed here, so the picture keeps its colours.
			ImageLoader.getInstance().displayImage(goods.get(position).getNewUrl(), viewHolder.picView, imageUtil.getProductOptions());
		}
	}

	/**
	 * @description 划线价高于现价时显示划线价,否则隐藏
	 * @param outPutView
	 * @param lowPriceStr
	 * @param marketPriceStr
	 */
	private void showMarketPrice(TextView outPutView, String lowPriceStr, String marketPriceStr) {
		// An empty market string hides the struck-through price.
		if (TextUtils.isEmpty(marketPriceStr)) {
			outPutView.setVisibility(View.GONE);
		} else {
			try {
				// Commas are removed before parsing, e.g. "1,299.00" becomes "1299.00".
				BigDecimal lowPrice = DecimalUtils.parseDecimal(lowPriceStr.replace(",", ""));
				BigDecimal marketPrice = DecimalUtils.parseDecimal(marketPriceStr.replace(",", ""));

				// 如果划线价不高于现价,则不显示
				if (marketPrice.doubleValue() <= lowPrice.doubleValue()) {
					outPutView.setVisibility(View.GONE);
				} else {
					outPutView.setText(currencySymbol + marketPriceStr);
					outPutView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// On a parse failure nothing changes, so the view keeps the text and visibility
				// set before the call.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @description 根据购买数量和库存设置加减号状态
	 * @param subButton
	 *            :减号
	 * @param addButton
	 *            :加号
	 */
	private void updateButtonStates(ProductInfoVo goodsVo, ImageView subButton, ImageView addButton) {
		// 根据商品的数量进行判断显示隐藏
		int buyNum = 0;
		// A null item leaves buyNum at 0 and skips the plus logic entirely.
		if (goodsVo != null) {
			buyNum = goodsVo.getBuyNum();
		}
		// 购买数量大于0时减号可用
		if (buyNum > 0) {
			// Selected state, not enabled state, marks the minus button as usable; clicks still
			// reach the listener either way.
			subButton.setSelected(true);
		}else{
			subButton.setSelected(false);
		}
		
		if (goodsVo != null) {
			// 判断是否还可以继续购买
			int sellNum = DecimalUtils.parseDecimal(goodsVo.getSellableStock()).intValue();
			int sellUnNum = DecimalUtils.parseDecimal(goodsVo.getLockedStock()).intValue();
			int lowPriceUpper = DecimalUtils.parseDecimal(goodsVo.getLowPriceUpper()).intValue();
			int tradeMax = DecimalUtils.parseDecimal(goodsVo.getTradeMax()).intValue();

			// With a special-price upper limit, any of four caps disables plus. For example,
			// sellable 10, locked 3, upper 2 and tradeMax 4 give caps 13, 12, 6 and 7, so plus
			// turns off from buyNum 6.
			if (lowPriceUpper > 0) {
				// 如果大于可售库存+锁定库存,则不可以再继续添加
				if (buyNum >= sellNum + sellUnNum) {
					addButton.setSelected(false);
				} else if (buyNum >= sellNum + lowPriceUpper) {
					addButton.setSelected(false);
				} else if (buyNum >= lowPriceUpper + tradeMax) {
					addButton.setSelected(false);
				} else if (buyNum >= sellUnNum + tradeMax) {
					addButton.setSelected(false);
				} else {
					addButton.setSelected(true);
				}
			} else {
				// 如果大于可售库存+锁定库存,则不可以再继续添加
				if (buyNum >= sellNum + sellUnNum) {
					addButton.setSelected(false);
				} else {
					addButton.setSelected(true);
				}
			}
		}
	}

	/**
	 * Caches every child view of one row, including the buttons whose tags are refreshed on each
	 * bind.
	 */
	class ViewHolder {
		// 内容布局
		RelativeLayout contentLayout;
		// 商品图片
		RoundedImageView picView;
		// 商品标签
		ImageView labelView;
		// 限购标签
		TextView limitView;
		// 特价
		TextView lowPriceView;
		// 返回
		ImageView returnView;
		// 产品名称
		TextView nameView;
		// 分类名称
		TextView classView;
		// 现有价格
		TextView priceView;
		// 市场价格
		TextView marketPriceView;
		// 减少产品数量
		ImageView subButton;
		// 产品数量
		TextView numView;
		// 添加产品数量
		ImageView addButton;

		// 加减号布局
		LinearLayout changeNumLayout;
	}

}
