/*
 * Backs a list of scanned goods whose rows can be swiped open to reveal a delete button, with plus
 * and minus buttons for quantity. fillItemView binds each row from items, resets the swipe state
 * and tags the delete, minus and plus views with the row position. One shared click listener reads
 * that tag and reports the action to an OnItemOperateListener. The adapter never edits items
 * itself; changes reach it only through setItems.
 */
package com.obveza.store.seller.scan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.view.swipelayout.SwipeAdapter;
import com.obveza.store.seller.common.view.swipelayout.SwipeLayout;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 可侧滑删除的扫码结果列表
 */
public class SwipeScanAdapter extends SwipeAdapter {
    
    /** 上下文context */
    private Context context;
    
    private ViewHelper helper;
    
    private List<ScanResultVo> items;
    

    
    private View currentView = null;
    
    private String rmbSymbol;
    
    /**
     * Receives delete, add and minus actions; while it is null the buttons only close the row.
     */
    private OnItemOperateListener listener;
    


    public SwipeScanAdapter(Context context, List<ScanResultVo> items) {
        super();
        this.context = context;
        this.items = items;
        rmbSymbol = context.getString(R.string.str_rmb);
        helper = new ViewHelper();
    }
    public void setItems(List<ScanResultVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row reports the same swipe layout id, whatever the position.
        return R.id.scan_result_layout;
    }
    @Override
    public View createItemView(int position, ViewGroup parent) {
        currentView =  View.inflate(context, R.layout.home_scan_result_item, null);
        return currentView;
    }
    @Override
    public void fillItemView(final int position, View view) {
        SwipeLayout swipeLayout = (SwipeLayout) view;
        // Recycled rows may still be swiped open, so each fill closes the layout first.
        swipeLayout.close(false, true);
        // A new holder is built on every fill, so the views are looked up again each time.
        final SwipeViewHolder holder = new SwipeViewHolder(view);

        ScanResultVo vo = items.get(position);
        String url = vo.getSkuPic();
        Object object = holder.image.getTag();
        // The image tag stores the last URL loaded into this view; a recycled row showing the same
        // URL skips the reload.
        if (object == null || !object.toString().equals(url)) {
            holder.image.setTag(url);
            ImageLoader.getInstance().displayImage(url, holder.image, ImageUtils.getDefaultDisplayOptions());
        }
        holder.nameText.setText(vo.getSkuName());
        String oldPrices = vo.getOriginalPrice();
        setMarketPrice(holder.marketPriceText, vo.getVipPrice(), oldPrices);
        holder.priceText.setText(CommonUtils.concat(rmbSymbol + vo.getVipPrice()));
       
        ViewHelper.setTextOrHide(vo.getSpec(), holder.classText, holder.classText);
        
        // Example: a count of 3 shows "3" with the minus button; 1 shows "1" without it, so minus
        // cannot take the count below one from this screen; 0 or less shows empty text and no
        // minus.
        int num = vo.getBuyNum();
        if (num >= 1) {
            holder.goodsNumText.setText(String.valueOf(vo.getBuyNum()));
            if (num > 1) {
                holder.subImage.setVisibility(View.VISIBLE);
            } else {
                holder.subImage.setVisibility(View.GONE);
            }
            
        } else {
            holder.goodsNumText.setText("");
            holder.subImage.setVisibility(View.GONE);
        }
        
        // The divider under the last row is INVISIBLE, which keeps its space.
        if(position == items.size() -1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Position tags under R.id.position let the one shared listener know which row was
        // clicked; they are refreshed on every fill because rows are reused.
        holder.deleteText.setTag(R.id.position, position);
        holder.subImage.setTag(R.id.position, position);
        holder.addImage.setTag(R.id.position, position);
        

        holder.deleteText.setOnClickListener(clickListener);
        holder.subImage.setOnClickListener(clickListener);
        holder.addImage.setOnClickListener(clickListener);

        // 删除按钮高度与条目高度一致
        holder.rootView.post(new Runnable() {

            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = holder.deleteText.getLayoutParams();
                layoutParams.height = holder.rootView.getHeight();
                holder.deleteText.setLayoutParams(layoutParams);
            }
        });

    }


    
    /**
     * 设置非会员价
     * @param price 会员价
     */
    private void setMarketPrice(TextView textView, String price, String oldPrices) {
        try {
            // An empty original price hides the struck-through text without parsing.
            if (TextUtils.isEmpty(oldPrices)) {
                textView.setVisibility(View.GONE);
                return;
            }
            // Commas are stripped before parsing, so "1,299.00" against "999.00" compares 1299.00
            // with 999.00 and shows the original string with its comma; an equal or lower value
            // hides it.
            BigDecimal priceValue = DecimalUtils.parseDecimal(price.replace(",",""));
            BigDecimal oldPricesValue = DecimalUtils.parseDecimal(oldPrices.replace(",",""));
            if (oldPricesValue.doubleValue() <= priceValue.doubleValue()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(rmbSymbol + oldPrices);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    class SwipeViewHolder {

        RoundedImageView image;

        TextView nameText;

        TextView priceText;
        /** 市场价 */
        TextView marketPriceText;

        TextView classText;

        TextView deleteText;

        ImageView subImage;

        ImageView addImage;

        TextView goodsNumText;
        View line;
        View rootView;

        public SwipeViewHolder(View view) {
            rootView = view.findViewById(R.id.rl_scan_result);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            image = (RoundedImageView) view.findViewById(R.id.img_pic);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            marketPriceText = (TextView) view.findViewById(R.id.tv_market_price);
            marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            classText = (TextView) view.findViewById(R.id.tv_class);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
            subImage = (ImageView) view.findViewById(R.id.img_sub);
            addImage = (ImageView) view.findViewById(R.id.img_add);
            goodsNumText = (TextView) view.findViewById(R.id.tv_goods_num);
            line = view.findViewById(R.id.list_line);
        }
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every view given this listener had its position tag set in fillItemView.
            int position = (Integer) v.getTag(R.id.position);
            if (v.getId() == R.id.tv_delete) {
                // The delete text sits two levels below its SwipeLayout and the minus and plus
                // images three; these casts depend on that nesting in the row layout.
                SwipeLayout parent = (SwipeLayout) v.getParent().getParent();
                parent.close(true, true);
                if (listener != null) {
                    listener.onDelete(position);
                }
            } else if (v.getId() == R.id.img_sub) {
                SwipeLayout parent = (SwipeLayout) (v.getParent().getParent().getParent());
                // A tap on minus while the row is swiped open closes it instead of changing the
                // count.
                if (listener != null && parent.getOpenStatus() == SwipeLayout.Status.Close) {
                    listener.onSub(position);
                } else {
                    parent.close(true, true);
                }
            } else if (v.getId() == R.id.img_add) {
                SwipeLayout parent = (SwipeLayout) (v.getParent().getParent().getParent());
                // Plus closes the row first, then calls onAdd only when a listener exists and the
                // layout reports Close.
                parent.close(true, true);
                if (listener != null && parent.getOpenStatus() == SwipeLayout.Status.Close) {
                    listener.onAdd(position);
                } else {
                    parent.close(true, true);
                }
            }
        }
    };
    
    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.listener = listener;
    }
    
    /**
     * Positions passed to these callbacks are indexes into items as bound at fill time.
     */
    public interface OnItemOperateListener {
        void onDelete(int position);
        void onAdd(int position);
        void onSub(int position);
    }
    
}
