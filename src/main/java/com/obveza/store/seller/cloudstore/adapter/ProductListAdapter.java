/*
 * Binds a list of ProductInfoVo items to product rows, reusing row views through
 * ProductViewHolder. getView fills the image, name, alias and purchase count and picks a stock
 * badge, while bindPrices and bindStrikePrice choose which price to show and whether a
 * struck-through comparison price appears. Add and minus taps go through one shared click
 * listener. It reads the row position from view tags and forwards it to the ColumnActionListener
 * given to setClickListener, and with no listener set, taps do nothing. updateProducts swaps the
 * data list and redraws.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.homepage.listener.ColumnActionListener;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.math.BigDecimal;
import java.util.List;

public class ProductListAdapter extends BaseAdapter{
	
    /**
     * Built once in the constructor and passed to every displayImage call, so all rows share the
     * same loading options.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Currency prefix read from string resources and put in front of every price text.
     */
    private String rmbSymbol;
	
	private List<ProductInfoVo> products;

	private Context context;
	
	private LayoutInflater inflater;

	private ColumnActionListener listener;
	
	/**
	 * One instance serves the add and minus buttons of every row. Because getView rewrites the
	 * position tag each time, a tap on a recycled row reports the row's current position. The add
	 * tap also passes the row's product ImageView, which was stored as a tag when the row was
	 * inflated.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {	
			
			if (v.getId() == R.id.add_img) {
				if (listener != null) {
					// The position tag is always set in getView before a row is shown, so the
					// unboxing cast finds an Integer.
					int pos = (Integer) v.getTag(R.id.position);
					
					ImageView productImgView = (ImageView) v.getTag(R.id.imageView);
					listener.onImageClick(productImgView, pos);
				}
			} else if (v.getId() == R.id.minus_img) {
				if (listener != null) {
					int pos = (Integer) v.getTag(R.id.position);
					listener.onItemClick(pos);
				}
			}
		}
	};
	
	/**
	 * The list is held by reference, so later changes to it show only after updateProducts or a
	 * notify call.
	 */
	public ProductListAdapter(Context context,List<ProductInfoVo> products){
		this.context = context;
		this.products = products;
		this.inflater = LayoutInflater.from(context);
		
		imageOptions = new ViewHelper().getProductOptions();
		
		rmbSymbol = context.getString(R.string.str_rmb);
	}
	
	public void updateProducts(List<ProductInfoVo> products){
		this.products = products;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the list never asks getItem or getView for a position.
		return products ==null?0:products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ProductViewHolder holder = null;
		
		// Views are looked up only when a row is first inflated, and the holder stored as the view
		// tag lets recycled rows skip findViewById.
		if(convertView == null){
			
			holder = new ProductViewHolder();
			
			convertView = inflater.inflate(R.layout.cloudstore_activity_column_goods_list_item, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.image_view);
			holder.buHuoImage = (ImageView) convertView.findViewById(R.id.bu_huo_img);
			
			holder.nameText =(TextView) convertView.findViewById(R.id.name_tv);
			holder.aliasText =(TextView) convertView.findViewById(R.id.alias_tv);
			holder.lowPriceFlag = (TextView) convertView.findViewById(R.id.low_price_flag);
			holder.priceText =(TextView) convertView.findViewById(R.id.price_tv);
			holder.originPriceText =(TextView) convertView.findViewById(R.id.origin_price_tv);
			// This sets the paint flags to exactly strike-through plus anti-alias. It is done once
			// per inflated row, so every reuse keeps the strike-through.
			holder.originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.addRemoveLayout = (LinearLayout) convertView.findViewById(R.id.add_and_remove_layout);
			
			holder.minusButton = (ImageView) convertView.findViewById(R.id.minus_img);
			holder.addButton = (ImageView) convertView.findViewById(R.id.add_img);
			holder.addButton.setOnClickListener(itemClickListener);
			holder.numText =(TextView) convertView.findViewById(R.id.product_num_tv);
			
			holder.addButton.setTag(holder);
			// The click listener gets the product image from this tag for onImageClick.
			holder.addButton.setTag(R.id.imageView, holder.productImage);
			
			holder.minusButton.setOnClickListener(itemClickListener);
			holder.minusButton.setTag(holder);
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ProductViewHolder) convertView.getTag();
		}

		// 复用的条目也要更新按钮对应的位置
		holder.addButton.setTag(R.id.position, position);
		holder.minusButton.setTag(R.id.position, position);

		ProductInfoVo pro = products.get(position);
		
		ImageLoader.getInstance().displayImage(pro.getNewUrl(),holder.productImage, imageOptions);
		
		this.bindPrices(holder, pro);
		
		holder.nameText.setText(pro.getName());
		holder.aliasText.setText(pro.getAlias());
		
		holder.numText.setText(String.valueOf(pro.getBuyNum()));
		// The count text is always updated but shown only for a positive buy count. For example, 0
		// hides both the count and the minus button, leaving only add.
		if (pro.getBuyNum()>0){
			holder.numText.setVisibility(View.VISIBLE);
			holder.minusButton.setVisibility(View.VISIBLE);
		}else{
			holder.numText.setVisibility(View.GONE);
			holder.minusButton.setVisibility(View.GONE);
		}
		
		int stock = DecimalUtils.toInt(pro.getLockedStock());
		int sellableStock = DecimalUtils.toInt(pro.getSellableStock());
		// The badge is made visible first and hidden only in the last branch, because a recycled
		// row may still carry either state.
		holder.buHuoImage.setVisibility(View.VISIBLE);
		
		// Branch order decides the badge. For example, a privilege item with locked stock 5 and
		// sellable stock 0 shows the sold-out image, not the restocking one, because this test
		// runs before the sellable-stock test.
		if("1".equals(pro.getIsPrivliege()) && (stock <=0 || sellableStock <= 0)){
			// 特权商品且锁定库存或可售库存小于等于0的商品为抢光
			holder.buHuoImage.setImageResource(R.mipmap.cloudstore_loot_all);
			holder.addRemoveLayout.setVisibility(View.GONE);
		} else if ("5".equals(pro.getSkuType()) && stock <=0) {
			// SKU类型为5且锁定库存小于等于0的商品为抢光
			holder.buHuoImage.setImageResource(R.mipmap.cloudstore_loot_all);
			holder.addRemoveLayout.setVisibility(View.GONE);
		} else if (sellableStock <= 0){
			// 可用库存小于等于0的商品为补货中
			holder.buHuoImage.setImageResource(R.mipmap.cloudstore_icon_buyin);
			holder.addRemoveLayout.setVisibility(View.GONE);
		}else{
			holder.buHuoImage.setVisibility(View.GONE);
			holder.addRemoveLayout.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Uses the low price with the online price as its comparison only when the low-price flag is
	 * "1" and locked stock is positive. Otherwise it shows the online price against the market
	 * price. Commas are stripped from the main price text.
	 */
	private void bindPrices(ProductViewHolder holder, ProductInfoVo product) {
		DecimalUtils.parseDecimal(product.getSellableStock()).intValue();
		int lockedStock = DecimalUtils.parseDecimal(product.getLockedStock()).intValue();

		// Example: flag "1" with locked stock 0 takes the else branch, so the low-price tag is
		// hidden and the online price is shown.
		if("1".equals(product.getIsLowPrice()) && lockedStock > 0) {
			holder.lowPriceFlag.setVisibility(View.VISIBLE);
			holder.priceText.setText(rmbSymbol + product.getLowPrice().replace(",", ""));
			holder.originPriceText.setText(rmbSymbol + product.getOnlinePrice().replace(",", ""));
			// bindStrikePrice then either hides this view or replaces the text just set with the
			// comparison price.
			bindStrikePrice(holder.originPriceText, product.getLowPrice(), product.getOnlinePrice());
		} else {
			holder.lowPriceFlag.setVisibility(View.GONE);
			holder.priceText.setText(rmbSymbol + product.getOnlinePrice().replace(",", ""));
			bindStrikePrice(holder.originPriceText, product.getOnlinePrice(), product.getMarketPrice());
		}
		
	}
	
	/**
	 * Hides the view when the comparison price is empty or not above the price, comparing both
	 * with commas removed. For example, price "1,200" and comparison "1,500" compare as 1200 <
	 * 1500, so the view shows the currency prefix plus "1,500" with its comma kept. Any exception
	 * during parsing is logged and leaves the view unchanged.
	 */
	private void bindStrikePrice(TextView tv, String price, String marketPrice) {
		try {
			if (TextUtils.isEmpty(marketPrice)) {
				tv.setVisibility(View.GONE);
			} else {
				BigDecimal price2 = DecimalUtils.parseDecimal(price.replace(",", ""));
				double marketPrice2 = DecimalUtils.parseDecimal(marketPrice.replace(",", "")).doubleValue();

				if (marketPrice2 <= price2.doubleValue()) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText(rmbSymbol + marketPrice);
					tv.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(GoodsListAdapter.class.getSimpleName(),e.getMessage());
		}
	}
	
	class ProductViewHolder{
		
		private TextView nameText;
		
		private TextView aliasText;
		
		private TextView priceText;
		
		private TextView originPriceText;
		
		private TextView lowPriceFlag;
		
		private ImageView buHuoImage;
		
		private LinearLayout addRemoveLayout;
		
		private ImageView minusButton;
		
		private ImageView addButton;
		
		private TextView numText;
		
		private ImageView productImage;
	}
	
	/**
	 * Can be called at any time; passing null turns taps into no-ops.
	 */
	public void setClickListener(ColumnActionListener listener) {
		this.listener = listener;
	}
}
