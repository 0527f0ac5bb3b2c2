/*
 * Lists the products of one order's details. It picks a post-style or a normal row layout from
 * orderType and shows, for each product, price, quantity, spec, coupon, a struck-through original
 * price and an after-sale button. Rows are recycled through the ProductViewHolder kept in the view
 * tag. The row position is written under R.id.position on the row, its root layout and the refund
 * button. One shared onClickListener turns clicks on those views into
 * OnProductActionListener.onAction calls. orderType drives the layout choice, the coupon
 * visibility and the price format, so setOrderType should be called before the list draws.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: OrderProductAdapter <BR>
 * Function: 订单商品列表 Adapter. <BR>
 */
public class OrderProductAdapter extends BaseAdapter {

    private List<ProductVo> products;

    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    private OnProductActionListener listener;

    private ViewHelper textHelper;

    private String rmbSymbol;

    /**
     * Compared with "5" in updateRefundButton; the refund button is shown only for that status.
     */
    private String orderStatus;

    /**
     * Null until setOrderType is called. isRefunding and the "6" checks read it again on every
     * bind.
     */
    private String orderType;

    private final int postViewType = 1;

    private final int normalViewType = 0;
    
    /**
     * Creates a new instance of OrderProductAdapter.
     */
    public OrderProductAdapter(List<ProductVo> products, Context context, String orderStatus) {
        this.orderStatus = orderStatus;
        this.products = products;
        this.context = context;
        this.textHelper = new ViewHelper();
        this.displayOptions = ImageUtils.getDefaultDisplayOptions();
        this.inflater = LayoutInflater.from(context);
        rmbSymbol = this.context.getString(R.string.str_rmb);
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    /**
     * @param orderType the orderType to set
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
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
    public int getItemViewType(int position) {
        // Depends only on orderType, so every row gets the same type.
        return OrderTextUtils.isRefunding(orderType) ? postViewType : normalViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ProductViewHolder holder = null;
        // A new row takes its layout from the current type and gets the shared click listener;
        // later binds reuse the holder stored in the tag.
        if (convertView == null) {
            if(type == postViewType){
                convertView = inflater.inflate(R.layout.my_order_common_details_product_post_item, null);
            } else {
                convertView = inflater.inflate(R.layout.my_order_common_details_product_item, null);
            }
            convertView.setOnClickListener(onClickListener);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        final ProductVo product = products.get(position);
        // Only the newer main picture URL is used here, with no fallback.
        ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(),
                holder.productPic, displayOptions);
        final String skuName = product.getSkuName();
        holder.nameText.setText(skuName);
        String specValue = product.getPropertiesIndb();
        if(!TextUtils.isEmpty(specValue)){
            holder.specText.setVisibility(View.VISIBLE);
            String text = CommonUtils.getFormattedString(context, R.string.goods_spec_value, new Object[]{specValue});
            holder.specText.setText(text);
        } else {
            holder.specText.setVisibility(View.GONE);
        }
        
        String couponPrice = product.getPreferentialPrice();
        // The coupon line appears only when the preferential price parses above zero and the order
        // is not refunding. For example, "3.50" shows it and "0" hides it.
        if(DecimalUtils.parseDecimal(couponPrice).doubleValue() > 0 && !OrderTextUtils.isRefunding(orderType)){
            holder.couponText.setVisibility(View.VISIBLE);
            String text = CommonUtils.getFormattedString(context, R.string.already_coupon_price, new Object[]{couponPrice});
            holder.couponText.setText(text);
        } else {
            holder.couponText.setVisibility(View.GONE);
        }
        
        final String unitPrice = product.getUnitPrice();
        final String unit = product.getUnit();
        
        // Example: unitPrice "12.00" and unit "kg" give "12.00/kg", which is then prefixed with
        // the currency symbol. For orderType "6", salePrice replaces the whole value and the unit
        // is dropped.
        String formatPrice = unitPrice;
        if (!TextUtils.isEmpty(unit)) {
            formatPrice = unitPrice + "/" + unit;
        }
        if("6".equals(orderType)){
            formatPrice = product.getSalePrice();
        }
        holder.priceText.setText(CommonUtils.concat(new String[]{rmbSymbol, formatPrice}));
        final String num = product.getQuantityStr();
        holder.numText.setText(CommonUtils.concat(new String[]{"", num}));
        if("6".equals(orderType) && holder.marketPriceText != null){
            String originPrice = product.getOriginalPrice();
            // The original price appears only when it is above the sale price. For example,
            // original "20" and sale "15" give a balance of 5, so the struck-through "20" is
            // shown.
            double balance = DecimalUtils.subtract2(originPrice, product.getSalePrice()).doubleValue();
            
            if(balance > 0){
                holder.marketPriceText.setText(rmbSymbol + originPrice);
                holder.marketPriceText.setVisibility(View.VISIBLE);
           } else {
               holder.marketPriceText.setVisibility(View.GONE);
           }
        }
        
        // Guarded because the activity-type view may be absent from the inflated layout.
        if(holder.actTypeText != null){
            String actType = product.getActivityTypeStr();
            ViewHelper.setTextOrHide(actType, holder.actTypeText, holder.actTypeText);
        }
        
        updateRefundButton(product, holder.refundButton);
        holder.refundButton.setTag(R.id.position, position);
        holder.rootLayout.setTag(R.id.position, position);
        
        // Only the last row hides its divider. With 3 products, rows 0 and 1 show it and row 2
        // does not.
        if (position < products.size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.refundButton.setTag(R.id.position, position);
        // The row view is tagged as well, so a click on the row, its root layout or the button
        // each resolves to the product.
        convertView.setTag(R.id.position, position);
        return convertView;
    }
    
    /**
     * The button appears only when orderStatus is "5"; its label then follows the guarantee and
     * refund status. Examples: guarantee "1" with refund "-1" shows apply_refund; guarantee "0"
     * with refund "6" shows refund_status_done; refund "3" hides the button.
     */
    public void updateRefundButton(ProductVo product, Button refundButton){
        if ("5".equals(orderStatus)) {
            refundButton.setVisibility(View.VISIBLE);
            String refund = product.getRefundStatus();
            String guarantee = product.getServiceAssurance();
             //商品可以申请售后且售后状态为空或者-1时显示申请售后按钮
            if(!TextUtils.isEmpty(guarantee) && !"0".equals(guarantee) && (TextUtils.isEmpty(refund) || "-1".equals(refund))){
                refundButton.setText(R.string.apply_refund);
           } else if ("6".equals(refund)) {
                refundButton.setText(R.string.refund_status_done);
            } else if ("1".equals(refund)) {
                refundButton.setText(R.string.refund_apply_already_cancel);
            } else if ("0".equals(refund) || "2".equals(refund) || "4".equals(refund) || "5".equals(refund) || "8".equals(refund)) {
                refundButton.setText(R.string.order_refund_ing);
            } else {
                refundButton.setVisibility(View.GONE);
            }
        } else {
            refundButton.setVisibility(View.GONE);
        }
    }

    /**
     * ClassName: ProductViewHolder <BR>
     * Function: ListView ViewHolder. <BR>
     */
    class ProductViewHolder {

        View rootLayout;

        ImageView productPic;

        TextView nameText;

        TextView specText;

        TextView priceText;;
        
        TextView marketPriceText;
        
        TextView numText;
        
        TextView actTypeText;
        
        TextView couponText;
        
        Button refundButton;

        View dividerView;
        
        /**
         * Every child is looked up once per inflated row. marketPriceText gets the strike-through
         * flag here, so both layouts need tv_market_price. The button and the root layout share
         * the click listener.
         */
        public ProductViewHolder(View layout){
            rootLayout = layout.findViewById(R.id.rl_single_product);
            productPic = (ImageView) layout.findViewById(R.id.iv_product_pic);
            specText = (TextView) layout.findViewById(R.id.tv_product_spec);
            nameText = (TextView) layout.findViewById(R.id.tv_product_name);
            priceText = (TextView) layout.findViewById(R.id.tv_price);
            marketPriceText = (TextView) layout.findViewById(R.id.tv_market_price);
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
            numText = (TextView) layout.findViewById(R.id.tv_num);
            actTypeText = (TextView) layout.findViewById(R.id.tv_act_type);
            couponText= (TextView) layout.findViewById(R.id.tv_coupon_price);
            refundButton = (Button) layout.findViewById(R.id.btn_apply_refund);
            refundButton.setOnClickListener(onClickListener);
            rootLayout.setOnClickListener(onClickListener);
            dividerView = layout.findViewById(R.id.line_two);
        }
        
    }

    /** 监听器 **/
    private OnClickListener onClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            // Views without a position tag are ignored; where the tag is set, it holds the Integer
            // row index.
            if (v.getTag(R.id.position) == null)
                return;
            if (listener != null) {
                int position = (Integer) v.getTag(R.id.position);
                // The clicked view's id tells the listener which control was pressed, for example
                // btn_apply_refund or the row layout.
                listener.onAction(v.getId(), position, products.get(position));
            }
        }
        
    };
    /**
     * ClassName: OnProductActionListener <BR>
     * Function: 商品事件监听. <BR>
     */
    public interface OnProductActionListener {

        /**
         * actionId is the id of the clicked view and position is the row index of the product.
         */
        void onAction(int actionId, int position, ProductVo product);
    }
}
