/*
 * Binds a list of ProductVo entries to list rows that show each product's picture, unit price,
 * quantity and subtotal, with the currency symbol put in front of both amounts. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, so the child views are looked up only
 * when a row is first inflated. The divider is hidden on the last row and shown on every other
 * row.
 */
package com.obveza.store.seller.pay.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 商品适配器
 */
public class GoodsAdapter extends BaseAdapter {

	/**
	 * 商品集合
	 */
	private List<ProductVo> products;
	
	private Context context;
	
	private ViewHelper helper;
	
	/**
	 * 货币符号
	 */
	private String currencySymbol;
	
	/**
	 * 加载器
	 */
	private LayoutInflater inflater;
	
	public GoodsAdapter(Context context, List<ProductVo> products) {
		this.context = context;
		this.products = products;
		this.helper = new ViewHelper();
		// The symbol is read once here, so binding a row only joins strings and does no resource
		// lookup.
		this.currencySymbol = context.getString(R.string.str_rmb);
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id follows the row's place and not a particular product.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view, and its holder is stored
			// in the tag for later reuse.
			convertView = inflater.inflate(R.layout.common_pay_goods_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			
			// A recycled row already carries the holder from its first inflation, so its views are
			// rebound without lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		
		ProductVo product = this.products.get(position);
		
		ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(), holder.picture, ImageUtils.getDefaultDisplayOptions());
		holder.unitPrice.setText(currencySymbol + product.getUnitPrice());
		// For example, a quantity of 3 is shown as "x3".
		holder.quantity.setText("x" + product.getQuantity());
		holder.subtotal.setText(currencySymbol + product.getSkuActualAmount());
		
		// With 4 products, position 3 is the last row and hides its divider. Both branches set the
		// visibility because a recycled row keeps whatever state its previous position left.
		if (products.size() - 1 == position) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 商品视图结构
	 */
	class ViewHolder {
		
		/**
		 * 商品图片
		 */
		ImageView picture;
		
		/**
		 * 商品单价
		 */
		TextView unitPrice;
		
		/**
		 * 商品数量
		 */
		TextView quantity;
		
		/**
		 * 小计
		 */
		TextView subtotal;
		
		/**
		 * 分隔线
		 */
		View divider;
		
		/**
		 * Runs once for each inflated row; the ids must exist in common_pay_goods_item.
		 */
		public ViewHolder(View convertView) {
			picture = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			unitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
			quantity = (TextView) convertView.findViewById(R.id.tv_num);
			subtotal = (TextView) convertView.findViewById(R.id.tv_subtotal);
			divider = convertView.findViewById(R.id.list_line);
		}
	}
}
