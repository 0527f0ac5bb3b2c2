/*
 * Grid adapter that shows a list of image paths, one image cell per path. Each image is loaded
 * through the shared ImageLoader with ViewHelper's product display options. Each getView inflates
 * a new cell and does not reuse convertView.
 */
package com.obveza.store.seller.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: PicGridAdapter 
 */
public class PicGridAdapter extends BaseAdapter{
    
	private Context context;
	/**
	 * Null is allowed and counts as zero cells.
	 */
	private List<String> paths;
	private ViewHelper imageOptions;
	
	public PicGridAdapter(Context context, List<String> paths) {
		super();
		this.context = context;
		this.paths = paths;
		imageOptions = new ViewHelper();
	}	
	
	@Override
	public int getCount() {
		return paths==null?0:paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the image view is looked up again for every position bound.
		convertView = View.inflate(context, R.layout.common_pic_gridview_item, null);			
		ImageView imageView = (ImageView) convertView.findViewById(R.id.img_pic);
		ImageLoader.getInstance().displayImage(paths.get(position), imageView, imageOptions.getProductOptions());
		return convertView;
	}	
}
