/*
 * Shows goods-detail images as a paging banner with an indicator. It overrides
 * BaseIndicatorBanner's two a methods: one builds a page view, the other sets a title view, and
 * both read the string at the given position from f. A single DisplayImageOptions object is built
 * during construction and shared by every page load.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talmerix.vicinity.common.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

public class GoodsDetailsBanner extends BaseIndicatorBanner<String, GoodsDetailsBanner> {

    private DisplayImageOptions imageOptions;

    public GoodsDetailsBanner(Context context) {
        this(context, null, 0);
        initImageOptions();
    }

    public GoodsDetailsBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initImageOptions();
    }

    public GoodsDetailsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // imageOptions is built here so it is ready when a(int) passes it to ImageLoader.
        initImageOptions();
    }

    @Override
    public void a(TextView tv, int position) {
        // A position at or past f's size leaves the text as it was.
        if (f.size() > position) {
            tv.setText(f.get(position));
        }
    }

    @Override
    public View a(int position) {
        // Stays empty when position is out of range; the empty-URI option below then shows the
        // default product image.
        String imageUrl = "";
        if (f.size() > position) {
            imageUrl = f.get(position);
        }

        View inflate = View.inflate(c, R.layout.common_adapter_simple_image, null);
        ImageView ivPost = (ImageView) ViewHelper.findView(inflate, R.id.iv);

        int[] screenSize = ViewHelper.getScreenSize(c);
        // Both sides use the first entry of getScreenSize, so each page image is square; a first
        // entry of 1080 gives a 1080×1080 image.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenSize[0], screenSize[0]);
        ivPost.setLayoutParams(layoutParams);
        // The load is asynchronous, so the view is returned before the image arrives.
        ImageLoader.getInstance().displayImage(imageUrl, ivPost, imageOptions);
        return inflate;
    }

    /**
     * Loading, empty-URI and failure all show the same default product image. Caching is on in
     * memory and on disk. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and it drops
     * alpha.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.common_product_default)
                .showImageForEmptyUri(R.mipmap.common_product_default)
                .showImageOnFail(R.mipmap.common_product_default).resetViewBeforeLoading(true).cacheOnDisk(true)
                .considerExifParams(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
