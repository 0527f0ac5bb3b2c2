/*
 * Lists map POI search results with their name, road and, when both points are known, the distance
 * from a reference location. The first row is styled as the current position: its name gets a
 * colored prefix string and it shows a checked icon. Other rows show the plain name and an
 * unchecked icon. setItems replaces the results and refreshes, while setLocation only stores the
 * reference point, which is used from the next bind on.
 */
package com.obveza.store.seller.my.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;

import java.util.List;

/**
 * 同城搜索适配器
 * ClassName: PoiSearchAdapter 
 */
public class PoiSearchAdapter extends BaseAdapter {
    
    /**
     * 上下文环境
     */
    private Context context;
    
    /**
     * POI检索结果对象
     */
    private List<PoiInfo> items;
    
    /**
     * Reference point for the distance column; while it is null no row shows a distance.
     */
    private LatLng location;
    
    public PoiSearchAdapter(Context context, List<PoiInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PoiInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    
    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old distance until
     * rebound; setting it before setItems makes the first draw use it.
     */
    public void setLocation(LatLng location) {
        this.location = location;
    }
    
    @Override
    public int getCount() {
        return null == this.items ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.my_address_search_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_location_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.roadView = (TextView) convertView.findViewById(R.id.tv_road);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        PoiInfo info = this.items.get(position);
        // Position 0 is styled as the current location. Both branches set color, text and icon
        // because rows are recycled between the first and the other positions.
        if (position == 0) {
            holder.distanceView.setTextColor(ContextCompat.getColor(this.context, R.color.color_333333));
            SpannableString result = new SpannableString(this.context.getString(R.string.adr_current_address) + info.name);
            // The span colors characters 0 to 4, which this code takes as the length of the
            // adr_current_address prefix placed in front of the POI name.
            result.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.color_0099ff)), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(result);
            holder.iconView.setImageResource(R.drawable.common_location_checked);
        } else {
            holder.distanceView.setTextColor(ContextCompat.getColor(this.context, R.color.color_666666));
            holder.nameView.setText(info.name);
            holder.iconView.setImageResource(R.drawable.common_location_unchecked);
        }
        holder.roadView.setText(info.address);
        // A distance appears only when both the POI's own location and the reference point are
        // known; otherwise the distance view is hidden.
        if (!(info.location == null) && !(location == null)) {
            // Treated as metres, as the 1000 threshold and the m and km suffixes assume.
            double distance = DistanceUtil.getDistance(info.location, location);
            String distanceStr = "";
            // Below 1000 the value goes through toInt with an "m" suffix, so 850.4 is shown from
            // toInt(850.4) plus "m". From 1000 up it is divided by 1000 with a "km" suffix, so
            // 2500 is shown as the quotient of 2500 by 1000 plus "km".
            if (distance < 1000) {
                distanceStr = DecimalUtils.toInt(distance) + "m";
            } else {
                distanceStr = DecimalUtils.divideAsString(distance, 1000) + "km";
            }
            holder.distanceView.setText(distanceStr);
            holder.distanceView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    public class PoiViewHolder {

        /**
         * 图标
         */
        public ImageView iconView;
        
        /**
         * 小区名
         */
        public TextView nameView;
        
        /**
         * 具体的路
         */
        public TextView roadView;
        
        /**
         * 距离信息
         */
        public TextView distanceView;
    }
}
