/*
 * Launches SplashActivity the way the launcher does and checks where it goes once 1.5 s of
 * main-looper time have passed. The first-run test waits for the advert request and the stored
 * picture path, moves the clock on, and expects WatchTutorialActivity with the
 * launchBySplashActivity extra and the isNeedBrowseCourse flag cleared; the tutorial's open button
 * then leads to MainActivity. The later-run test sets the flag to false first, so the splash goes
 * straight to MainActivity.
 */
package com.obveza.store.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obveza.store.R;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.init.activity.SplashActivity;
import com.obveza.store.seller.my.set.activity.WatchTutorialActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher screen: it asks the server for the splash advert and keeps the first one's picture
 * for the next launch, then after 1.5 s opens the tutorial on the first run and MainActivity after
 * that.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("init");

    /**
     * Robolectric gives each test a fresh application, so preferences written through it don't
     * carry over from one test to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER and the explicit class name is the same intent the
        // home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstRunKeepsSplashAdvertAndGoesThroughTutorialToMain() throws Exception {
        SplashActivity splash = launch();
        // The path becomes non-empty only after the advert answer has been handled, so the test
        // polls for it.
        ShopServerRule.await(() -> !PreferencesUtils.getString(app, "splashPath").isEmpty());
        assertEquals("http://img.shop.example/splash/spring.png", PreferencesUtils.getString(app, "splashPath"));
        JSONObject sent = new JSONObject(server.lastBody("/advert/advertInfo/V2.2.0/findAdvertList"));
        // The request body wraps its fields in "data"; type "1" is the kind of advert the splash
        // asks for.
        assertEquals("1", sent.getJSONObject("data").getString("type"));

        // idleFor moves the main looper's clock on by 1500 ms and runs the delayed posts that fall
        // due, including the splash's delayed jump.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent tutorial = shadowOf(splash).getNextStartedActivity();
        assertEquals(WatchTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("launchBySplashActivity", false));
        assertTrue(splash.isFinishing());
        // The default is true, so the check passes only if the splash has actually written false.
        assertFalse(PreferencesUtils.getBoolean(app, "isNeedBrowseCourse", true));

        // leaving the tutorial through its open button brings up the main screen
        WatchTutorialActivity watch = Robolectric.buildActivity(WatchTutorialActivity.class, tutorial).setup().get();
        watch.findViewById(R.id.btnOpen).performClick();
        assertTrue(watch.isFinishing());
        // Robolectric keeps one queue of started activities for the application, so the
        // MainActivity started by the tutorial shows up through the splash's shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToMain() {
        // Setting the flag before launch makes the splash treat this run as a later one.
        PreferencesUtils.putBoolean(app, "isNeedBrowseCourse", false);
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
