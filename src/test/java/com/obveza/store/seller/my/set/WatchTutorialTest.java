package com.obveza.store.seller.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.seller.my.set.activity.WatchTutorialActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tutorial that the first start shows: four pages, the open button on the last one. */
@RunWith(RobolectricTestRunner.class)
public class WatchTutorialTest {

    @Test
    public void pagingToTheLastPageShowsTheOpenButtonWhichEndsTheTutorialForTheSplash() {
        List<String> events = new ArrayList<>();
        CallbackRegistry.Listener listener = (sender, event) -> events.add(event);
        CallbackRegistry.getInstance().addListener(listener);
        try {
            Intent intent = new Intent().putExtra("launchBySplashActivity", true);
            WatchTutorialActivity activity = Robolectric.buildActivity(WatchTutorialActivity.class, intent)
                    .setup().get();
            ViewPager pager = activity.findViewById(R.id.vPager);
            View open = activity.findViewById(R.id.btnOpen);
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(View.GONE, open.getVisibility());

            pager.setCurrentItem(3, false);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, open.getVisibility());

            open.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(List.of("watchTutorialFinish"), events);
        } finally {
            CallbackRegistry.getInstance().removeListener(listener);
        }
    }

    @Test
    public void openedFromTheSettingsItOnlyCloses() {
        List<String> events = new ArrayList<>();
        CallbackRegistry.Listener listener = (sender, event) -> events.add(event);
        CallbackRegistry.getInstance().addListener(listener);
        try {
            WatchTutorialActivity activity = Robolectric.buildActivity(WatchTutorialActivity.class, new Intent())
                    .setup().get();
            activity.findViewById(R.id.btnOpen).performClick();
            assertTrue(activity.isFinishing());
            assertTrue(events.isEmpty());
        } finally {
            CallbackRegistry.getInstance().removeListener(listener);
        }
    }
}
