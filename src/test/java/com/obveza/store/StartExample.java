/*
 * Drives the app from a launcher start to the main screen under Robolectric and records what it
 * shows. The two rules are set up before start runs. System properties and a preference prepare
 * the launch, then the splash activity is built and the looper is advanced until it has started
 * the next activity, which the screen rule launches. Once the operate list has rows, the decor
 * view's texts are printed and the view is drawn into a bitmap saved as a PNG.
 */
package com.obveza.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obveza.store.init.MainScreen;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.init.activity.SplashActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start: an example, not a test (surefire runs *Test classes only; run it with
 * -Dtest=StartExample). It starts the server stand-in on src/test/resources/server/start, places
 * the user through the location stand-in's settings, builds MyApplication from the manifest,
 * launches SplashActivity (tutorial already seen), follows it to MainActivity and writes what the
 * window shows: its texts to the output and a PNG to target/start.png or -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Rule
    public ShopServerRule server = new ShopServerRule("start");
    @Rule
    public MainScreen screen = new MainScreen();

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so anything reading them during the launch sees these
        // values.
        System.setProperty("location.latitude", "22.54");
        System.setProperty("location.longitude", "114.05");
        System.setProperty("location.city", "深圳市");
        System.setProperty("location.name", "碧海花园");
        Application app = RuntimeEnvironment.getApplication();
        // Written before SplashActivity is built, so the value is in place for its first run.
        PreferencesUtils.putBoolean(app, "isNeedBrowseCourse", false);

        // The launcher action and category make the intent match a tap on the app icon.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        // setup() takes the activity through create, start, post-create, resume and visible in
        // order.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the paused main looper by 1.5 s and runs the tasks that fall due in that time,
        // including those the splash screen posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // This is null if no activity was started, and the next line then throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity -> " + next.getComponent().getClassName());

        MainActivity main = screen.start(next);
        ViewGroup operates = (ViewGroup) main.findViewById(R.id.rv_operate_list);
        // Blocks until the list is shown with at least one child; the lambda reads the views again
        // on each check.
        ShopServerRule.await(() -> operates.isShown() && operates.getChildCount() > 0);
        // A further 0.5 s lets work posted after the first rows run before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View window = main.getWindow().getDecorView();
        System.out.println("Shown texts:");
        for (String text : MainScreen.texts(window)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; at xhdpi, 2 px per dp, the 360 dp width
        // is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        window.draw(new Canvas(bitmap));
        // -Dstart.png overrides the path; a relative path resolves against the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream fails.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to " + png);
    }
}
