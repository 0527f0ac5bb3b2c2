/*
 * Draws a vertical refund-progress timeline, with one row per OrderStatusVo showing a dot and
 * connecting lines above and below it. doneIndex marks the last completed step, whose lower line
 * is drawn disabled so that the active segment ends there. Steps whose isDone is "1" get an
 * enabled dot and lines and darker text; all other steps are greyed. The first row hides its top
 * line and the last row hides its bottom line.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.OrderStatusVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: RefundProgressAdapter <BR>
 * Function: 退款进度Adapter. <BR>
 */
public class RefundProgressAdapter extends BaseAdapter {

    private List<OrderStatusVo> statuses;

    private Context context;

    private LayoutInflater inflater;
    
    /**
     * Set by the backward scan in the constructor and in setStatuses; getView compares each
     * completed row against it.
     */
    private int doneIndex = 0;

    /**
     * Creates a new instance of RefundProgressAdapter.
     */
    public RefundProgressAdapter(List<OrderStatusVo> statuses, Context context) {
        this.statuses = statuses;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if(this.statuses != null && !this.statuses.isEmpty()){
            // Scans from the end and stops at the first step marked "1". For example, isDone
            // values 1, 1, 0 give doneIndex 1.
            for(int i = this.statuses.size() - 1; i > 0; i --){
                if("1".equals(this.statuses.get(i).getIsDone())){
                    doneIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * @param statuses the statuses to set
     */
    public void setStatuses(List<OrderStatusVo> statuses) {
        this.statuses = statuses;
        if(this.statuses != null && !this.statuses.isEmpty()){
            for(int i = this.statuses.size() - 1; i > 0; i --){
                if("1".equals(this.statuses.get(i).getIsDone())){
                    doneIndex = i;
                    break;
                }
            }
        }
        // Called after doneIndex is recomputed, so the rows redraw with the new end point.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundProgressHolder holder = null;
        if (convertView == null) {
            holder = new RefundProgressHolder();
            convertView = inflater.inflate(R.layout.my_order_refund_progress_item, null);
            holder.topLine = convertView.findViewById(R.id.iv_line_top);
            holder.dotView = convertView.findViewById(R.id.iv_dot);
            holder.bottomLine = convertView.findViewById(R.id.iv_line_bottom);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_progress_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_progress_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_progress_time);
            convertView.setTag(holder);
        } else {
            holder = (RefundProgressHolder) convertView.getTag();
        }
        OrderStatusVo status = statuses.get(position);
        holder.titleText.setText(status.getTitle());
        holder.contentText.setText(status.getContent());
        holder.timeText.setText(status.getTime());
        // A completed step enables its dot and top line, so it joins the step above it.
        if("1".equals(status.getIsDone())){ 
            holder.dotView.setEnabled(true);
            holder.topLine.setEnabled(true);
            // Example with doneIndex 1: row 0 keeps an enabled bottom line leading to row 1, and
            // row 1's bottom line is disabled.
            if(position == doneIndex){
                holder.bottomLine.setEnabled(false);
            } else {
                holder.bottomLine.setEnabled(true);
            }
            // Completed steps use the darker title and content colours; pending steps below use
            // grey for both.
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
        } else {
            holder.dotView.setEnabled(false);
            holder.topLine.setEnabled(false);
            holder.bottomLine.setEnabled(false);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        }
        
        // Example with 3 rows: row 0 hides its top line, row 1 shows both lines, and row 2 hides
        // its bottom line. INVISIBLE keeps the space, so the dots stay aligned. A single row shows
        // only its bottom line.
        if(position == 0){
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else if(position < statuses.size() - 1){
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * ClassName: RefundProgressHolder <BR>
     * Function: 退款进度Holder. <BR>
     */
    class RefundProgressHolder {
        
        View topLine;
        
        View dotView;
        
        View bottomLine;

        TextView titleText;

        TextView contentText;

        TextView timeText;
    }
}
