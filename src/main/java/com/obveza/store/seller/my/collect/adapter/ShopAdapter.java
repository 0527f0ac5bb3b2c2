/*
 * Fills a list view with the user's collected shops: each row shows a logo, shop name, business
 * hours and address. The list comes from the constructor and is replaced by updateShops, which
 * triggers a redraw. getView inflates a new row on every call and binds one shop into it, copying
 * the shop's fields into adapter-level variables first. Logos load asynchronously with display
 * options built once in the constructor.
 */
package com.obveza.store.seller.my.collect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.seller.my.collect.vo.ShopsVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 商家收藏适配器
 *
 */

public class ShopAdapter extends BaseAdapter {
    private Context context;
    private ShopsVo shop;
    
    /** 商家集合 */
    private List<ShopsVo> shops;
    /**
     * These fields, like shop, are overwritten on each getView call and carry only the row being
     * bound.
     */
    private String logoUrl;
    private String storeName;
    private String serviceStartTime;
    private String serviceEndTime;
    private String address;
    private String keyword;
    private DisplayImageOptions displayOptions;
    
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ShopAdapter(Context context, List<ShopsVo> shops) {
        super();
        this.context = context;
        this.shops = shops;
        // Same image options as the goods list: the default product image for loading, empty URL
        // and failure, with memory and disk caching.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.common_product_default)
                .showImageForEmptyUri(R.mipmap.common_product_default).showImageOnFail(R.mipmap.common_product_default)
                .resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * 更新商户集合
     *
     * @param shops 商户集合
     */
    public void updateShops(List<ShopsVo> shops) {
        // Keeps the caller's list reference, and null is allowed since getCount returns 0 for it.
        this.shops = shops;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return shops == null ? 0 : shops.size();
    }
    
    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // convertView is replaced on every call, so each row starts from the layout's defaults and
        // any text not set below keeps its layout value.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_shop_item, null);
        holder.pic = (ImageView) convertView.findViewById(R.id.img_shop_pic);
        holder.name = (TextView) convertView.findViewById(R.id.tv_shop_name);
        holder.time = (TextView) convertView.findViewById(R.id.tv_shop_time);
        holder.address = (TextView) convertView.findViewById(R.id.tv_address);
        convertView.setTag(holder);
        shop = shops.get(position);
        if(null!=shop){
        	logoUrl= shop.getNewLogoUrl();
        	storeName= shop.getStoreName();
        	serviceStartTime= shop.getServiceStartTime();
        	serviceEndTime= shop.getServiceEndTime();
        	address= shop.getAddress();
        	// 展示店铺封面图片
            ImageLoader.getInstance().displayImage(shop.getNewLogoUrl(), holder.pic, displayOptions);
            // The name is written only when non-empty, so an empty name leaves the layout's
            // default text.
            if(!CommonUtils.isEmptyText((CharSequence) storeName)){
            	holder.name.setText(storeName);
            }
            // Hours are shown if either time is present.
            if (!CommonUtils.isEmptyText((CharSequence) serviceStartTime) || !CommonUtils.isEmptyText((CharSequence) serviceEndTime)) {
            	// The 1 and 2 are minimum widths, not argument positions; arguments are used in
            	// order, and widths only pad shorter strings, so "08:00" and "22:00" give
            	// "营业时间：08:00 - 22:00".
            	String businessHours = String.format("营业时间：%1s - %2s", serviceStartTime, serviceEndTime);
                holder.time.setText(businessHours);
            }
            if(!CommonUtils.isEmptyText((CharSequence) address)){
            	holder.address.setText(address);
            }
        }
        return convertView;
    }
    
    /**
     * 内部类，持有列表项视图
     */
    class ViewHolder {
        ImageView pic; // 商家图片
        TextView name; // 商家名称
        TextView time; // 商家营业时间
        TextView address; // 商家地址
    }
}
