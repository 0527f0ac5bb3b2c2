package com.obveza.store.seller.my.order;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.talmerix.vicinity.commonlibrary.vo.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs a user in the way the app stores one (CommonProvider's user table), opens screens and closes
 * them after each test (their listeners on the app-wide CallbackRegistry go with them), and reads sent bodies.
 */
final class Orders {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Orders() {
    }

    static void login(Context context) {
        ContentValues user = new ContentValues();
        user.put("userId", "u1");
        user.put("token", "t1");
        user.put("phone", "13800000000");
        context.getContentResolver().insert(User.USER_CONTENT_URI, user);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The "data" object of a request body. */
    static JSONObject data(String body) throws Exception {
        return new JSONObject(body).getJSONObject("data");
    }
}
