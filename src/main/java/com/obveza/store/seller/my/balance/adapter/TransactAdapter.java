/*
 * Renders transaction records from a List<OrderTransactVo>, reusing row views through a
 * ViewHolder. getView fills in the title, the time and the amount. The amount is orange when
 * serviceType is "10" and grey otherwise. It also fills a month label and a logo chosen by pay
 * type, then stores the row position as the tag of the row's content view. One shared click
 * listener reads that tag and reports the position and record to the registered
 * OnTransactClickListener. setTransacts swaps the list and refreshes the view, and a null list
 * gives zero rows.
 */
package com.obveza.store.seller.my.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.my.balance.vo.OrderTransactVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

/**
 * 交易记录列表
 *
 */
public class TransactAdapter extends BaseAdapter{

    private Context context;
    List<OrderTransactVo> transacts;
    LayoutInflater inflater;
    private OnTransactClickListener listener;

    /**
     * 点击事件监听
     */
    public interface OnTransactClickListener {
        void onTransactClick(int position, OrderTransactVo transact);
    }

    /**
     * One shared instance serves every row. It does nothing when no listener is registered or the
     * view has no position tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null && v.getTag() != null) {
                int position = (Integer) v.getTag();
                // The record is looked up in the current list at click time, using the position
                // tag that getView last set.
                listener.onTransactClick(position, transacts.get(position));
            }
        }
    };

    /**
     * 初始化
     *
     * @param context 上下文
     * @param transacts 流水信息VO
     */
    public TransactAdapter(Context context, List<OrderTransactVo> transacts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.transacts = transacts;
    }

    /**
     * 设置交易流水列表数据
     * 
     * @param transacts
     */
    public void setTransacts(List<OrderTransactVo> transacts) {
        this.transacts = transacts;
        notifyDataSetChanged();
    }

    public void setOnTransactClickListener(OnTransactClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView monthView;
        View contentView;
        ImageView logoView;
        TextView titleView;
        TextView priceView;
        TextView timeView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return transacts == null ? 0 : transacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getTransact(position);
    }

    public OrderTransactVo getTransact(int position) {
        // No bounds check is done; callers must pass a position below getCount().
        return transacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_balance_item_transact_content, null);
            holder.monthView = (TextView) convertView.findViewById(R.id.tv_month);
            holder.contentView = convertView.findViewById(R.id.rl_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_transact_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_transact_price);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_transact_time);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_transact_logo);
            // The listener is attached only when a row is inflated, because recycled rows keep it.
            holder.contentView.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderTransactVo transact = getTransact(position);
        if (null != transact) {
            String amount = transact.getAmount();
            String serviceType = transact.getServiceType();
            holder.titleView.setText(transact.getTitle());
            holder.timeView.setText(transact.getCreateTime());
            if (!CommonUtils.isEmptyText(amount)) {
                // Serviced type "10" turns the price orange (color_ff6600) and any other type
                // grey. The price text and color are set only when the amount is non-empty.
                if (!CommonUtils.isEmptyText(serviceType) && "10".equals(serviceType)) {
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.color_ff6600));
                } else {
                    holder.priceView.setTextColor(context.getResources().getColor(R.color.color_666666));
                }
                holder.priceView.setText(amount);
            }
        }
        ViewHelper.setTextOrHide(transact.getMonth(), holder.monthView, holder.monthView);
        // String.valueOf turns the pay type into text before the comparisons. Codes 0 to 4 each
        // choose one drawable; for example, payType 2 selects my_balance_weixin. Any other value
        // sets no image here.
        String payType = String.valueOf(transact.getPayType());
        if ("0".equals(payType)) {
            holder.logoView.setImageResource(R.drawable.my_balance_balance);
        } else if ("1".equals(payType)) {
            holder.logoView.setImageResource(R.drawable.my_balance_alipay);
        } else if ("3".equals(payType)) {
            holder.logoView.setImageResource(R.drawable.my_balance_jindong);
        } else if ("2".equals(payType)) {
            holder.logoView.setImageResource(R.drawable.my_balance_weixin);
        } else if ("4".equals(payType)) {
            holder.logoView.setImageResource(R.drawable.my_balance_xianjin);
        }
        // The tag is refreshed on every bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        holder.contentView.setTag(position);
        return convertView;
    }
}
