/*
 * Shows home-page adverts as a paging banner with an indicator, each page an advert picture and
 * its name. The page hook picks the advert's newer picture URL when present, falls back to the
 * older one, and otherwise loads an empty URI, which maps to the default advert image. All pages
 * share one DisplayImageOptions built at construction.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.talmerix.vicinity.common.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

/**
 * 商家首页自定义轮播图
 */
public class HomePageBanner extends BaseIndicatorBanner<AdvertisementVo, HomePageBanner> {

    private DisplayImageOptions imageOptions;

    public HomePageBanner(Context context) {
        this(context, null, 0);
        initImageOptions();
    }

    public HomePageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initImageOptions();
    }

    public HomePageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageOptions();
    }

    @Override
    public void a(TextView tv, int position) {
        // Any exception here, such as one from a null advert at this position, is caught and the
        // text left unchanged.
        try {
            if (f.size() > position) {
                tv.setText(f.get(position).getAdvertName());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View a(int position) {
        // If position is out of range, this stays empty and the default advert image is shown.
        String imageUrl = "";
        if (f.size() > position) {
            AdvertisementVo advertisementVo = f.get(position);
            imageUrl = advertisementVo.getNewPicUrl();
            // TextUtils.isEmpty is true for both null and "". So an advert whose newPicUrl is ""
            // and whose picUrl is set loads picUrl.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = advertisementVo.getPicUrl();
            }
        }

        View inflate = View.inflate(c, R.layout.common_adapter_simple_image, null);
        ImageView ivPost = (ImageView) ViewHelper.findView(inflate, R.id.iv);
        // No layout params are set here, so the image keeps the size given by the inflated layout.
        ImageLoader.getInstance().displayImage(imageUrl, ivPost, imageOptions);
        return inflate;
    }

    /**
     * The same default advert image is used for loading, empty URI and failure. Memory and disk
     * caching are both enabled.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.init_home_default_adv)
                .showImageForEmptyUri(R.mipmap.init_home_default_adv)
                .showImageOnFail(R.mipmap.init_home_default_adv).resetViewBeforeLoading(true).cacheOnDisk(true)
                .considerExifParams(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
