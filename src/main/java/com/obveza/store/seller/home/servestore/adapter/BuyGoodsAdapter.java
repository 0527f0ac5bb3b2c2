/*
 * Binds a list of purchased goods and services into rows that show the picture, name, formatted
 * price and quantity. setBuyGoodsList swaps the list and redraws the rows. getView reuses row
 * views through a BuyGoodsHolder kept in the view tag, so findViewById runs only once for each
 * inflated row.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.home.servestore.vo.BuyGoodsDetailsVo;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;

import java.util.List;

/**
 * 到店服务已购买、使用服务和商品列表适配器
 */
public class BuyGoodsAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 已购买、使用服务和商品列表
     */
    private List<BuyGoodsDetailsVo> buyGoodsList;

    /**
     * Supplies the display options used when loading each row's picture.
     */
    private ViewHelper screenUtils;

    /**
     * 构造函数
     *
     * @param context
     * @param buyGoodsList
     */
    public BuyGoodsAdapter(Context context, List<BuyGoodsDetailsVo> buyGoodsList) {
        super();
        this.context = context;
        this.buyGoodsList = buyGoodsList;
        this.screenUtils = new ViewHelper();
    }

    /**
     * Stores the given list reference itself, so later changes to that list appear on the next
     * redraw.
     */
    public void setBuyGoodsList(List<BuyGoodsDetailsVo> buyGoodsList) {
        this.buyGoodsList = buyGoodsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; getItem and getView still index the list directly when
        // they are called.
        return buyGoodsList == null ? 0 : buyGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return buyGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BuyGoodsHolder {

        /**
         * 图片
         */
        RoundedImageView picView;

        /**
         * 限时抢购图标
         */
        ImageView limitView;

        /**
         * 名称
         */
        TextView nameView;

        /**
         * 分类
         */
        TextView classView;

        /**
         * 价格
         */
        TextView priceView;

        /**
         * 数量
         */
        TextView numView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyGoodsHolder holder;
        // A recycled row already carries its holder in its tag, so only new rows are inflated and
        // have their child views looked up.
        if (convertView == null) {
            holder = new BuyGoodsHolder();
            convertView = View.inflate(context, R.layout.cloudstore_item_buy_goods_list, null);
            holder.picView = (RoundedImageView)convertView.findViewById(R.id.img_pic);
            holder.limitView = (ImageView)convertView.findViewById(R.id.img_limit);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.classView = (TextView)convertView.findViewById(R.id.tv_class);
            holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
            holder.numView = (TextView)convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        } else {
            holder = (BuyGoodsHolder)convertView.getTag();
        }

        // ImageLoader loads the picture asynchronously into the image view, which may be a reused
        // one.
        ImageLoader.getInstance().displayImage(buyGoodsList.get(position).getPicUrl(), holder.picView,
            screenUtils.getProductOptions());
        holder.nameView.setText(buyGoodsList.get(position).getGoodsName());
        String price = buyGoodsList.get(position).getOnlinePrice();
        String unit = buyGoodsList.get(position).getUnit();
        // The online price and unit go to OrderTextUtils.formatAmount together, so the unit is
        // handled in that formatting rather than here.
        String priceStr = OrderTextUtils.formatAmount(context, price, unit);
        holder.priceView.setText(priceStr);
        // A purchase count of 2 is shown as "X2".
        holder.numView.setText("X" + buyGoodsList.get(position).getBuyNum());
        return convertView;
    }
}
