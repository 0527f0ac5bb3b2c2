/*
 * Sets up process-wide services once when the application starts: the xUtils runtime with debug
 * logging off, Universal Image Loader with a custom disk cache folder, a global crash handler, and
 * default classic header and footer builders for SmartRefreshLayout. The static instance is
 * assigned first because initImageLoader and getDiskCacheDir use it as their Context.
 * getDiskCacheDir picks a "vicityCache" folder on external storage when it is mounted, otherwise
 * in internal storage, and marks the folder with a ".nomedia" entry.
 */
package com.obveza.store.seller.application;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.talmerix.vicinity.commonlibrary.log.CrashHandler;

import java.io.File;

import org.xutils.x;

/**
 * @ClassName MyApplication
 */
public class MyApplication extends MultiDexApplication {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(false); // 关闭debug日志
        initImageLoader();
        // 配置全局的异常捕获工具类
        CrashHandler.getInstance().init(this, null);
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            // SmartRefreshLayout calls this whenever a layout needs a default header.
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.c(50.0F);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Three download threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3), below the UI
        // thread. Tasks run first-in first-out, and only one decoded size per image URI is kept in
        // memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(instance).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileCount(500).imageDownloader(new BaseImageDownloader(instance, 5 * 1000, 30 * 1000)) // connectTimeout(5s),
                // readTimeout(30s)超时时间
                .defaultDisplayImageOptions(options);

        // 配置自定义的磁盘缓存路径
        try {
            // If creating the cache throws, the error is printed and no custom disk cache is set,
            // so build() falls back to the library's default.
            builder.diskCache(new UnlimitedDiskCache(getDiskCacheDir(), null, new Md5FileNameGenerator()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoaderConfiguration configuration = builder.build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
        L.disableLogging(); // 取消图片日志打印
    }

    /**
     * @Description: 自定义存储图片的路径
     */
    public File getDiskCacheDir() {
        File file = null;
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED. If external storage is not
            // mounted, if mkdir there fails, or if any call throws, the folder falls back to the
            // app's internal files directory.
            if (Environment.getExternalStorageState().equals("mounted")) {
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vicityCache/");

                if (!file.exists()) {
                    if (!file.mkdir()) {
                        file = new File(instance.getFilesDir() + "/vicityCache/");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                    }
                }
            } else {
                file = new File(instance.getFilesDir() + "/vicityCache/");
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = new File(instance.getFilesDir() + "/vicityCache/");
            if (!file.exists()) {
                file.mkdir();
            }
        }

        // 放个.nomedia文件在里面，让系统在扫描图片是忽略这个目录
        File nomedia = new File(file.getAbsoluteFile() + "/.nomedia/");
        // The ".nomedia" entry also acts as a first-run marker. It is created once per cache
        // folder, and only then is the disk cache cleared and a media scan broadcast for the
        // folder.
        if (!nomedia.exists()) {
            nomedia.mkdir();
            // 清理以前不带.nomedia目录时ImageLoader缓存过的图片
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().clearDiskCache();
            }
            scanMediaFile(file);
        }

        return file;
    }

    /**
     * 通知系统扫描指定的文件
     */
    private void scanMediaFile(File file) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to rescan the folder's file
        // URI.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

}
