/*
 * Shows each ServeColumnVo as a square image cell in a grid and loads its small icon through the
 * shared ImageLoader. The screen width is read once in the constructor, and every getView sizes
 * its image to a third of that width, so three cells fill a row. Views are recycled through a
 * ServeColumnViewHolder tag. setServeColumns replaces the whole list and triggers a redraw.
 */
package com.obveza.store.seller.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.homepage.vo.ServeColumnVo;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: ServeColumnAdapter. (服务栏目列表的适配器)
 */
public class ServeColumnAdapter extends BaseAdapter {
    private Context context;
    
    private LayoutInflater inflater;

    /**
     * The constructor overwrites this empty list with its argument, which may be null; getCount
     * then reports zero.
     */
    private List<ServeColumnVo> serveColumns = new ArrayList<ServeColumnVo>();

    private DisplayImageOptions displayOptions;
    
    /**
     * Holds the full screen width in pixels, not the cell size; getView divides it by three.
     */
    private int itemSize;
    
    public ServeColumnAdapter(Context context, List<ServeColumnVo> serveColumns) {
        this.context = context;
        this.serveColumns = serveColumns;
        inflater = LayoutInflater.from(context);
        displayOptions = new ViewHelper().getProductOptions();
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        itemSize = NetworkUtils.getScreenWidth((Activity) context);
    }

    public void setServeColumns(List<ServeColumnVo> serveColumns) {
		this.serveColumns = serveColumns;
		this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return this.serveColumns == null ? 0 : serveColumns.size();
    }

    @Override
    public Object getItem(int position) {
        return serveColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServeColumnAdapter.ServeColumnViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.init_home_serve_column_grid_item, null);
			holder = new ServeColumnAdapter.ServeColumnViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.serve_column_img);
			convertView.setTag(holder);
		} else {
			holder = (ServeColumnAdapter.ServeColumnViewHolder) convertView.getTag();
		}
		// 三列网格，图片宽高均为屏幕宽度的三分之一
		ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
		// Integer division drops the remainder, so a width of 1080 px and a width of 1081 px both
		// give 360 px cells.
		layoutParams.width = itemSize / 3;
		// Height copies the width, which keeps every cell square.
		layoutParams.height = layoutParams.width;
		// The size is applied again on every bind, including recycled views, so each cell always
		// matches the width read in the constructor.
		holder.image.setLayoutParams(layoutParams);
		ServeColumnVo serveColumn = serveColumns.get(position);
		ImageLoader.getInstance().displayImage(serveColumn.getNewIconSmall(), holder.image, displayOptions);
        return convertView;
    }

    class ServeColumnViewHolder {
        ImageView image;
    }

}
