/*
 * Supplies a pager with one zoomable PhotoView page per path. Each path is turned into a URI by
 * CommonUtils.fileToUri and loaded through the shared ImageLoader. Pages are created and removed
 * as the pager asks. setPaths swaps the whole list and makes every page rebuild.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> paths;
	private DisplayImageOptions displayOptions;

	public PhotoPagerAdapter(Context context, List<String> paths) {
		super();
		this.paths = paths;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// ImageScaleType.NONE decodes without scaling, unlike the grids' EXACTLY, and no fade or
		// view reset is set here.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(AppResources.DrawableRes.common_product_default).showImageForEmptyUri(AppResources.DrawableRes.common_product_default).showImageOnFail(AppResources.DrawableRes.common_product_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).build();

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String path = paths.get(position);
		View imageLayout = inflater.inflate(AppResources.LayoutRes.common_show_picture_item, null);
		PhotoView imageView = (PhotoView) imageLayout.findViewById(AppResources.Ids.goods_photo);

		ImageLoader.getInstance().displayImage(CommonUtils.fileToUri(path), imageView, displayOptions);
		container.addView(imageLayout);

		// The page view itself is the key object handed back to the pager, and isViewFromObject
		// matches it by identity.
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
		// all live pages, so setPaths shows new paths even at unchanged positions.
		return POSITION_NONE;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
		this.notifyDataSetChanged();
	}
}
