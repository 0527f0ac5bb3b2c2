package com.obveza.store.seller.my.set;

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
 * Signs a user in the way the app stores one (CommonProvider's user table), opens screens by their
 * Intent and closes them after each test, and reads the "data" of a sent body.
 */
public final class Screens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /** A signed-in user u1 with the given extra columns (name, value, name, value, ...). */
    public static void login(Context context, String... columns) {
        ContentValues user = new ContentValues();
        user.put("userId", "u1");
        user.put("token", "t1");
        for (int i = 0; i < columns.length; i += 2) {
            user.put(columns[i], columns[i + 1]);
        }
        context.getContentResolver().insert(User.USER_CONTENT_URI, user);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
    }

    public static JSONObject data(String body) throws Exception {
        return new JSONObject(body).getJSONObject("data");
    }
}
