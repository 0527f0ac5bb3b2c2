/*
 * Feeds a list of albums to an adapter view, one row per AlbumInfo, showing a cover image, the
 * album name and its photo count. Rows are inflated once and reused on scroll. Their child views
 * are cached in a ViewHolder stored as the view's tag. Cover images load asynchronously through
 * the shared ImageLoader.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.addphotos.bean.AlbumInfo;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumInfo> albums;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; it only carries the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder;
	DisplayImageOptions displayOptions;
	

	public AlbumAdapter(Context context, List<AlbumInfo> albums) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.albums = albums;
		// The default drawable is shown while loading, for an empty URI and on failure. Clearing
		// the view first keeps a recycled row from showing the previous album's cover. RGB_565
		// uses two bytes per pixel instead of four, and loaded images fade in over 300 ms.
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
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView countView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached as the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(AppResources.LayoutRes.common_item_photofolder, null);
			holder.imageView = (ImageView) convertView.findViewById(AppResources.Ids.imageView);
			holder.nameView = (TextView) convertView.findViewById(AppResources.Ids.info);
			holder.countView = (TextView) convertView.findViewById(AppResources.Ids.num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AlbumInfo el = albums.get(position);
		if (el != null) {
			ImageLoader.getInstance().displayImage(el.getPath_file(),holder.imageView,displayOptions);
		}

		holder.nameView.setText(el.getName_album());
		// For an album holding 12 photos this shows "(12" followed by the photo_folder_num text
		// and ")".
		holder.countView.setText("(" + albums.get(position).getList().size()+ context.getString(AppResources.StringRes.photo_folder_num) + ")");

		return convertView;
	}
}
