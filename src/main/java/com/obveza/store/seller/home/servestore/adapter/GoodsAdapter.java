/*
 * Lays out service packages as grid cells showing a square picture, tags, price, a sold-out label,
 * the name, and either cart controls or a go-buy label. getView creates a GoodsViewHolder once for
 * each inflated cell and attaches the shared clickListener to the add button, the subtract button
 * and the whole cell. On every call it runs bindView and then re-tags those views with the current
 * position. Clicks become OnGoodsActionListener.onAction(position, viewId), so the listener tells
 * the buttons apart by resource id. setGoodsList replaces the data and redraws.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.tagview.TagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 到店服务套餐Grid列表适配器
 */
public class GoodsAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 商品列表
     */
    private List<GoodsInfoVo> goodsList = new ArrayList<GoodsInfoVo>();

    /**
     * 人民币符号
     */
    private String rmbSymbol;

    /**
     * Supplies the image loading options used for each cell's picture.
     */
    private ViewHelper screenUtils;

    /**
     * Cell picture size in pixels, computed once in the constructor as half of the screen width
     * minus 48dp.
     */
    private int itemWidth;

    private OnGoodsActionListener actionListener;

    /**
     * 构造函数
     * 
     * @param context
     * @param goodsList
     */
    public GoodsAdapter(Context context, List<GoodsInfoVo> goodsList) {

        super();
        this.context = context;
        this.goodsList = goodsList;
        this.rmbSymbol = context.getString(R.string.str_rmb);
        // The context must be an Activity because of the cast. Example: with a screen width of
        // 1080 and dpToPx(48) returning 144, itemWidth is (1080 - 144) / 2 = 468.
        itemWidth = (NetworkUtils.getScreenWidth((Activity)context) - ViewHelper.dpToPx(context, 48)) / 2;
        this.screenUtils = new ViewHelper();
    }

    public void setGoodsList(List<GoodsInfoVo> goodsList) {
        this.goodsList = goodsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GoodsViewHolder {

        /**
         * 商品图片
         */
        ImageView picView;

        /**
         * 售罄
         */
        TextView sellFullView;

        /**
         * 标签
         */
        TagListView tagView;

        /**
         * 价格
         */
        TextView priceView;

        /**
         * 市场价格
         */
        TextView marketPriceView;

        /**
         * 名称
         */
        TextView nameView;

        /**
         * 去购买
         */
        TextView goBuyView;

        /**
         * 购物车
         */
        LinearLayout cartLayout;

        /**
         * 减
         */
        ImageView subView;

        /**
         * 已选商品数量
         */
        TextView goodsNumView;

        /**
         * 添加
         */
        ImageView addView;

    }

    /**
     * One listener is shared by all cells. The position comes from the R.id.position tag set in
     * getView, so a click on a recycled view reports the row it currently shows, and views without
     * that tag are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object position = v.getTag(R.id.position);
            if (actionListener != null && position != null) {
                // v.getId() tells the receiver whether the add button, the subtract button or the
                // cell itself was clicked.
                actionListener.onAction((Integer)position, v.getId());
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = View.inflate(context, R.layout.home_servestore_big_sellers_item, null);
            holder.picView = (ImageView)convertView.findViewById(R.id.img_pic);
            // The picture is forced square at itemWidth, so every cell's image area has the same
            // size whatever bitmap is loaded.
            ViewGroup.LayoutParams layoutParams = holder.picView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.picView.setLayoutParams(layoutParams);
            holder.tagView = (TagListView)convertView.findViewById(R.id.tag_list);
            holder.sellFullView = (TextView)convertView.findViewById(R.id.tv_sell_full);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.goBuyView = (TextView)convertView.findViewById(R.id.tv_go_buy);
            holder.cartLayout = (LinearLayout)convertView.findViewById(R.id.ll_cart);
            holder.subView = (ImageView)convertView.findViewById(R.id.img_sub);
            holder.goodsNumView = (TextView)convertView.findViewById(R.id.tv_goods_num);
            holder.addView = (ImageView)convertView.findViewById(R.id.img_add);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.marketPriceView = (TextView)convertView.findViewById(R.id.tv_market_price);
            // The strike-through is set on the paint once per inflated view; the market price is
            // then hidden, and bindView does not change its visibility.
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            holder.marketPriceView.setVisibility(View.GONE);

            // Listeners are attached only when a view is inflated, and recycled views keep them.
            holder.subView.setOnClickListener(clickListener);

            holder.addView.setOnClickListener(clickListener);

            convertView.setOnClickListener(clickListener);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder)convertView.getTag();
        }

        bindView(holder, position);

        // Tags are refreshed on every call, after binding, because a recycled view may now show a
        // different position.
        holder.addView.setTag(R.id.position, position);
        holder.subView.setTag(R.id.position, position);
        convertView.setTag(R.id.position, position);

        return convertView;
    }

    /**
     * 每个item绑定数据
     * 
     * @param holder
     * @param position
     */
    public void bindView(GoodsViewHolder holder, int position) {

        ImageLoader.getInstance().displayImage(goodsList.get(position).getNewUrl(), holder.picView,
            screenUtils.getDefaultProductOptions());
        
        GoodsInfoVo goodsInfo = goodsList.get(position);

        // bindTags clears and rebuilds the tag row each time, so a recycled cell does not keep the
        // previous item's tags.
        bindTags(holder, position);

        // 商品售价
        if (TextUtils.isEmpty(goodsInfo.getUnit())) {
            holder.priceView.setText(rmbSymbol + goodsInfo.getOnlinePrice());
        } else {
            holder.priceView.setText(rmbSymbol + goodsInfo.getOnlinePrice() + "/" + goodsInfo.getUnit());
        }

        holder.sellFullView.setVisibility(View.GONE);

        // 商品名称
        String startBuyNum = goodsList.get(position).getStartBuyNum();
        // startBuyNum must be empty or an integer string, because Integer.valueOf throws on
        // anything else. Example: "3" builds a prefix from serve_store_start_num with "3", places
        // it before the name and colors only those prefix characters.
        if (!TextUtils.isEmpty(startBuyNum) && Integer.valueOf(startBuyNum) > 1) {
            String startNumStr = CommonUtils.getFormattedString(context, R.string.serve_store_start_num,
                goodsList.get(position).getStartBuyNum());
            holder.nameView.setText(startNumStr + goodsList.get(position).getGoodsName());
            ViewHelper.setColorSpan(holder.nameView, 0, startNumStr.length(),
                ContextCompat.getColor(context, R.color.color_ff604c));
        } else {
            holder.nameView.setText(goodsList.get(position).getGoodsName());
        }
        // getSellable must hold an integer string here; a value of zero or less shows the sold-out
        // label.
        if (Integer.valueOf(goodsList.get(position).getSellable()) <= 0) {
            holder.sellFullView.setVisibility(View.VISIBLE);
        } else {
            holder.sellFullView.setVisibility(View.GONE);
        }

        String goodsNum = "";
        // A count of zero or less leaves the number text empty instead of showing 0.
        if (goodsInfo.getBuyNum() > 0) {
            goodsNum = String.valueOf(goodsInfo.getBuyNum());
        }
        
        // 更新购买数量
        holder.goodsNumView.setText(goodsNum);
        // 更新增加和减少按扭
        updateAddVisibility(goodsInfo, holder.addView, holder.subView);

        // Only the exact string "1" shows the cart controls; any other value, including null,
        // shows the go-buy label instead.
        if ("1".equals(goodsInfo.getIsSupportCart())) {
            holder.cartLayout.setVisibility(View.VISIBLE);
            holder.goBuyView.setVisibility(View.GONE);
        } else {
            holder.cartLayout.setVisibility(View.GONE);
            holder.goBuyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新增加与减少按钮显示
     * 
     * @param goodsInfo
     * @param addView
     * @param subView
     */
    private void updateAddVisibility(GoodsInfoVo goodsInfo, ImageView addView, ImageView subView) {
        int buyNum = goodsInfo.getBuyNum();
        int startNum = DecimalUtils.parseDecimal(goodsInfo.getStartBuyNum()).intValue();
        int limitNum = DecimalUtils.parseDecimal(goodsInfo.getLimitNum()).intValue();
        int sellable = DecimalUtils.parseDecimal(goodsInfo.getSellable()).intValue();

        // Only the subtract button changes here: it is hidden while nothing is bought and visible
        // from one item up, and the add button's visibility is left as it was.
        if (buyNum <= 0) {
            subView.setVisibility(View.GONE);
        } else {
            subView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能：绑定标签
     *
     * @param holder
     * @param position
     */
    private void bindTags(GoodsViewHolder holder, int position) {

        List<String> tagList = goodsList.get(position).getTagList();
        // One home_servestore_tag layout is inflated for each tag string after the old tag views
        // are cleared.
        if (tagList != null && tagList.size() > 0) {
            // 移除所有控件
            holder.tagView.removeAllViews();
            holder.tagView.setVisibility(View.VISIBLE);
            for (int i = 0; i < tagList.size(); i++) {
                RelativeLayout tagLayout = (RelativeLayout)View.inflate(context, R.layout.home_servestore_tag, null);
                TextView tvTag = (TextView)tagLayout.findViewById(R.id.tv_tag);
                tvTag.setText(tagList.get(i));
                holder.tagView.addView(tagLayout);
            }
        } else {
            // 移除所有控件
            holder.tagView.removeAllViews();
            // INVISIBLE rather than GONE keeps the tag row's space in the layout when an item has
            // no tags.
            holder.tagView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnGoodsActionListener(OnGoodsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 
     * ClassName: OnGoodsActionListener Description: 事件
     * 
     */
    public interface OnGoodsActionListener {
        /**
         * position is the row in goodsList, and resId is the id of the clicked view: R.id.img_add,
         * R.id.img_sub, or the id of the inflated cell itself.
         */
        void onAction(int position, int resId);
    }

}
