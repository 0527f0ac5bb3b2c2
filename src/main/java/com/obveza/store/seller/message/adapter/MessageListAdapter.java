/*
 * Binds the message list to recycled row views, each showing a title, a second line, a read marker
 * and, in select mode, a check indicator. MessageMainActivity passes in the item list and the edit
 * flag through updateData, and supplies one ItemClickListener that every row layout shares. Each
 * row layout is tagged with its position so that the shared listener can tell rows apart.
 */
package com.obveza.store.seller.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.message.activity.MessageMainActivity;
import com.obveza.store.seller.message.vo.MessageVo;
import com.obveza.store.seller.message.vo.MessageVo.DataBean.MsgListBean;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * @Description: 消息列表适配器的封装
 * 
 */
public class MessageListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MsgListBean> messages;

    private boolean selectMode;

    private MessageMainActivity.ItemClickListener itemClickListener;

    /**
     * The inflater is built once from the given context and reused for every new row.
     */
    public MessageListAdapter(Context cxt, List<MsgListBean> lst, boolean mode) {
        context = cxt;
        messages = lst;
        selectMode = mode;
        inflater = LayoutInflater.from(cxt);
    }

    /**
     * Replaces the list and the mode together, then redraws all visible rows.
     */
    public void updateData(List<MsgListBean> lst, boolean mode) {
        messages = lst;
        selectMode = mode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MessageMainActivity.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so the same message can get a different id after the
        // list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through ViewHolder. A reused view keeps the previous row's text,
        // visibility, colours and selection, so every branch below sets each of them again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_main_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.llParent);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cbSelect);
            holder.checkBox.setEnabled(false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvContent);
            holder.readStatusView = (TextView) convertView.findViewById(R.id.tvIsRead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is stored under tag_id as an Integer, which ItemClickListener reads back to
        // find the bean.
        holder.layout.setTag(R.id.tag_id, position);
        holder.layout.setOnClickListener(this.itemClickListener);
        MessageVo.DataBean.MsgListBean bean = messages.get(position);
        // The title shows the name if present, otherwise the content, and is hidden when both are
        // empty. For example, an empty name with content "Paid" shows "Paid".
        holder.titleView.setText(bean.getContent());
        if (!TextUtils.isEmpty(bean.getMessageName())) {
            holder.titleView.setText(bean.getMessageName());
            holder.titleView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(bean.getContent())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }
        // The second line prefers the order number with the 单号： prefix, then the creation time,
        // and is hidden when both are empty.
        if (!TextUtils.isEmpty(bean.getOrderNo())) {
            holder.contentView.setText("单号：" + bean.getOrderNo());
            holder.contentView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.getCreateTime())) {
            holder.contentView.setText(bean.getCreateTime());
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (bean.isChecked()) {
                // The indicator's selected state mirrors the bean's checked flag, and the
                // indicator is shown only in select mode.
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // 5是已读
        if ("5".equals(bean.getStatus())) {// 已读
            // Status "5" greys out all three text views; any other status, including null, gives
            // dark text and a red 未读 marker.
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.readStatusView.setText("已读");
            holder.readStatusView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            holder.readStatusView.setText("未读");
            holder.readStatusView.setTextColor(ContextCompat.getColor(context, R.color.color_ff3333));
        }
        return convertView;
    }

    /**
     * @Description: 内部类
     * 
     */
    class ViewHolder {
        /**
         * 父布局
         */
        LinearLayout layout;

        /**
         * 单选区
         */
        ImageView checkBox;

        /**
         * 消息内容
         */
        TextView titleView;

        /**
         * 订单号
         */
        TextView contentView;

        /**
         * 状态
         */
        TextView readStatusView;
    }

}
