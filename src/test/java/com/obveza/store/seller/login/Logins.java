package com.obveza.store.seller.login;

import android.app.Activity;
import android.content.Intent;

import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens screens and closes them after each test (their listeners on the app-wide CallbackRegistry go
 * with them), keeps the events the app dispatches, and reads sent bodies.
 */
final class Logins {
    final List<String> events = new ArrayList<>();
    private final CallbackRegistry.Listener listener = (sender, event) -> events.add(event);
    private final List<ActivityController<?>> open = new ArrayList<>();

    Logins() {
        CallbackRegistry.getInstance().addListener(listener);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        open.add(controller);
        return controller.get();
    }

    void closeAll() {
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).pause().stop().destroy();
        }
        open.clear();
        CallbackRegistry.getInstance().removeListener(listener);
    }

    /** The "data" object of a request body. */
    static JSONObject data(String body) throws Exception {
        return new JSONObject(body).getJSONObject("data");
    }
}
