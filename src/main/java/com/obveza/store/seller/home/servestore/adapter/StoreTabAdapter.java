/*
 * Shows service stores as horizontal tabs in a RecyclerView. Each tab has a logo, a name, a
 * recommended flag and an underline. The first tab loads its logo with its own options and
 * placeholder, and every other tab uses ViewHelper's shop-logo options. Highlighting follows each
 * store object's isSelect flag. A tap calls StoreTabListener with the item view and the position
 * the holder was bound at, but only on holders bound after the listener was set.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.seller.home.servestore.vo.ServeStoreVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

/** 服务店铺Tab Adapter
 */
public class StoreTabAdapter extends RecyclerView.Adapter<StoreTabAdapter.StoreTabHolder> {
    
    /**
     * Read during binding. Rows bound while it is null get no click handler.
     */
    private StoreTabListener listener;

    /**
     * Created once from the context and used to inflate each tab.
     */
    private LayoutInflater inflater;

    /** 服务店铺数据源 */
    private List<ServeStoreVo> stores;

    /**
     * Kept but not read in any of the methods here.
     */
    private android.content.Context context;

    /**
     * Options for the first tab's logo. The same placeholder covers loading, empty URI and
     * failure. Images are scaled exactly and decoded as RGB_565.
     */
    private DisplayImageOptions options;

    /**
     * Supplies the shop-logo options used for every tab after the first.
     */
    private ViewHelper viewHelper;

    /**
     * 构造函数
     */
    public StoreTabAdapter(Context context, List<ServeStoreVo> stores) {
        // The store list must not be null, because getItemCount calls size on it directly.
        inflater = LayoutInflater.from(context);
        this.stores = stores;
        this.context = context;
        viewHelper = new ViewHelper();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.home_servestore_all)
                .showImageForEmptyUri(R.mipmap.home_servestore_all).showImageOnFail(R.mipmap.home_servestore_all)
                .resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * 设置数据
     * @param stores 数据
     */
    public void setData(List<ServeStoreVo> stores) {
        // Replaces the list and redraws every tab.
        this.stores = stores;
        notifyDataSetChanged();
    }
    
    @Override
    public StoreTabHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates against the parent without attaching it, so the XML layout parameters apply.
        View itemView =
                inflater.inflate(R.layout.home_servestore_item_store_list, viewGroup, false);
        StoreTabHolder holder = new StoreTabHolder(itemView);
        // Child views are found here because the StoreTabHolder constructor only calls super.
        holder.logo = (ImageView) itemView.findViewById(R.id.img_logo);
        holder.name = (TextView) itemView.findViewById(R.id.tv_name);
        holder.flag = (TextView) itemView.findViewById(R.id.tv_flag);
        holder.lineView = itemView.findViewById(R.id.view_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StoreTabHolder holder, final int position) {
        // The click handler is attached during binding, so a listener set later reaches a row only
        // after that row is bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    listener.onStoreTabClick(holder.itemView, position); 
                }
            });
        }
        
        // 第一项使用单独的默认图片配置
        if (position == 0) {
            // The first tab uses the options built in the constructor, with its own placeholder
            // image.
            ImageLoader.getInstance().displayImage(stores.get(position).getNewStoreLogoUrl(), holder.logo, options);
        } else {
            ImageLoader.getInstance().displayImage(stores.get(position).getNewStoreLogoUrl(), 
                    holder.logo, viewHelper.getShopLogoOptions());
        }
        
        // 是否推荐商家
        if ("1".equals(stores.get(position).getIsRecommend())) {
            // The recommended flag shows only when isRecommend is "1".
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        holder.name.setText(stores.get(position).getStoreName());
        // A selected store gets a selected name and a visible underline. Both are reset in the
        // else branch for recycled holders.
        if (stores.get(position).isSelect()) {
            holder.name.setSelected(true);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.name.setSelected(false);
            holder.lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list. A null list here would throw.
        return stores.size();
    }
    
    /**  服务店铺Tab监听 */
    public interface StoreTabListener {

        /** 店铺选择  */
        void onStoreTabClick(View itemView, int storePosition);
    }
    
    /**
     * Set it before the tabs are bound, or call setData again afterwards so existing rows pick it
     * up.
     */
    public void setOnStoreTabListener(StoreTabListener listener) {
        this.listener = listener;
    }

    /**
     * 店铺列表ViewHolder
     */
    public static class StoreTabHolder extends RecyclerView.ViewHolder {
        
        /** 店铺LOGO */
        ImageView logo;

        /** 店铺名称 */
        TextView name;

        /** 是否推荐 */
        TextView flag;
        
        /** 选中状态横线 */
        View lineView;
        
        /**
         * Only wraps the item view; onCreateViewHolder assigns the child fields.
         */
        public StoreTabHolder(View itemView) {
            super(itemView);
            
        }
    }
}
