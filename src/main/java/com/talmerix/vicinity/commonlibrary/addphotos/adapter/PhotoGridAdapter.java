/*
 * Binds a list of PhotoInfo to a GridView as square thumbnails, each with a check mark drawn from
 * the photo's chosen flag. getView draws a cell from the list, while updateCheckState redraws only
 * the mark of one cell already on screen. Callers therefore flip the flag in the list first and
 * then call updateCheckState. Images load asynchronously through the shared ImageLoader with the
 * same options as the album list.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.PhotoInfo;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter{

	private int itemWidth;//屏幕宽度除以3
	private List<PhotoInfo> photos;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private GridView gridView;
	 DisplayImageOptions displayOptions;
	
	public PhotoGridAdapter(Context context, List<PhotoInfo> lists, GridView gridView) {
		super();
		// Takes the first value returned by getScreenSize; for 1080 this gives 360 pixels per
		// cell, used for both width and height in getView.
		itemWidth = NetworkUtils.getScreenSize(context)[0] / 3;
		this.inflater = LayoutInflater.from(context);
		this.photos = lists;
		this.gridView = gridView;
		displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(AppResources.DrawableRes.common_product_default)
        .showImageForEmptyUri(AppResources.DrawableRes.common_product_default)
        .showImageOnFail(AppResources.DrawableRes.common_product_default)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
	}
	
	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder{
		public ImageView imageView;
		public ImageView checkView;
	}

	public void updateCheckState(int position) {
		int firstItemPosition = gridView.getFirstVisiblePosition();
		// Grid children exist only for visible cells, so the adapter position is shifted by the
		// first visible one. For example, position 8 with first visible 6 gives child index 2. The
		// position must be on screen, or getChildAt returns null.
		ViewHolder h = (ViewHolder) gridView.getChildAt(position - firstItemPosition).getTag();
		if (photos.get(position).isChoose()) {
			h.checkView.setImageResource(AppResources.DrawableRes.common_gou_selected);
		} else {
			h.checkView.setImageResource(AppResources.DrawableRes.common_gou_normal);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(AppResources.LayoutRes.common_item_selectphoto, null);
			holder.imageView = (ImageView) convertView.findViewById(AppResources.Ids.imageView);
			holder.checkView = (ImageView) convertView.findViewById(AppResources.Ids.selectImage);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the mark on every bind, because a recycled view still carries the mark
		// of the photo it showed before.
		if (photos.get(position).isChoose()) {
			holder.checkView.setImageResource(AppResources.DrawableRes.common_gou_selected);
		} else {
			holder.checkView.setImageResource(AppResources.DrawableRes.common_gou_normal);
		}
		// Forces each thumbnail into an itemWidth square, whatever the image's own proportions.
		ViewGroup.LayoutParams absL = holder.imageView.getLayoutParams();
		absL.width = itemWidth;
		absL.height = itemWidth;
		holder.imageView.setLayoutParams(absL);
		
		PhotoInfo el = photos.get(position);
		if (el != null) {
			// With resetViewBeforeLoading set, the recycled view is cleared before the new image
			// arrives.
			ImageLoader.getInstance().displayImage(el.getPath_file(),holder.imageView,displayOptions);
		}
		return convertView;
	}
}
