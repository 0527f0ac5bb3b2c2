/*
 * Shows recommended service items as fixed-width cards in a RecyclerView. onCreateViewHolder
 * inflates one card layout, and its holder sizes the card to a third of the screen minus gaps.
 * onBindViewHolder fills the picture, name, price and unit from the item at that position. All
 * cards share one click listener: binding stores each card's position as a view tag, and the
 * listener reads that tag back and passes it to the callback set through setOnItemClickListener,
 * if there is one.
 */
package com.obveza.store.seller.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.homepage.vo.RecommendServeVo;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: RecommendServeAdapter 
 * @Description: 推荐服务适配器
 */
public class RecommendServeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, and read again on every bind and count; a null list counts as
     * empty.
     */
    private List<RecommendServeVo.RecommendServeItem> serveItems;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored until then.
     */
    private RecommendServeAdapter.OnItemClickListener callback;
    // 受体 事件回调
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check limits handling to the card's content view, which is the only view this
            // listener is attached to in bindServeItem.
            if (v.getId() == R.id.content_view && callback != null) {
                // The tag is written on every bind, so it holds the position from the latest bind
                // even after the view has been recycled.
                int index = (Integer) v.getTag(R.id.position);
                callback.onItemClick(index);
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createServeViewHolder; viewType never
        // selects another layout.
        bindServeItem((ServeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createServeViewHolder(parent, viewType);
    }

    public RecommendServeAdapter(Context context, List<RecommendServeVo.RecommendServeItem> serveItems) {
        this.context = context;
        this.serveItems = serveItems;
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = new ViewHelper().getProductOptions();
    }

    // 创建推荐服条目
    public RecommendServeAdapter.ServeViewHolder createServeViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout params are dropped, so the holder sets the
        // card's size in code instead.
        View view = inflater.inflate(R.layout.init_home_recommend_serve_item, null);
        RecommendServeAdapter.ServeViewHolder serveViewHolder = new RecommendServeAdapter.ServeViewHolder(view);
        return serveViewHolder;
    }

    // 填充数据
    public void bindServeItem(RecommendServeAdapter.ServeViewHolder serveViewHolder, int position) {
        RecommendServeVo.RecommendServeItem item = serveItems.get(position);
        ImageLoader.getInstance().displayImage(item.getPicUrl(), serveViewHolder.imageView, imageOptions);

        serveViewHolder.nameText.setText(item.getGoodsName());
        // The price is inserted into a string resource format rather than concatenated, so the
        // currency layout comes from resources.
        serveViewHolder.priceText.setText(context.getString(R.string.str_rmb_amount, item.getPrice()));
        // An empty or null unit clears the text, so a recycled holder never keeps the previous
        // item's unit.
        if (!TextUtils.isEmpty(item.getUnit())) {
            serveViewHolder.specText.setText("/" + item.getUnit());
        } else {
            serveViewHolder.specText.setText("");
        }

        serveViewHolder.contentView.setOnClickListener(itemClickListener);
        // Writing the position on each bind keeps clicks in step with recycling; the listener
        // reads it back with the same key.
        serveViewHolder.contentView.setTag(R.id.position, position);
    }

    @Override
    public int getItemCount() {
        return null == serveItems ? 0 : serveItems.size();
    }

    /**
     * Interface definition for a callback to be invoked when an item has been
     * clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Register a callback to be invoked when an item in this adapter has been
     * clicked.
     * @param listener - The callback that will be invoked.
     */
    public void setOnItemClickListener(RecommendServeAdapter.OnItemClickListener listener) {
        callback = listener;
    }

    /**
     * ClassName: ServeViewHolder
     * @Description: 商品项
     */
    public class ServeViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private ImageView imageView;
        private TextView nameText;
        private TextView priceText;
        private TextView specText;

        public ServeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            contentView = itemView.findViewById(R.id.content_view);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            specText = (TextView) itemView.findViewById(R.id.spec_tv);

            // Three cards fit across the screen with four 10dp gaps, taking the first value of
            // getScreenSize as the width: on a 1080 px screen at density 3, 10dp is 30 px, so each
            // card is (1080 - 120) / 3 = 320 px wide.
            int itemWidth = (NetworkUtils.getScreenSize(context)[0]
                    - ViewHelper.dpToPx(context, 10) * 4) / 3;
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The image is made square at the card width, so its height also follows the screen
            // width.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
        }

    }
}
