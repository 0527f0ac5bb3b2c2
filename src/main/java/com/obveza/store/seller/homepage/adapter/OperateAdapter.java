/*
 * Feeds a RecyclerView of operation blocks: a header image, picture blocks, product cards with
 * price, stock and add/minus controls, and, unless hidden, a trailing footer row. getItemViewType
 * maps each OperateVo to a numeric type from its typeset and pointType. createColumnHolder
 * inflates the matching layout, and bindOperate works out the type again to pick bindPicItem,
 * bindSimplePic or bindProductItem. Image views keep their last requested URL as the untyped tag,
 * so rebinding the same URL skips a reload, while keyed tags carry the position that the shared
 * click listener reads. Clicks are passed on to an optional OperateActionListener.
 */
package com.obveza.store.seller.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obveza.store.seller.cloudstore.adapter.GoodsListAdapter;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.homepage.vo.OperateVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.math.BigDecimal;
import java.util.List;

public class OperateAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private Context context;
	private List<OperateVo> operates;
	private OperateActionListener actionListener;

	private DisplayImageOptions imageOptions;
	private String priceSymbol;
	
	/**
	 * Replaced in the constructor by ViewHelper.getScreenSize; sizeImage reads index 0 as the
	 * width to divide among blocks.
	 */
	private int[] screenSize = new int[2];

	/**
	 * When false, getItemCount adds one footer row after the data, and that row gets view type 7.
	 */
	private boolean hideFooter;

	public OperateAdapter(Context context, List<OperateVo> operates) {
		this.context = context;
		this.operates = operates;
		this.inflater = LayoutInflater.from(context);
		ViewHelper helper = new ViewHelper();
		this.imageOptions = helper.getDefaultProductOptions();
		screenSize = ViewHelper.getScreenSize(context);
		priceSymbol = context.getString(R.string.str_rmb);
	}

	/**
	 * Replaces the data and the footer flag together, then rebinds every row.
	 */
	public void updateOperates(List<OperateVo> operates, boolean hideFooter) {
		this.operates = operates;
		this.hideFooter = hideFooter;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first because the footer's position equals operates.size(), one
		// past the list's last index. Header rows map to 6. Products (pointType "0") map to 5, 4
		// or 3 for typeset "2", "1" or anything else, and pictures map to 2, 1 or 0 in the same
		// way.
		if (!hideFooter && position >= getItemCount() - 1) {
			return 7;
		}
		OperateVo vo = operates.get(position);
		Integer rereshTypeset = -1;
		if ("operateTypeHeader".equals(vo.getTypeset())) {
			// 运营管理头部
			rereshTypeset = 6;
		} else if ("0".equals(vo.getPointType())) {
			// 是商品
			if ("2".equals(vo.getTypeset())) {
				rereshTypeset = 5;
			} else if ("1".equals(vo.getTypeset())) {
				rereshTypeset = 4;
			} else {
				rereshTypeset = 3;
			}
		} else {
			// 是图片
			if ("2".equals(vo.getTypeset())) {
				rereshTypeset = 2;
			} else if ("1".equals(vo.getTypeset())) {
				rereshTypeset = 1;
			} else {
				rereshTypeset = 0;
			}
		}
		return rereshTypeset;
	}

	public OperateViewHolder createColumnHolder(ViewGroup parent, int viewType) {
		View view = null;
		// Types 0 to 2 and the header type 6, which falls to default, share the picture layout.
		// Type 3 uses the single product layout, 4 and 5 the other product layout, and 7 the
		// footer layout.
		switch (viewType) {
		case 0:
			view = inflater.inflate(R.layout.init_home_operate_item_pic, parent, false);
			break;
		case 1:
			view = inflater.inflate(R.layout.init_home_operate_item_pic, parent, false);
			break;
		case 2:
			view = inflater.inflate(R.layout.init_home_operate_item_pic, parent, false);
			break;
		case 3:
			view = inflater.inflate(R.layout.init_home_operate_item, parent, false);
			break;
		case 4:
			view = inflater.inflate(R.layout.init_home_operate_item_more, parent, false);
			break;
		case 5:
			view = inflater.inflate(R.layout.init_home_operate_item_more, parent, false);
			break;

		case 7:
			view = inflater.inflate(R.layout.cloudstore_item_animation, parent, false);
			break;
		default:
			view = inflater.inflate(R.layout.init_home_operate_item_pic, parent, false);
			break;
		}
		OperateViewHolder holder = new OperateViewHolder(view, viewType);
		return holder;
	}

	public void bindOperate(OperateViewHolder holder, int position) {
		// The header type 6 reaches bindPicItem through default. The footer type 7 binds nothing,
		// since its holder looked up no views.
		switch (getItemViewType(position)) {
		case 0:
			bindSimplePic(holder, position);
			break;
		case 1:
			bindSimplePic(holder, position);
			break;
		case 2:
			bindSimplePic(holder, position);
			break;
		case 3:
			bindProductItem(holder, position);
			break;
		case 4:
			bindProductItem(holder, position);
			break;
		case 5:
			bindProductItem(holder, position);
			break;
		case 7:
			break;
		default:
			bindPicItem(holder, position);
			break;

		}
	}

	/**
	 * 显示图片模板
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindPicItem(OperateViewHolder holder, final int position) {
		// An empty URL hides the picture, but the click listener and position are still attached
		// below.
		OperateVo picInfo = operates.get(position);
		String imageUrl = picInfo.getImageUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			holder.picture.setVisibility(View.VISIBLE);
			holder.picture.setScaleType(ImageView.ScaleType.FIT_XY);
			sizeImage(holder.picture, picInfo);
			// The untyped tag holds the last URL requested for this view. The position uses a
			// keyed tag, so the two never overwrite each other.
			if (!imageUrl.equals(holder.picture.getTag())) {
				ImageLoader.getInstance().displayImage(imageUrl, holder.picture, imageOptions, loadingListener);
				holder.picture.setTag(imageUrl);
			}
		} else {
			holder.picture.setVisibility(View.GONE);
		}

		holder.picture.setOnClickListener(itemClickListener);
		holder.picture.setTag(R.id.position, position);
	}

	/**
	 * Sets the view's width to an equal share of the screen. The height comes from a width:height
	 * ratio, taken from the VO's dimensions when both are positive and otherwise from a default
	 * chosen by typeset.
	 */
	private void sizeImage(ImageView image, OperateVo picInfo) {
		if (picInfo == null || image == null) {
			return;
		}
		int actualWidth = DecimalUtils.toInt(picInfo.getWidth());
		int actualHeight = DecimalUtils.toInt(picInfo.getHeight());

		// 实际宽高比
		int numerator = 0;
		int denominator = 0;

		if (actualWidth <= 0 || actualHeight <= 0) {
			String type = picInfo.getTypeset();
			if ("operateTypeHeader".equals(type)) {
				// 头部默认75 : 8
				numerator = 75;
				denominator = 8;
			} else if ("2".equals(type)) {
				// 3个商品的默认5 : 7
				numerator = 5;
				denominator = 7;
			} else if ("1".equals(type)) {
				// 2个商品的默认15 : 8
				numerator = 15;
				denominator = 8;
			} else {
				// 单个商品默认15 : 6
				numerator = 15;
				denominator = 6;
			}

		} else {
			numerator = actualWidth;
			denominator = actualHeight;
		}
		// 模块数量
		int moduleCount = DecimalUtils.toInt(picInfo.getTypeset()) + 1;

		// The block count is typeset plus one, floored at 1, so typeset "1" splits the screen in
		// two and "2" in three.
		if (moduleCount <= 1) {
			moduleCount = 1;
		}

		// android imageview 宽高
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = screenSize[0] / moduleCount;
		// Example: a 1080 px screen, typeset "1" and no dimensions give a width of 540 and a
		// height of 540 × 8 / 15 = 288.
		lp.height = DecimalUtils.divide2(DecimalUtils.multiply2(lp.width, denominator), numerator).intValue();

		image.setLayoutParams(lp);
	}

	/**
	 * Binds picture types 0 to 2. The picture is sized with sizeImage, and the URL is loaded only
	 * when it differs from the view's untyped tag.
	 */
	private void bindSimplePic(OperateViewHolder holder, final int position) {
		// 缩放类型
		holder.picture.setScaleType(ImageView.ScaleType.FIT_XY);

		// 绑定点击事件
		holder.picture.setOnClickListener(itemClickListener);
		holder.picture.setTag(R.id.position, position);
		OperateVo picInfo = operates.get(position);

		sizeImage(holder.picture, picInfo);

		String newUrl = picInfo.getImageUrl();

		// A null tag means nothing has been requested for this view yet.
		if (holder.picture.getTag() == null || !holder.picture.getTag().equals(newUrl)) {
			ImageLoader.getInstance().displayImage(newUrl, holder.picture, imageOptions);
			holder.picture.setTag(newUrl);
		}
	}

	/**
	 * Binds product types 3 to 5. The product's own width and height override the picture size
	 * only when both are positive.
	 */
	private void bindProductItem(OperateViewHolder holder, final int position) {
		OperateVo productInfo = operates.get(position);

		holder.nameText.setText(productInfo.getName());

		String newUrl = productInfo.getNewUrl();
		// equals is called on the URL itself, so getNewUrl must not return null here.
		if (!newUrl.equals(holder.picture.getTag())) {
			ImageLoader.getInstance().displayImage(newUrl, holder.picture, imageOptions);
			holder.picture.setTag(newUrl);
		}

		// The count text is set even when it is zero; bindBuyNum then hides it along with the
		// minus button.
		holder.buyNumText.setText(String.valueOf(productInfo.getBuyNum()));

		bindPrice(holder, productInfo);
		bindBuyNum(productInfo, holder);
		bindStockState(productInfo, holder);

		int width = DecimalUtils.toInt(productInfo.getWidth());
		int height = DecimalUtils.toInt(productInfo.getHeight());
		if (width > 0 && height > 0) {
			ViewGroup.LayoutParams lp = holder.picture.getLayoutParams();
			lp.width = width;
			lp.height = height;
			holder.picture.setLayoutParams(lp);
		}
		holder.addButton.setOnClickListener(itemClickListener);
		holder.minusButton.setOnClickListener(itemClickListener);
		holder.itemLayout.setOnClickListener(itemClickListener);

		// The add button also carries the picture view, so the click listener can hand it to
		// onAddClick as the animation view.
		holder.addButton.setTag(R.id.pic, holder.picture);
		holder.addButton.setTag(R.id.position, position);
		holder.minusButton.setTag(R.id.position, position);
		holder.itemLayout.setTag(R.id.position, position);
	}

	/**
	 * The low price is shown only when the item is flagged "1" as low priced and has locked stock
	 * above zero; it is then compared with the online price. Otherwise the online price is shown
	 * and compared with the market price.
	 */
	private void bindPrice(OperateViewHolder holder, OperateVo info) {
		int lockStock = DecimalUtils.parseDecimal(info.getLockedStock()).intValue();
		if ("1".equals(info.getIsLowPrice()) && lockStock > 0) {
			holder.priceText.setText(priceSymbol + DecimalUtils.formatValue(info.getLowPrice()));
			showMarketPrice(holder.marketPriceText, info.getLowPrice(), info.getOnlinePrice());
		} else {
			holder.priceText.setText(priceSymbol + DecimalUtils.formatValue(info.getOnlinePrice()));
			showMarketPrice(holder.marketPriceText, info.getOnlinePrice(), info.getMarketPrice());
		}
	}

	/**
	 * The reference price is shown, struck through by the holder, only when it is above the
	 * current price. Commas are stripped before parsing, so "1,200" reads as 1200. An empty
	 * reference hides the text, and any parse failure is logged while the view keeps its earlier
	 * state.
	 */
	private void showMarketPrice(TextView marketPriceText, String price, String marketPrice) {
		try {
			if (TextUtils.isEmpty(marketPrice)) {
				marketPriceText.setVisibility(View.GONE);
			} else {
				BigDecimal current = DecimalUtils.parseDecimal(price.replace(",", ""));
				BigDecimal original = DecimalUtils.parseDecimal(marketPrice.replace(",", ""));
				if (original.doubleValue() <= current.doubleValue()) {
					marketPriceText.setVisibility(View.GONE);
				} else {
					marketPriceText.setText(priceSymbol + marketPrice);
					marketPriceText.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(GoodsListAdapter.class.getSimpleName(), e.getMessage());
		}
	}

	/**
	 * 根据商品状态显示售卖状态
	 * 
	 * @param info
	 * @param holder
	 */
	private void bindStockState(ProductInfoVo info, OperateViewHolder holder) {
		int stock = DecimalUtils.toInt(info.getSellableStock());
		int lockStock = DecimalUtils.toInt(info.getLockedStock());

		// Privileged items and SKU type "5" depend on locked stock alone, whatever their sellable
		// stock. Other items show as sold out when sellable stock is zero or less.
		if ("1".equals(info.getIsPrivliege()) && lockStock <= 0) {
			showUnavailable(holder);
		} else if ("5".equals(info.getSkuType()) && lockStock <= 0) {
			showUnavailable(holder);
		} else if (stock <= 0) {
			showUnavailable(holder);
		} else {
			showAvailable(holder);
		}
	}

	/**
	 * Function:不可用
	 * 
	 * 
	 * @param holder
	 */
	private void showUnavailable(OperateViewHolder holder) {
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.marketPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		// INVISIBLE rather than GONE keeps the space of the add and minus controls, so the card
		// keeps its layout.
		holder.addRemoveLayout.setVisibility(View.INVISIBLE);
		holder.soldOutLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Function:可用
	 * 
	 * 
	 * @param holder
	 */
	private void showAvailable(OperateViewHolder holder) {
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
		holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.color_ff3333));
		holder.marketPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.addRemoveLayout.setVisibility(View.VISIBLE);
		holder.soldOutLayout.setVisibility(View.GONE);
	}

	/**
	 * 
	 * Title: bindBuyNum
	 * <p>
	 * Description: 控制按钮状态
	 * 
	 * @param productInfo
	 * @param holder
	 */
	private void bindBuyNum(ProductInfoVo productInfo, OperateViewHolder holder) {
		int buyNum = 0;
		if (productInfo != null) {
			buyNum = productInfo.getBuyNum();
		}
		// A null product counts as zero, which hides the minus button and the count.
		if (buyNum > 0) {
			holder.minusButton.setVisibility(View.VISIBLE);
			holder.buyNumText.setVisibility(View.VISIBLE);
		} else {
			holder.minusButton.setVisibility(View.GONE);
			holder.buyNumText.setVisibility(View.GONE);
		}
	}

	public class OperateViewHolder extends RecyclerView.ViewHolder {

		public OperateViewHolder(View itemView, int type) {
			super(itemView);
			// The footer layout has none of these views, so for type 7 every field stays null.
			if (7 == type) {
				return;
			}
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_view);
			contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_view);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			priceText = (TextView) itemView.findViewById(R.id.tv_price);
			marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);
			// Only the product layouts have this text. The call replaces the paint's existing
			// flags with strike-through and antialiasing.
			if (marketPriceText != null) {
				marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			picture = (ImageView) itemView.findViewById(R.id.image_view);
			addRemoveLayout = (LinearLayout) itemView.findViewById(R.id.add_and_remove_layout);
			minusButton = (ImageView) itemView.findViewById(R.id.minus_img);
			addButton = (ImageView) itemView.findViewById(R.id.add_img);
			soldOutLayout = (LinearLayout) itemView.findViewById(R.id.ll_not_stock);
			buyNumText = (TextView) itemView.findViewById(R.id.product_num_tv);
		}

		RelativeLayout itemLayout;
		RelativeLayout contentLayout;
		TextView nameText;
		TextView priceText;
		TextView marketPriceText;
		ImageView picture;
		LinearLayout addRemoveLayout;
		ImageView minusButton;
		ImageView addButton;
		LinearLayout soldOutLayout;
		TextView buyNumText;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindOperate((OperateViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createColumnHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		if (hideFooter) {
			// Example: three items give 3 with the footer hidden and 4 with it shown. An empty or
			// null list gives 0 either way, so the footer never shows on its own.
			return operates == null || operates.size() == 0 ? 0 : operates.size();
		}
		return operates == null || operates.size() == 0 ? 0 : operates.size() + 1;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				// Every view wired to this listener carries a position tag. Views other than the
				// add and minus buttons, such as the picture and the whole card, report an item
				// click.
				int position = (Integer) v.getTag(R.id.position);
				if (v.getId() == R.id.add_img) {
					// 加号点击事件
					ImageView image = (ImageView) v.getTag(R.id.pic);
					actionListener.onAddClick(position, image);
				} else if (v.getId() == R.id.minus_img) {
					// 减号点击事件
					actionListener.onMinusClick(position);
				} else {
					// Item点击事件
					actionListener.onOperateItemClick(position);
				}
			}
		}
	};

	public void setActionListener(OperateActionListener listener) {
		this.actionListener = listener;
	}

	/**
	 * Used only by bindPicItem: the scale type is CENTER while loading and after a failure or
	 * cancel, and FIT_XY once the bitmap has loaded.
	 */
	private ImageLoadingListener loadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			applyScaleType(view, false);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			applyScaleType(view, false);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			applyScaleType(view, true);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			applyScaleType(view, false);
		}

		private void applyScaleType(View view, Boolean isLoaded) {
			if (view != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				if (isLoaded) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageView.setScaleType(ImageView.ScaleType.CENTER);
				}

			}
		}

	};

	/**
	 * Positions index operates directly, which holds because the footer comes last.
	 */
	public interface OperateActionListener {

		void onAddClick(int position, View animationView);

		void onMinusClick(int position);

		void onOperateItemClick(int position);
	}

}
