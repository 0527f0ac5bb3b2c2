/*
 * Checks that the Application Robolectric creates from the manifest is MyApplication, and that by
 * the time a test runs it has set up xutils, the image loader, the crash handler as the default
 * uncaught exception handler, a .nomedia file in its disk cache folder, and the header and footer
 * that every SmartRefreshLayout takes.
 */
package com.obveza.store.seller.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.talmerix.vicinity.commonlibrary.log.CrashHandler;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** The Application named by the manifest sets up the libraries the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationFromManifestInitialisesLibraries() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // xutils keeps the first Application of the JVM, so later tests see an earlier one
        assertTrue(x.app() instanceof MyApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        // assertSame requires the very singleton instance, not just any handler of the same class.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // the image cache folder is marked so that the gallery skips it
        File cache = ((MyApplication) app).getDiskCacheDir();
        assertTrue(new File(cache, ".nomedia").exists());

        // every refresh layout gets the classic header and footer
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        // The children are checked only after setContentView, once the layout sits in the
        // activity's window.
        activity.setContentView(layout);
        boolean header = false;
        boolean footer = false;
        // The flags are ORed over every child, so the check doesn't depend on where the header and
        // footer sit among them.
        for (int i = 0; i < layout.getChildCount(); i++) {
            header |= layout.getChildAt(i) instanceof ClassicsHeader;
            footer |= layout.getChildAt(i) instanceof ClassicsFooter;
        }
        assertTrue(header && footer);
    }
}
