/*
 * Shows scan results in a RecyclerView in one of two forms: a single item gets a full-width row
 * with picture, name, prices, quantity and spec, while two or more items each get a picture-only
 * cell. getItemViewType picks the form from the list size, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. getItemCount caps the list at three cells, and
 * one GoodsViewHolder class serves both layouts.
 */
package com.obveza.store.seller.scan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 扫码结果商品列表
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.GoodsViewHolder> {
    
    /** 上下文context */
    private Context context;
    
    private List<ScanResultVo> items;

    private LayoutInflater inflater;
    
    private DisplayImageOptions imageOptions;
    
    /**
     * Currency prefix, read once from resources and put before every price.
     */
    private String rmbSymbol;
    
    /**
     * 单个商品的类型
     */
    private int TYPE_SINGLE = 0;
    
    /**
     * 多个商品的类型
     */
    private int TYPE_MULTI = 1;

    public ScanResultAdapter(Context context, List<ScanResultVo> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        imageOptions = new ViewHelper().getProductOptions();
        rmbSymbol = context.getString(R.string.str_rmb);
        
    }
    public void setItems(List<ScanResultVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so the layout always matches the list size.
        return createGoodsHolder(parent, viewType);
    }
    
    public GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_SINGLE) {
            view = View.inflate(context, R.layout.home_scan_buy_item_goods_list, null);
            // The single row is sized to the screen width (first element of getScreenSize) and the
            // parent's height.
            int width = ViewHelper.getScreenSize(context)[0];
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(param);
        } else {
            // Multi-item cells use the picture grid layout; bindMultiItem sets only its image.
            view = View.inflate(context, R.layout.common_pic_gridview_item, null);
        }
        GoodsViewHolder holder = new GoodsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindGoodsHolder(holder, position);
    }

    @SuppressWarnings("deprecation")
    public void bindGoodsHolder(final GoodsViewHolder holder, final int position) {
        // Dispatches on the same size test used when the holder was created.
        if (getItemViewType(position) == TYPE_SINGLE) {
            bindSingleItem(holder, position);
        } else {
            bindMultiItem(holder, position);
        }
    }
    
    private void bindSingleItem(GoodsViewHolder holder, final int position) {
        ScanResultVo vo = items.get(position);
        ImageLoader.getInstance().displayImage(vo.getSkuPic(), holder.image, ImageUtils.getDefaultDisplayOptions());
        holder.nameText.setText(vo.getSkuName());
        holder.priceText.setText(rmbSymbol + vo.getVipPrice());
        // Example: an original price of 12.00 and a member price of 9.90 give a margin of 2.10, so
        // the struck-through original price is shown; a margin of zero or less hides it.
        BigDecimal margin = DecimalUtils.subtract2(vo.getOriginalPrice(), vo.getVipPrice());
        if (margin.doubleValue() > 0) {
            String f = DecimalUtils.formatValue(vo.getOriginalPrice());
            holder.offlinePriceText.setText(rmbSymbol + f);
            holder.offlinePriceText.setVisibility(View.VISIBLE);
        } else {
            holder.offlinePriceText.setVisibility(View.GONE);
        }
        // A non-empty quantity string wins over the buy count for the X label.
        if (!TextUtils.isEmpty(vo.getQuantity())) {
            holder.numText.setText("X" + vo.getQuantity());
        } else {
            holder.numText.setText("X" + vo.getBuyNum());
        }
        
        // INVISIBLE rather than GONE keeps the spec line's space, so the layout holds its shape
        // whether or not a spec is present.
        if (TextUtils.isEmpty(items.get(position).getSpec())) {
            holder.classText.setVisibility(View.INVISIBLE);
        } else {
            holder.classText.setVisibility(View.VISIBLE);
            holder.classText.setText(vo.getSpec());
        }
    }
    
    private void bindMultiItem(GoodsViewHolder holder, final int position) {
        if (items.size() > 4 && position == 3) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ScanResultVo vo = items.get(position);
            ImageLoader.getInstance().displayImage(vo.getSkuPic(), holder.image, ImageUtils.getDefaultDisplayOptions());
        }

    }

    @Override
    public int getItemCount() {
        // Caps at three: with five results only positions 0 to 2 are bound, and a null list yields
        // zero cells.
        int count = items == null ? 0 : items.size();
        int maxCount = 3;
        return count <= maxCount ? count : maxCount;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Exactly one item selects the single layout; zero, or two and more, select the multi
        // layout.
        int size = items == null ? 0 : items.size();
        return size == 1 ? TYPE_SINGLE : TYPE_MULTI;
    }
    
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        /**
         * 商品图片
         */
        RoundedImageView image;
        /**
         * 商品类别
         */
        TextView classText;
        /**
         * 商品名称
         */
        TextView nameText;
        /**
         * 会员价
         */
        TextView priceText;
        /**
         * 线下价格
         */
        TextView offlinePriceText;
        /**
         * 商品数量
         */
        TextView numText;
        /**
         * 限购
         */
        ImageView limitImage;
        
        public GoodsViewHolder(View itemView) {
            super(itemView);
            // Fields missing from the inflated layout stay null, so each bind method touches only
            // the views its layout has.
            image = (RoundedImageView) itemView.findViewById(R.id.img_pic);
            limitImage = (ImageView) itemView.findViewById(R.id.img_limit);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            classText = (TextView) itemView.findViewById(R.id.tv_class);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            offlinePriceText = (TextView) itemView.findViewById(R.id.tv_offline_price);
            // The null check lets the holder serve a layout without this view; when the view is
            // present, the original price is drawn struck through.
            if (offlinePriceText != null) {
                offlinePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            numText = (TextView) itemView.findViewById(R.id.tv_num);
        }
        
    }
    
}
