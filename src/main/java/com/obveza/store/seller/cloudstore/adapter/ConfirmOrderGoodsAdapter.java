/*
 * Binds the goods of an order being confirmed to list rows. Each row is inflated once and then
 * recycled through a view holder kept in its tag. getView fills in the image, name, price with the
 * currency prefix, the quantity, a limit badge and an optional properties line. setGoods swaps the
 * list and redraws, and a null list counts as zero rows.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * Description: 确认订单商品列表适配器
 */
public class ConfirmOrderGoodsAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to read the currency string.
	 */
	private Context context;
	/**
	 * Backing list, which may be null; getCount then reports zero rows.
	 */
	private List<ConfirmOrderGoodsDetailsVo> goods;

	/**
	 * Supplies the display options passed to ImageLoader for every picture.
	 */
	private ViewHelper imageUtil;

	public ConfirmOrderGoodsAdapter(Context context, List<ConfirmOrderGoodsDetailsVo> goods) {
		this.context = context;
		this.goods = goods;
		imageUtil = new ViewHelper();
	}

	/**
	 * 
	 * @Description: 设置数据,并刷新界面
	 * 
	 * @param goods
	 * 
	 */
	public void setGoods(List<ConfirmOrderGoodsDetailsVo> goods) {
		// Keeps the caller's list reference without copying it.
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never asks getItem or getView for an
		// item.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only for a freshly inflated row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cloudstore_item_buy_goods_list, null);
			// 商品图片
			viewHolder.picView = (RoundedImageView) convertView.findViewById(R.id.img_pic);
			// 限购标签
			viewHolder.limitView = (ImageView) convertView.findViewById(R.id.img_limit);
			// 商品名称
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			// 商品所属类别的名称
			viewHolder.classView = (TextView) convertView.findViewById(R.id.tv_class);
			// 商品价格
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			// 商品数量
			viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			// Storing the holder lets the else branch skip findViewById on reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ConfirmOrderGoodsDetailsVo goodsDetailsVo= goods.get(position);
		
		// Loads the main picture into picView asynchronously, using the shared product options.
		ImageLoader.getInstance().displayImage(goodsDetailsVo.getMainPicUrl(), viewHolder.picView, imageUtil.getProductOptions());
		// 商品名称
		viewHolder.nameView.setText(goodsDetailsVo.getName());
		// 商品现价
		viewHolder.priceView.setText(context.getString(R.string.str_rmb) + goodsDetailsVo.getOnlinePrice());
		// 数量
		viewHolder.numView.setText("X" + goodsDetailsVo.getQuantity());
		// 是否限购显示
		if (DecimalUtils.parseDecimal(goodsDetailsVo.getTradeMax()).intValue() > 0) {
			// The badge shows when the trade maximum parses to an integer above zero, e.g. "3"
			// shows it and "0" hides it. Both branches set visibility because a recycled row keeps
			// its previous state.
			viewHolder.limitView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.limitView.setVisibility(View.GONE);
		}
		
		// Null or empty properties hide the line; otherwise it is made visible again and filled,
		// which undoes GONE left by a recycled row.
		if(TextUtils.isEmpty(goodsDetailsVo.getPropertiesIndb())){
			viewHolder.classView.setVisibility(View.GONE);
		}else{
			viewHolder.classView.setVisibility(View.VISIBLE);
			viewHolder.classView.setText(goodsDetailsVo.getPropertiesIndb());
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row.
	 */
	class ViewHolder {
		// 商品图片
		RoundedImageView picView;
		// 限购标签
		ImageView limitView;
		// 产品名称
		TextView nameView;
		// 分类名称
		TextView classView;
		// 现有价格
		TextView priceView;
		// 产品数量
		TextView numView;
	}

}
