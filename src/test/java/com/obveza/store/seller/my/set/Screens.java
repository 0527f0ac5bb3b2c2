/*
 * Gathers the helpers shared by the screen tests, with static state that lasts until closeAll.
 * OPEN keeps the controllers of screens opened with open, and LISTENING keeps the listeners made
 * by events; closeAll, run from each test's @After, empties both. login must come before open when
 * a screen needs a signed-in user, and events must be called before the action whose events it
 * should catch. data, read and decode only read JSON or an image and keep no state.
 */
package com.obveza.store.seller.my.set;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.vo.User;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs a user in the way the app stores one (CommonProvider's user table), opens screens by their
 * Intent and closes them after each test, keeps the events that the app dispatches until then,
 * reads the "data" of a sent body or of a test data file, and reads a drawn code.
 */
public final class Screens {
    /**
     * Kept in the order the screens were opened, so closeAll can tear them down newest first.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    /**
     * Strong references that keep the registry's weakly held listeners alive until closeAll
     * removes them.
     */
    private static final List<CallbackRegistry.Listener> LISTENING = new ArrayList<>();

    private Screens() {
    }

    /** A signed-in user u1 with the given extra columns (name, value, name, value, ...). */
    public static void login(Context context, String... columns) {
        ContentValues user = new ContentValues();
        user.put("userId", "u1");
        user.put("token", "t1");
        // Columns come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value. A pair named userId or token replaces the default, because
        // ContentValues.put overwrites.
        for (int i = 0; i < columns.length; i += 2) {
            user.put(columns[i], columns[i + 1]);
        }
        // The user goes in through the app's content provider, so the screens read it the same way
        // the app does.
        context.getContentResolver().insert(User.USER_CONTENT_URI, user);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already showing and has made its first requests.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** The events that the app dispatches from now until closeAll, in order. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        // Events are added to the returned list as they are dispatched, so a test reads them after
        // the action without calling anything else.
        CallbackRegistry.Listener listener = (sender, event) -> events.add(event);
        // The registry holds its listeners weakly: this list keeps the listener alive.
        LISTENING.add(listener);
        CallbackRegistry.getInstance().addListener(listener);
        return events;
    }

    public static void closeAll() {
        // Walking backwards pauses, stops and destroys the newest screen first, so a screen opened
        // from another goes before the screen that opened it.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
        for (CallbackRegistry.Listener listener : LISTENING) {
            CallbackRegistry.getInstance().removeListener(listener);
        }
        LISTENING.clear();
    }

    public static JSONObject data(String body) throws Exception {
        // Throws a JSONException if the body has no "data" object.
        return new JSONObject(body).getJSONObject("data");
    }

    /** The "data" of the test data file server/<path>.json, parsed as the app parses it. */
    public static <T> T read(String path, Class<T> type) throws Exception {
        // A missing data file makes getResourceAsStream return null and the reader fails before
        // parsing; try-with-resources closes the stream either way.
        try (InputStreamReader in = new InputStreamReader(Screens.class.getResourceAsStream("/server/" + path + ".json"),
                StandardCharsets.UTF_8)) {
            // Only the "data" element is mapped onto the type, so the rest of the file's envelope
            // is ignored.
            return new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), type);
        }
    }

    /** The text of the code that the view shows, read by the given reader. */
    public static String decode(ImageView view, Reader reader) throws Exception {
        // Only a BitmapDrawable can be read; any other drawable fails with a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied row by row with the bitmap's width as the stride, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for the reader, which throws if
        // it finds no code in the image.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
