/*
 * Shows a list of image URLs in a grid. getView inflates a fresh cell for each position and asks
 * the shared ImageLoader to load that URL into it. convertView is not reused, and a null list
 * counts as empty.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.List;

/**
 *
 * 图片列表适配器
 */
public class PicGridAdapter extends BaseAdapter {
	
	private Context context;
	/** 图片列表 */
	private List<String> picUrls;
	private ViewHelper imageHelper;
	
	public PicGridAdapter(Context context, List<String> picUrls) {
		this.context = context;
		this.picUrls = picUrls;
		imageHelper = new ViewHelper();
	}

	@Override
	public int getCount() {
		return picUrls == null ? 0 : picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null guard, so it must only be called while the list is
		// non-null.
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.common_pic_gridview_item, null);
		ImageView  picImage = (ImageView)view.findViewById(R.id.img_pic);
		// Uses getProductOptions, the options set for these picture cells.
		ImageLoader.getInstance().displayImage(picUrls.get(position), picImage, imageHelper.getProductOptions());
		return view;
	}

}
