/*
 * Shows an order's products as compact rows with a picture, a name and a price-and-quantity line
 * built by OrderTextUtils.formatPriceSpec. Rows are recycled with a ProductListHolder kept in the
 * view tag, so each bind only reassigns the three views.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: OrderProductSimpleAdapter <BR>
 * Function: 订单商品列表Adapter. <BR>
 */
public class OrderProductSimpleAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount then
     * reports zero.
     */
    private List<ProductVo> products = new ArrayList<ProductVo>();
    
    private LayoutInflater inflater;
    
    private Context context;
    
    /**
     * Creates a new instance of OrderProductSimpleAdapter.
     */
    public OrderProductSimpleAdapter(Context context, List<ProductVo> products) {
        this.context = context;
        this.products = products;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductListHolder holder = null;
        
        // View lookups run only when a row is inflated; recycled rows take the holder from their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_product_list_item, null);
            holder = new ProductListHolder();
            holder.productPic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price_x_num);
            convertView.setTag(holder);
        } else {
            holder = (ProductListHolder) convertView.getTag();
        }
        ProductVo product = products.get(position);
        // Only the newer main picture URL is used, with no fallback.
        ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(), holder.productPic, ImageUtils.getDefaultDisplayOptions());
        holder.nameText.setText(product.getSkuName());
        // The quantity goes in as the string from getQuantityStr.
        String formatPrice = OrderTextUtils.formatPriceSpec(context, product.getUnitPrice(), product.getUnit(), product.getQuantityStr());
        holder.priceText.setText(formatPrice);
        return convertView;
    }

    /**
     * ClassName: ProductListHolder <BR>
     * Function: 订单商品列表ViewHolder. <BR>
     */
    class ProductListHolder {

        ImageView productPic;

        TextView nameText;

        TextView priceText;
    }
}
