/*
 * Fills a list view with the user's collected goods: each row shows a picture, name, store name,
 * current price and a struck-through original price. The list is supplied in the constructor and
 * swapped by updateGoods, which asks the list to redraw. getView reuses recycled row views through
 * a ViewHolder, so each row is inflated once and only rebound afterwards. Images load
 * asynchronously with one shared set of display options built in the constructor.
 */
package com.obveza.store.seller.my.collect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.seller.my.collect.vo.GoodsVo;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 商品收藏适配器
 *
 */
public class GoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch reference overwritten on every getView call; it only holds the item being bound at
     * that moment.
     */
    private GoodsVo goods;
    
    /** 商品收藏列表集合 */
    private List<GoodsVo> goodsList;
    
    private DisplayImageOptions displayOptions;
    
    /**
     * 构造函数
     * @param context 上下文
     * @param goodsList 商品列表集合
     */
    public GoodsAdapter(Context context, List<GoodsVo> goodsList) {
        super();
        this.context = context;
        this.goodsList = goodsList;
        // The default product image covers loading, an empty URL and a failed load; resetting
        // before loading stops a recycled row from briefly showing the previous item's picture,
        // and RGB_565 uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.common_product_default)
                .showImageForEmptyUri(R.mipmap.common_product_default).showImageOnFail(R.mipmap.common_product_default)
                .resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * 更新商品收藏集合
     *
     * @param goodsList 商品集合
     */
    public void updateGoods(List<GoodsVo> goodsList) {
        // Stores the caller's list itself, not a copy, and a null list is allowed because getCount
        // treats it as empty.
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView and getItem are never asked for a position.
        return goodsList == null ? 0 : goodsList.size();
    }
    
    @Override
    public Object getItem(int position) {
        // No bounds or null check; the list view only asks for positions below getCount.
        return goodsList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item when the list is replaced.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved
        // with setTag gives back the already found child views.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout's own layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_goods_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.img_goods_pic);// 商品图片
            holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);// 商品名称
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);// 商家名称
            holder.newPrice = (TextView) convertView.findViewById(R.id.tv_new_price);// 现价
            holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_old_price);// 原价
            // The strike-through is set once when the row is inflated and stays on the view
            // through reuse.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.norms = (TextView) convertView.findViewById(R.id.tv_norms);// 商品规格
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        goods = goodsList.get(position);
        // For a null entry the row's views are left as they are, which for a recycled view means
        // whatever the earlier item set.
        if(goods != null){
            String goodsName = goods.getGoodsName();
            String onlinePrice = goods.getOnlinePrice();
            String marketPrice = goods.getMarketPrice();
            String storeName = goods.getStoreName();
            String newImgUrl = goods.getNewImgUrl(); 
            // 展示图片
            ImageLoader.getInstance().displayImage(newImgUrl, holder.pic, displayOptions);
            // 商家名称
            holder.shopName.setText(storeName);
            // 原价
            ViewHelper.setPriceText(holder.oldPrice, holder.oldPrice, context, marketPrice);
            // 现价
            ViewHelper.setPriceText(holder.newPrice, holder.newPrice, context, onlinePrice);
            // 商品名称
            holder.name.setText(goodsName);
            // TODO: 缺少商品规格
        }
        return convertView;
    }
    
    /**
     * 内部类， 便于复用视图
     */
    class ViewHolder {
        /**
         * Caches the child views found at inflation so rebinding avoids repeated findViewById
         * lookups.
         */
        ImageView pic; // 商品图片
        TextView name; // 商品名称
        TextView shopName; // 商家名称
        TextView newPrice; // 现价
        TextView oldPrice; // 原价
        TextView norms; // 商品规格
    }
}
