/*
 * Binds a list of products to a RecyclerView laid out as a grid of product cells, with an optional
 * footer row appended once the caller reports there is no more data. Callers supply the list
 * through the constructor or updateGoods, which also sets hasMore; getItemCount and
 * getItemViewType use that flag and footerView to decide whether the last position is the footer.
 * Each product cell shows its name, properties, price, market price, stock badge and a quantity
 * control. Its image is grayed out when the product cannot be bought. Taps on the cell, the minus
 * button or the plus button are tagged with the adapter position and forwarded to the
 * OnItemActionListener.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Two columns; used both to size each cell's image and to decide in GoodsViewHolder whether
	 * that fixed size is applied.
	 */
	private final int CELL_COUNT = 2;								// 两列
	private Context context;
	private List<ProductInfoVo> goodsList;
	private ViewHelper imageHelper;
	
	private View  footerView;
	/**
	 * Read only in the GoodsViewHolder constructor, so a change through setColumnCount affects
	 * holders created afterwards, not ones already built.
	 */
	private int columnCount = CELL_COUNT;
	
	/**
	 * This field and the next two are filled by rememberClickedView just before each click is
	 * forwarded, so they always describe the most recent click.
	 */
	private int selectedPosition;									// 点击的商品位置
	private ProductInfoVo selectedProduct;							// 点击的商品信息
	private ImageView selectedPicView;  							// 加入购物车的商品图片
	private OnItemActionListener itemActionListener;
	
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_ITEM = 2;
	private String rmbSymbol;
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The cast holds for the footer too, because createGoodsViewHolder wraps the footer view
		// in a GoodsViewHolder.
		bindItem((GoodsViewHolder)holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
	{
		return createGoodsViewHolder(paramViewGroup, paramInt);
	}
	
	/** 图片大小 */
	private int itemImageSize;
	/** 是否有更多数据 */
	private boolean hasMore = true;
	public GoodsListAdapter(Context context, List<ProductInfoVo> goodsList) {
		this.goodsList = goodsList;
		imageHelper = new ViewHelper();
		rmbSymbol = context.getString(R.string.str_rmb);
		// Each cell image is a square whose side is the first screen dimension minus 120 dp of
		// margins, split across the columns. For example, with 1080 for that dimension and 120 dp
		// converting to 360, the side is (1080 - 360) / 2 = 360.
		itemImageSize = (NetworkUtils.getScreenSize(context)[0] - ViewHelper.dpToPx(context, 120)) / CELL_COUNT;
		this.context = context;
	}

	public void refreshItem(int position) {
		notifyItemChanged(position);
	}
	
	/**
	 * 
	 * updateGoods:(更新商品列表). <br/>
	 * 
	 * @param goodsList
	 * @param hasMore 是否有更多数据
	 */
	public void updateGoods(List<ProductInfoVo> goodsList, boolean hasMore) {
		// Replaces the list reference rather than copying it, and refreshes every row because the
		// footer may appear or disappear with hasMore.
		this.goodsList = goodsList;
		this.hasMore = hasMore;
		notifyDataSetChanged();
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	};

	/**
	 * 
	 * getItemViewType:(判断当前位置的表格是否是脚部). <br/>
	 * 
	 * @param position
	 */
	@Override
	public int getItemViewType(int position) {
		// Only the last position can be the footer, and only when a footer view is set and hasMore
		// is false. This relies on getItemCount having added one slot for it.
		return footerView != null && !hasMore && position == getItemCount() - 1 ? TYPE_FOOTER
				: TYPE_ITEM;
	}

	/**
	 * 
	 * setColumnCount:(设置布局显示的列数). <br/>
	 * 
	 * @param columnCount
	 */
	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	/**
	 * 
	 * createGoodsViewHolder:(创建ViewHolder). <br/>
	 * 
	 * @param parent
	 * @param viewType
	 */
	public GoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
		GoodsViewHolder holder = null;
		// Returns the single footerView instance itself, so the footer occupies at most one
		// position at a time.
		if (footerView != null && viewType == TYPE_FOOTER) {
			holder = new GoodsViewHolder(footerView);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cloudstore_item_goods_list_two, parent, false);
			holder = new GoodsViewHolder(view);
		}
		return holder;
	}

	/**
	 * 
	 * bindItem:(绑定数据). <br/>
	 * 
	 * @param holder
	 * @param position
	 */
	public void bindItem(GoodsViewHolder holder, int position) {
		// Skips the footer, whose holder never looked up any child views and so has null fields.
		if (getItemViewType(position) == TYPE_ITEM) {
			fillGoodsItem(holder, position);
		}
	}

	/**
	 * 
	 * isFooter:(位置是否是脚部). <br/>
	 * 
	 * @param position
	 */
	public boolean isFooter(int position) {
		return getItemViewType(position) == TYPE_FOOTER;
	}
	
	/**
	 * 填充商品
	 * 
	 * @param holder
	 * @param position
	 */
	private void fillGoodsItem(GoodsViewHolder holder, int position) {
		// Any exception while binding is logged, and the cell stays partly filled.
		try {
			ProductInfoVo productInfoVo = goodsList.get(position);
			if (productInfoVo != null || holder != null) {
				holder.nameText.setText(productInfoVo.getName());
				if (TextUtils.isEmpty(productInfoVo.getPropertiesIndb())) {
					holder.classText.setVisibility(View.GONE);
				} else {
					holder.classText.setVisibility(View.VISIBLE);
					holder.classText.setText(productInfoVo.getPropertiesIndb());
				}

				// 购物车有数量
				int num = productInfoVo.getBuyNum();
				// A zero or negative count hides the count text and the minus button. INVISIBLE
				// rather than GONE keeps their space in the layout.
				if (num <= 0) {
					holder.goodsNumText.setText("");
					holder.goodsNumText.setVisibility(View.INVISIBLE);
					holder.subButton.setVisibility(View.INVISIBLE);
				} else {
					holder.goodsNumText.setText(String.valueOf(num));
					holder.goodsNumText.setVisibility(View.VISIBLE);
					holder.subButton.setVisibility(View.VISIBLE);
				}
				// The position is stored as a tag under R.id.position so the shared
				// itemClickListener can tell which row was tapped.
				holder.addButton.setTag(R.id.position, position);
				holder.addButton.setOnClickListener(itemClickListener);
				holder.subButton.setTag(R.id.position, position);
				holder.subButton.setOnClickListener(itemClickListener);
				holder.contentLayout.setTag(R.id.position, position);
				holder.contentLayout.setOnClickListener(itemClickListener);
				

				// 限购
				if ("1".equals(productInfoVo.getIsPrivliege()) && DecimalUtils.toInt(productInfoVo.getTradeMax()) > 0) {
					holder.limitText.setVisibility(View.VISIBLE);
				} else {
					holder.limitText.setVisibility(View.GONE);
				}

				String url = productInfoVo.getNewUrl();
				
				// 商品价格信息
				setPriceInfo(holder, productInfoVo);
				
				int sellableStock = DecimalUtils.toInt(productInfoVo.getSellableStock());
				int lockedStock = DecimalUtils.toInt(productInfoVo.getLockedStock());
				// 促销商品售罄
				if ("1".equals(productInfoVo.getIsPrivliege()) && (lockedStock <= 0 || sellableStock <= 0)) {
					showUnavailable(holder, url);
					holder.picLabel.setImageResource(R.mipmap.cloudstore_loot_all);
				} else if ("5".equals(productInfoVo.getSkuType()) && lockedStock <= 0) {
					// 限量商品 抢光
					holder.picLabel.setImageResource(R.mipmap.cloudstore_loot_all);
					showUnavailable(holder, url);
				} else if (sellableStock <= 0) {
					// 真的缺货
					holder.picLabel.setImageResource(R.mipmap.cloudstore_icon_buyin);
					showUnavailable(holder, url);
				} else {
					showAvailable(holder, url);
					// 新品
					if ("1".equals(productInfoVo.getTagType())) {
						// showAvailable has already made the label visible, so a recycled cell
						// needs this explicit GONE for non-new products.
						holder.picLabel.setImageResource(R.mipmap.cloudstore_icon_new);
					} else {
						holder.picLabel.setVisibility(View.GONE);
					}
				}
			}

			// Runs outside the null check above, using the product and buttons looked up for this
			// position.
			updateSelectState(productInfoVo, holder.subButton, holder.addButton);

		} catch (Exception e) {
			Logger.error(GoodsListAdapter.class.getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * 商品价格信息设置
	 * 
	 * @param holder
	 * @param productInfoVo
	 */
	private void setPriceInfo(GoodsViewHolder holder, ProductInfoVo productInfoVo) {
		int sellableStock = DecimalUtils.toBigDecimal(productInfoVo.getSellableStock()).intValue();
		int lockedStock = DecimalUtils.toBigDecimal(productInfoVo.getLockedStock()).intValue();
		// The special price branch needs both the "1" low-price flag and positive locked stock.
		// Otherwise the online price is shown against the market price.
		if ("1".equals(productInfoVo.getIsLowPrice()) && lockedStock > 0) {
			// 商品属于特价且特价商品库存不为0，则显示特价信息
			String text = context.getString(R.string.low_price);
			// The low-price text is prefixed to the name so that setSpannedText can cover exactly
			// those first text.length() characters with an image.
			String name = text + productInfoVo.getName();
			int color = ContextCompat.getColor(context, R.color.color_0099ff);
			setSpannedText(holder.nameText, name, 0, text.length(), color);
			
			// Commas are stripped from the displayed prices. setMarketPriceVisibility may then
			// overwrite marketPriceText with the unstripped value.
			holder.priceText.setText(rmbSymbol + productInfoVo.getLowPrice().replace(",", ""));
			holder.marketPriceText.setText(rmbSymbol + productInfoVo.getOnlinePrice().replace(",", ""));
			// 市场价格隐藏
			setMarketPriceVisibility(holder.marketPriceText, productInfoVo.getLowPrice(),
					productInfoVo.getOnlinePrice());
		} else {
			holder.priceText.setText(rmbSymbol + productInfoVo.getOnlinePrice().replace(",", ""));
			holder.marketPriceText.setText(rmbSymbol + productInfoVo.getMarketPrice().replace(",", ""));
			// 市场价格隐藏
			setMarketPriceVisibility(holder.marketPriceText, productInfoVo.getOnlinePrice(),
					productInfoVo.getMarketPrice());
		}
	}
	
	/**
	  * setSpannedText:(设置textview的富文本). <br/>
	  * 
	  * @param textView
	  * @param text
	  * @param startIndex
	  * @param endIndex
	  * @param color
	 */
	
	public void setSpannedText(TextView textView,String text,int startIndex,
			int endIndex,int color)
	{
		try {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// An ImageSpan replaces the characters in [startIndex, endIndex) with the drawable.
			// The bounds must be set first, or the span would have no size.
			Drawable d = ContextCompat.getDrawable(context, R.mipmap.cloudstore_sale_price);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d);
			ssb.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(ssb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商品不可用时显示
	 * 
	 * @param holder
	 * @param url
	 */
	private void showUnavailable(GoodsViewHolder holder, String url) {
		holder.picLabel.setVisibility(View.VISIBLE);
		// Invisible rather than gone, so the cell keeps its layout while the quantity controls
		// cannot be used.
		holder.changeNumLayout.setVisibility(View.INVISIBLE);
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.marketPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.limitText.setSelected(false);
		// Only the unavailable path passes imageLoadingListener, which is what turns the loaded
		// picture gray.
		ImageLoader.getInstance().displayImage(url, holder.picImage, imageHelper.getDefaultProductOptions(),
				imageLoadingListener);
	}
	
	/**
	 * 商品可用时显示
	 * 
	 * @param holder
	 * @param url
	 */
	private void showAvailable(GoodsViewHolder holder, String url) {
		holder.picLabel.setVisibility(View.VISIBLE);
		holder.changeNumLayout.setVisibility(View.VISIBLE);
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
		holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.color_ff3333));
		holder.marketPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
		holder.limitText.setSelected(true);
		// No listener is passed here, so a recycled cell that was grayed out gets a normal colour
		// image.
		ImageLoader.getInstance().displayImage(url, holder.picImage, imageHelper.getDefaultProductOptions());
	}
	
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The cast holds because the listener is only passed for holder.picImage, which is a
			// RoundedImageView.
			RoundedImageView image = (RoundedImageView) view;
			image.setImageBitmap(ViewHelper.toGrayscale(loadedImage));
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	
	/**
	 * 市场价格隐藏
	 */
	private void setMarketPriceVisibility(TextView marketPriceText, String onlinePrice, String marketPrice) {
		try {
			// Hidden when there is no market price, or when it is not above the price it is
			// compared with. For example, online "1,299.00" against market "1,599.00" compares
			// 1599 > 1299, so the view shows rmbSymbol followed by "1,599.00".
			if (TextUtils.isEmpty(marketPrice)) {
				marketPriceText.setVisibility(View.GONE);
			} else {
				BigDecimal onlinePriceDecimal = DecimalUtils.toBigDecimal(onlinePrice.replace(",", ""));
				if (DecimalUtils.toBigDecimal(marketPrice.replace(",", "")).doubleValue() <= onlinePriceDecimal.doubleValue()) {
					marketPriceText.setVisibility(View.GONE);
				} else {
					marketPriceText.setText(rmbSymbol + marketPrice);
					marketPriceText.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure is logged and leaves the view's visibility unchanged.
			Logger.error(GoodsListAdapter.class.getSimpleName(), e.getMessage());
		}
	}

	/**
	 * 更新减按钮和加按钮的状态
	 * 
	 * @param productInfo
	 * @param subButton
	 * @param addButton
	 */
	private void updateSelectState(ProductInfoVo productInfo, ImageView subButton, ImageView addButton) {
		// 当前选中的数量
		int totalValue = 0;
		// A null product counts as zero bought, which leaves the minus button unselected and the
		// plus button untouched.
		if (productInfo != null) {
			totalValue = productInfo.getBuyNum();
		}
		// 更改减按钮的状态
		if (totalValue > 0) {
			subButton.setSelected(true);
		} else {
			subButton.setSelected(false);
		}
		// 更改加按钮的状态
		if (productInfo != null) {
			int sellableStock = DecimalUtils.toBigDecimal(productInfo.getSellableStock()).intValue();
			int lockedStock = DecimalUtils.toBigDecimal(productInfo.getLockedStock()).intValue();
			int lowPriceUpper = DecimalUtils.toBigDecimal(productInfo.getLowPriceUpper()).intValue();
			int tradeMax = DecimalUtils.toBigDecimal(productInfo.getTradeMax()).intValue();
			
			// With a positive lowPriceUpper, plus stays selected only while the count is below all
			// four sums. For example, with sellable 10, locked 2, lowPriceUpper 3, tradeMax 5 and
			// 7 bought: the sums are 12, 13 and 8, none reached, but 2 + 5 = 7 is reached, so plus
			// is deselected.
			if (lowPriceUpper > 0) {
				if (totalValue >= (sellableStock + lockedStock)) {
					addButton.setSelected(false);
				} else if (totalValue >= (sellableStock + lowPriceUpper)) {
					addButton.setSelected(false);
				} else if (totalValue >= (lowPriceUpper + tradeMax)) {
					addButton.setSelected(false);
				} else if (totalValue >= (lockedStock + tradeMax)) {
					addButton.setSelected(false);
				} else {
					addButton.setSelected(true);
				}
			} else {
				// Without a low-price cap, sellable stock is the only limit.
				if (totalValue  >= sellableStock) {
					addButton.setSelected(false);
				} else {
					addButton.setSelected(true);
				}
			}
		}
	}

	/**
	 * 
	 * getItemCount:(获得列表项的数量，没有更多数据时含脚部). <br/>
	 * 
	 */
	@Override
	public int getItemCount() {
		int cnt = 0;
		if (hasMore) {
			// An empty or null list yields zero rows even when a footer exists, so the footer
			// never shows on its own. For example, 10 goods with hasMore false and a footer set
			// gives 11 rows, and position 10 is the footer.
			cnt = goodsList == null || goodsList.size() == 0 ? 0 : goodsList.size();
		} else {
			cnt = goodsList == null || goodsList.size() == 0 ? 0 : goodsList.size() + (footerView != null ? 1 : 0);
		}
		return cnt;
	}

	/**
	 * Inner class so the constructor can read footerView, columnCount and itemImageSize from the
	 * adapter.
	 */
	public class GoodsViewHolder extends RecyclerView.ViewHolder {
		/* 内容视图 */
		RelativeLayout contentLayout;
		/* 商品属性 */
		TextView classText;
		/* 商品图片 */
		RoundedImageView picImage;
		/* 商品图片标签 */
		ImageView picLabel;
		/* 商品名称 */
		TextView nameText;
		/* 是否限购 */
		TextView limitText;
		/* 商品价格 */
		TextView priceText;
		/* 市场价 */
		TextView marketPriceText;
		ImageView returnIcon;
		/* 数量变动布局 */
		LinearLayout changeNumLayout;
		/* 数量减按钮 */
		ImageView subButton;
		/* 购物车商品数量 */
		TextView goodsNumText;
		/* 数量加按钮 */
		ImageView addButton;
		
		public GoodsViewHolder(View view) {
			super(view);
			
			// For the footer, the holder keeps all child-view fields null. bindItem never fills it
			// because of the view type check.
			if (itemView == footerView) {
				return;
			}
			
			contentLayout = (RelativeLayout)view.findViewById(R.id.rl_content);
			classText = (TextView)view.findViewById(R.id.tv_class);
			
			picImage = (RoundedImageView)view.findViewById(R.id.img_pic);
			// The fixed square size replaces the picture's layout params only in two-column mode.
			// Other column counts keep the size from the layout.
			if (columnCount == CELL_COUNT) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemImageSize, itemImageSize);
				picImage.setLayoutParams(params);
			}
			picLabel = (ImageView)view.findViewById(R.id.iv_goods_pic_label);
			limitText = (TextView)view.findViewById(R.id.tv_limit);
			returnIcon = (ImageView) view.findViewById(R.id.img_return);
			
			nameText = (TextView)view.findViewById(R.id.tv_name);
			
			priceText = (TextView)view.findViewById(R.id.tv_price);
			marketPriceText = (TextView)view.findViewById(R.id.tv_market_price);
			// Starts hidden with a strike-through paint. setMarketPriceVisibility decides per
			// product whether to show it.
			marketPriceText.setVisibility(View.GONE);
			marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			goodsNumText = (TextView)view.findViewById(R.id.tv_goods_num);
			changeNumLayout = (LinearLayout)view.findViewById(R.id.ll_change_num);
			subButton = (ImageView)view.findViewById(R.id.img_sub);
			addButton = (ImageView)view.findViewById(R.id.img_add);
		}
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Must run first so the selected fields match the tapped row. itemActionListener is
			// called without a null check, so it must be set before any click.
			rememberClickedView(v);
			if (v.getId() == R.id.rl_content) {
				itemActionListener.onItemClick(selectedProduct);
			} else if (v.getId() == R.id.img_sub) {
				itemActionListener.onReduceClick(selectedPosition);
			} else if (v.getId() == R.id.img_add) {
				itemActionListener.onAddClick(selectedPicView, selectedPosition);
			}
		}
	};
	
	/**
	 * 记录点击了item里的哪个view
	 *
	 * @param view
	 */
	protected void rememberClickedView(View view) {
		// Reads the position stored during binding, so a click reports the position from the last
		// bind of that cell.
		selectedPosition = (Integer) view.getTag(R.id.position);
		selectedProduct = goodsList.get(selectedPosition);
		if(view instanceof ImageView){
			// The plus and minus buttons are ImageViews two levels below a view that contains
			// img_pic. That picture is handed to onAddClick, while a tap on the cell layout keeps
			// the previous picture.
			selectedPicView = (ImageView) ((View) view.getParent().getParent()).findViewById(R.id.img_pic);
		}
	}
	/**
	 * 
	 * setOnItemActionListener:(添加item操作事件监听). <br/>
	 * 
	 * @param listener
	 */
	public void setOnItemActionListener(OnItemActionListener listener) {
		this.itemActionListener = listener;
	}
	
	/**
	 * 
	 * item操作事件监听
	 */
	public interface OnItemActionListener {
		
		/**
		 * 
		 * onItemClick:(Item的单击事件). <br/>
		 * 
		 * @param productInfo
		 */
		public void onItemClick(ProductInfoVo productInfo);
		
		/**
		 * 
		 * onReduceClick:(减一). <br/>
		 * 
		 * @param position
		 */
		public void onReduceClick(int position);
		
		/**
		 * 
		 * onAddClick:(加一). <br/>
		 * 
		 * @param view
		 * @param position
		 */
		public void onAddClick(ImageView view,int position);
	}

}
