/*
 * Sets up the shared state that the cloud store tests need before a screen opens: a saved current
 * place, a running task for the activity manager to report, and the cart count from which an
 * expected badge is worked out. Each helper acts on the Robolectric application, so what it writes
 * lasts only for the current test.
 */
package com.obveza.store.seller.cloudstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.vo.Address;

import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/** What the shop's tests set up as a phone would have it. */
public final class CloudStoreTests {
    /**
     * There are only static helpers, so the class is never instantiated.
     */
    private CloudStoreTests() {
    }

    /** The current place, as the location screens store it. */
    static void savePlace() {
        // The values are strings; longitude "120.1" and latitude "30.2" come back in the bodies
        // that the home and select tests check, and the address name comes back as the select
        // list's current-address text.
        ContentValues place = new ContentValues();
        place.put("longitude", "120.1");
        place.put("latitude", "30.2");
        place.put("addressName", "幸福小区");
        // The place is written through the content resolver to Address.ADDRESS_CONTENT_URI, so the
        // screens read it back the same way they would on a phone.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Address.ADDRESS_CONTENT_URI, place);
    }

    /**
     * The screens ask the activity manager for the top screen whenever the cart changes; a phone
     * always has the app's own task there, Robolectric has none until one is set.
     */
    public static void setTopTask(Class<?> top) {
        // Only topActivity is filled in, because it is the field that this comment says the
        // screens read.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), top);
        // setTasks replaces the whole list, so a later call swaps the top screen instead of adding
        // a second task.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The cart badge's text once n more goods than now are in the cart. */
    static String cartBadgeAfter(int n) {
        // The count is read at the moment of the call, so the helper must run before the clicks;
        // for example, a count of 0 with n = 2 gives "2".
        return String.valueOf(ServeCartManager.getInstance().getCartCount(RuntimeEnvironment.getApplication()) + n);
    }
}
