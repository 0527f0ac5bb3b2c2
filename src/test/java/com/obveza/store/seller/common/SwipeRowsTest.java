/*
 * Builds a three-row ListView in a Robolectric activity from a SwipeAdapter subclass, replays
 * touch sequences on the rows' SwipeLayouts and checks their open status after each one. drag
 * sends a down, ten evenly spaced moves and an up, then runs the main looper so the row settles
 * before anything is asserted. The order of steps matters: the adapter must be set and the looper
 * idled before the rows exist as list children, and the first row must be open before the tap on
 * the second row can show that it closes.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.common.view.swipelayout.SwipeAdapter;
import com.obveza.store.seller.common.view.swipelayout.SwipeLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rows of a SwipeAdapter (as the scan result list uses it): a row dragged left opens on its
 * delete button, and a touch on another row closes it, one open row at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowsTest {
    /** The row's id is also the key of its tag, so it must be one of the app's resource ids. */
    private static final int ROW_ID = com.talmerix.vicinity.res.R.id.tag_id;

    /** Rows as the scan list builds them: a SwipeLayout holding a delete button under the row. */
    static class Rows extends SwipeAdapter {
        @Override
        public int getSwipeLayoutResourceId(int position) {
            // The same id that createItemView gives the SwipeLayout, so the id names the whole row
            // view.
            return ROW_ID;
        }

        @Override
        public View createItemView(int position, ViewGroup parent) {
            // The row is the SwipeLayout itself; the delete button is added first and sits beneath
            // as child 0, and the text added second is child 1, the view that a drag moves.
            SwipeLayout row = new SwipeLayout(parent.getContext());
            row.setId(ROW_ID);
            TextView delete = new TextView(parent.getContext());
            delete.setText("删除");
            // The button's 200-pixel width is how far an open row shifts, which is why the test
            // expects child 1 at left -200.
            row.addView(delete, new FrameLayout.LayoutParams(200, 150));
            row.addView(new TextView(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 150));
            return row;
        }

        /**
         * The cast and getChildAt(1) depend on createItemView's child order, with the row text at
         * index 1.
         */
        @Override
        public void fillItemView(int position, View convertView) {
            ((TextView) ((ViewGroup) convertView).getChildAt(1)).setText("商品 " + position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private static void touch(View view, int action, float x, long time) {
        // A single-pointer event with down time equal to event time and a fixed y of 75, the
        // middle of the 150-pixel rows; recycle returns the event to the pool once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 75, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View row, float fromX, float toX) {
        // t is the down time, and the moves land 10 ms apart at fromX + (toX - fromX) * k / 10;
        // for 400 to 100 that gives 370, 340 and so on down to 100 at t + 100, with the up 10 ms
        // later.
        long t = SystemClock.uptimeMillis();
        touch(row, MotionEvent.ACTION_DOWN, fromX, t);
        for (int k = 1; k <= 10; k++) {
            touch(row, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * k / 10, t + 10 * k);
        }
        touch(row, MotionEvent.ACTION_UP, toX, t + 110);
        // One second of main-looper time lets the released row finish settling open or closed
        // before the caller reads its status.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aDraggedRowOpensAndATouchOnAnotherClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new Rows());
        // Lets the list run its layout pass, so getChildAt returns real rows instead of null.
        ShadowLooper.idleMainLooper();
        SwipeLayout first = (SwipeLayout) list.getChildAt(0);
        SwipeLayout second = (SwipeLayout) list.getChildAt(1);
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());

        // A short drag springs back; one past half the delete button's width opens the row.
        drag(first, 400, 340);
        // 400 to 340 is 60 pixels, under 100, which is half of the 200-pixel button, so the row
        // settles closed; 400 to 100 is 300 pixels, more than the whole button.
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        drag(first, 400, 100);
        assertEquals(SwipeLayout.Status.Open, first.getOpenStatus());
        // When the row is open, its top view sits exactly one button width to the left.
        assertEquals(-200, first.getChildAt(1).getLeft());

        // A down and an up at the same x with no move between them, which is a tap; idling
        // afterwards lets the first row's closing settle before it is checked.
        touch(second, MotionEvent.ACTION_DOWN, 300, SystemClock.uptimeMillis());
        touch(second, MotionEvent.ACTION_UP, 300, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        assertEquals(SwipeLayout.Status.Close, second.getOpenStatus());
    }
}
