/*
 * Shows LocationVo search results, one row per location with its name and road text. setLocations
 * swaps in a new list and refreshes the view, and a null list shows no rows. Rows are recycled
 * through a LocationSearchHolder stored as the view tag.
 */
package com.obveza.store.seller.my.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.address.vo.LocationVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

public class LocationSearchAdapter extends BaseAdapter {

    private Context context;
    
    private List<LocationVo> locations;

    public LocationSearchAdapter(Context context, List<LocationVo> locations) {
        super();
        this.context = context;
        this.locations = locations;
    }

    /**
     * Keeps the list by reference and triggers a redraw; passing null empties the list view.
     */
    public void setLocations(List<LocationVo> locations) {
        this.locations = locations;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // Null counts as zero rows, so the adapter can be built before any results arrive.
        return null == locations ? 0: locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationSearchHolder holder = null;
        if (convertView == null) {
            holder = new LocationSearchHolder();
            // Uses the same row layout as PoiSearchAdapter but fills only the name and road
            // fields, leaving the icon and distance views as the layout defines them.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_address_search_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.roadText = (TextView) convertView.findViewById(R.id.tv_road);
            convertView.setTag(holder);
        } else {
            holder = (LocationSearchHolder) convertView.getTag();
        }
        
        // Both texts are set on every bind, overwriting whatever a recycled row showed before.
        holder.nameText.setText(this.locations.get(position).getLocName());
        holder.roadText.setText(this.locations.get(position).getAddStr());
        return convertView;
    }
    
    public class LocationSearchHolder {
        public TextView nameText;
        public TextView roadText;
    }
}
