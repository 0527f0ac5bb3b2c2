/*
 * Backs a list of scanned goods, showing each item's name and "x" plus its buy count, capped at
 * four rows. getCount clamps the list to maxCount, and getView marks the last shown row with an
 * extra text when there are more items than rows. setItems swaps the list and refreshes.
 */
package com.obveza.store.seller.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 扫码购买商品列表，最多显示 maxCount 条
 */
public class ScanBuyAdapter extends BaseAdapter {

    
    private Context context;
    
    private List<ScanResultVo> items;

    LayoutInflater inflater;
    
    /**
     * Row cap shared by getCount and the overflow check in getView.
     */
    private int maxCount = 4;
    

    

    public ScanBuyAdapter(Context context, List<ScanResultVo> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        
    }
    public void setItems(List<ScanResultVo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for rows.
        if (items == null) {
            return 0;
        }
        if (items.size() >= maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
        
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // New rows inflate the layout and keep their holder in the view tag; recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_scan_buy_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        
        holder.nameText.setText(items.get(position).getSkuName());
        holder.numText.setText("x" + items.get(position).getBuyNum());
        // Example: with six items getCount is 4, and row 3 shows the extra text because 6 > 4;
        // with exactly four items no row shows it.
        if (position == maxCount - 1 && items.size() > maxCount) {
            holder.sixPointText.setVisibility(View.VISIBLE);
        } else {
            holder.sixPointText.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    class ItemViewHolder {
        TextView nameText;
        TextView numText;
        TextView sixPointText;
        public ItemViewHolder(View view) {
            super();
            nameText = (TextView) view.findViewById(R.id.tv_name);
            numText = (TextView) view.findViewById(R.id.tv_num);
            sixPointText = (TextView) view.findViewById(R.id.tv_six_point);
        }
        
        
    }
}
