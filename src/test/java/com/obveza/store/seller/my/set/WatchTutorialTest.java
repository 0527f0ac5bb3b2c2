/*
 * Checks the first-start tutorial, whose open button appears only on its last page. The first test
 * opens the screen with the splash flag, pages to the end, and expects the click to finish the
 * screen and record one finish event. The second test opens it without the flag and expects the
 * click to close it and record nothing. Both tests share the event list, and both rely on close to
 * shut every opened screen between tests.
 */
package com.obveza.store.seller.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.seller.my.set.activity.WatchTutorialActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The tutorial that the first start shows: four pages, the open button on the last one. */
@RunWith(RobolectricTestRunner.class)
public class WatchTutorialTest {

    /**
     * The assertions read this list only after the click, so it gathers the events raised while a
     * test runs; without the splash flag it must stay empty.
     */
    private final List<String> events = Screens.events();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void pagingToTheLastPageShowsTheOpenButtonWhichEndsTheTutorialForTheSplash() {
        Intent intent = new Intent().putExtra("launchBySplashActivity", true);
        WatchTutorialActivity activity = Screens.open(WatchTutorialActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.vPager);
        View open = activity.findViewById(R.id.btnOpen);
        assertEquals(4, pager.getAdapter().getCount());
        // Before any paging, the pager sits on its first page, so the open button must still be
        // hidden.
        assertEquals(View.GONE, open.getVisibility());

        // Jumps straight to index 3, the last of the four pages, without smooth scrolling. The
        // idle after it runs the work posted to the main looper, so the button's visibility is
        // read only once the page change has been handled.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, open.getVisibility());

        open.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("watchTutorialFinish"), events);
    }

    @Test
    public void openedFromTheSettingsItOnlyCloses() {
        // No "launchBySplashActivity" extra is given here, so the click has to close the screen
        // without raising the finish event.
        WatchTutorialActivity activity = Screens.open(WatchTutorialActivity.class, new Intent());
        activity.findViewById(R.id.btnOpen).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
