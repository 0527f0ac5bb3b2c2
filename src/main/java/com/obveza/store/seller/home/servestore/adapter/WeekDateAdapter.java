/*
 * Shows a list of dates, each with a weekday label and month-day text, and highlights the one
 * whose full date equals selectedDate. onCreateViewHolder hands off to inflateHolder, which
 * inflates the item and fills the holder's two text views. onBindViewHolder hands off to bindDay,
 * which sets the texts and the selection state, and also the click handler when a listener is
 * already registered. updateDates replaces the data and the selection together and redraws every
 * item.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.ServeDataVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 一周日期列表适配器
 */
public class WeekDateAdapter extends RecyclerView.Adapter<WeekDateAdapter.DateViewHolder> {

    /**
     * 一周日期
     */
    private List<ServeDataVo> dates;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 上一次被选中的日期
     */
    private String selectedDate = "";

    /**
     * Inflater
     */
    private LayoutInflater inflater;

    /**
     * 监听事件
     */
    private OnDateClickListener listener;

    /**
     * ClassName: OnDateClickListener Description: 日期被点击监听事件
     * 
     */
    public interface OnDateClickListener {

        // 被点击
        public void onDateClick(View v, int postion);
    }

    /**
     * Creates a new instance of WeekDateAdapter.
     *
     * @param context
     * @param dates
     * @param selectedDate
     */
    public WeekDateAdapter(Context context, List<ServeDataVo> dates, String selectedDate) {
        // The inflater is taken from the context once and reused for every item.
        inflater = LayoutInflater.from(context);
        this.dates = dates;
        this.context = context;
        // selectedDate must not be null, because bindDay calls equals on it.
        this.selectedDate = selectedDate;
    }

    /**
     * Description: 更新数据
     * 
     * @param dates
     * @param selectedDate
     */
    public void updateDates(List<ServeDataVo> dates, String selectedDate) {
        this.dates = dates;
        this.selectedDate = selectedDate;
        // notifyDataSetChanged rebinds every visible item, which also attaches click handlers if a
        // listener was set after the first bind.
        notifyDataSetChanged();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Description: 绑定item布局
     * 
     * @param parent
     * @param viewType
     * @return DateViewHolder
     */
    public DateViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the item layout params from the
        // RecyclerView without adding it; RecyclerView attaches the item itself.
        View v = inflater.inflate(R.layout.home_servestore_item_data_list, parent, false);
        DateViewHolder holder = new DateViewHolder(v);
        holder.weekView = (TextView)v.findViewById(R.id.tv_text);
        holder.dateView = (TextView)v.findViewById(R.id.tv_data);

        return holder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int postion) {
        bindDay(holder, postion);
    }

    /**
     * Description: 更新每个对象
     * 
     * @param holder
     * @param position
     */
    public void bindDay(final DateViewHolder holder, final int position) {

        // The click handler is attached only during binding, so setOnDateClickListener must be
        // called before the items are bound, or the data refreshed afterwards, for clicks to be
        // reported.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item view together with the position captured when the item was
                    // bound.
                    listener.onDateClick(holder.itemView, position);
                }
            });
        }

        // Week codes run from "1" for Sunday to "7" for Saturday; any other value leaves whatever
        // text the recycled holder last showed.
        switch (dates.get(position).getWeekStr()) {
        case "1":
            holder.weekView.setText(context.getString(R.string.common_day_sunday));
            break;
        case "2":
            holder.weekView.setText(context.getString(R.string.common_day_monday));
            break;
        case "3":
            holder.weekView.setText(context.getString(R.string.common_day_tues));
            break;
        case "4":
            holder.weekView.setText(context.getString(R.string.common_day_wed));
            break;
        case "5":
            holder.weekView.setText(context.getString(R.string.common_day_thur));
            break;
        case "6":
            holder.weekView.setText(context.getString(R.string.common_day_fri));
            break;
        case "7":
            holder.weekView.setText(context.getString(R.string.common_day_sat));
            break;
        }
        holder.dateView.setText(dates.get(position).getMonthDay());

        // Matching uses the full year-month-day string while the visible text is only month and
        // day, and both labels take the selected state together.
        if (selectedDate.equals(dates.get(position).getYearMonthDay())) {
            holder.weekView.setSelected(true);
            holder.dateView.setSelected(true);
        } else {
            holder.weekView.setSelected(false);
            holder.dateView.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        // dates must not be null here, because size is called on it directly.
        return dates.size();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /**
     * ClassName: DateViewHolder Description: 日期ViewHolder
     * 
     */
    public static class DateViewHolder extends RecyclerView.ViewHolder {

        /**
         * 周
         */
        TextView weekView;

        /**
         * 日期
         */
        TextView dateView;

        /**
         * Creates a new instance of DateViewHolder.
         *
         * @param itemView
         */
        public DateViewHolder(View itemView) {
            super(itemView);
        }

    }

}
