/*
 * Exercises four shared views by feeding them real touch events and layout passes inside a
 * FrameLayout that each test installs as the content view. The layOut helper gives a view a
 * measured size in a fixed 1080x1920 frame before any touch, and touch builds single-pointer
 * events stamped with the current uptime. The tests cover a letter index that reports the row
 * under the finger, a switch that flips on a tap or on a long enough drag, a banner whose pictures
 * and captions come from adverts parsed with Gson, and a scroll listener that asks for more only
 * when the list rests at its last item.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.view.HomePageBanner;
import com.obveza.store.seller.common.view.LetterSideBar;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.common.view.recyclerview.EndlessRecyclerOnScrollListener;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.talmerix.vicinity.common.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seller's common views, driven the way a user and their screens drive them. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Views added to this root are attached to the activity's window, which touch dispatch and
        // drawing need.
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Without the exact measure and layout pass, a view added here would keep a width and height
     * of 0, and every touch would fall outside it.
     */
    private void layOut(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0, which is enough
        // for a single-pointer gesture.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void letterSideBarReportsTheLetterUnderTheFinger() {
        LetterSideBar bar = new LetterSideBar(activity, null);
        List<String> picked = new ArrayList<>();
        final int[] ups = new int[1];
        bar.setOnTouchingLetterChangedListener(new LetterSideBar.LetterTouchListener() {
            @Override
            public void onLetterSelected(String s) {
                picked.add(s);
            }

            @Override
            public void onTouchUp() {
                ups[0]++;
            }
        });
        bar.setLetters(new String[] {"A", "B", "C", "D"});
        layOut(bar, 60, 400);
        // The bar is drawn once into a bitmap of its own 60x400 size, as a real screen would draw
        // it, before any touch arrives.
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(60, 400,
                android.graphics.Bitmap.Config.ARGB_8888)));

        // The down at y 10 falls in the first row, so "A" is reported. At the default density,
        // four 20dp rows end at 80px, so the move and the up at y 395 report nothing new.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 10));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 395));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 395));
        // The up of the first gesture is what fires onTouchUp, which makes the count below 1.
        assertEquals("A", picked.get(0));
        // Rows are as high as a 20dp item at most, so a touch below the last row picks nothing.
        int row = 20 * (int) activity.getResources().getDisplayMetrics().density;
        // At density 1, row is 20, so y 41 lies just inside the third row and reports "C". No up
        // follows this down, so the up count stays at 1.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, row * 2 + 1));
        assertEquals("[A, C]", picked.toString());
        assertEquals(1, ups[0]);
    }

    @Test
    public void slideSwitchTogglesOnATapAndOnADragPastHalf() {
        SlideSwitchView view = new SlideSwitchView(activity);
        List<Boolean> changes = new ArrayList<>();
        view.setOnChangeListener((v, checked) -> changes.add(checked));
        layOut(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new switch starts checked, before any touch.
        assertTrue(view.getChecked());

        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // A down and an up at the same point with no move count as a tap, which flips the switch
        // off and reports false once.
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertFalse(view.getChecked());

        // Off, a drag to the left past half the range switches it on again; a short one snaps back.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 5));
        // Each drag first moves right to 111 before going left. This one ends at 88, only 12px
        // left of its start, so the switch snaps back and reports no change.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 111, 5));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 88, 5));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 88, 5));
        // The list still holds only the tap's false, which proves the short drag changed nothing.
        assertEquals("[false]", changes.toString());
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 5));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 111, 5));
        // Ending at 0 is a drag of 100px to the left, past half the range, so the switch turns on
        // and reports true.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 5));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 5));
        assertTrue(view.getChecked());
        assertEquals("[false, true]", changes.toString());
    }

    @Test
    public void homeBannerShowsTheNewPictureElseThePicture() {
        // The second advert has an empty newPicUrl, which is the case where the banner falls back
        // to picUrl.
        List<AdvertisementVo> adverts = new Gson().fromJson(
                "[{\"advertName\":\"春季\",\"newPicUrl\":\"http://pic.example/new1.jpg\",\"picUrl\":\"http://pic.example/1.jpg\"},"
                        + "{\"advertName\":\"夏季\",\"newPicUrl\":\"\",\"picUrl\":\"http://pic.example/2.jpg\"}]",
                new TypeToken<List<AdvertisementVo>>() {}.getType());
        HomePageBanner banner = new HomePageBanner(activity);
        banner.a(adverts);
        ImageView first = banner.a(0).findViewById(R.id.iv);
        ImageView second = banner.a(1).findViewById(R.id.iv);
        // The loader keys a view's load by its URL and size ("<url>_<w>x<h>").
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(first).startsWith("http://pic.example/new1.jpg_"));
        // Because the second advert's newPicUrl is empty, its image loads from picUrl instead.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(second).startsWith("http://pic.example/2.jpg_"));
        TextView caption = new TextView(activity);
        banner.a(caption, 1);
        // The caption for position 1 carries the second advert's name.
        assertEquals("夏季", caption.getText().toString());
    }

    @Test
    public void endlessScrollLoadsMoreOnlyWhenRestingAtTheLastItem() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Thirty rows of 100px each make 3000px of content, so in the 1000px-high list the
        // furthest scroll offset is 2000.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        final int[] loads = new int[1];
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(View view) {
                loads[0]++;
            }
        });
        // The list must have its 1000px height before scrollBy, or there is nothing to scroll.
        layOut(list, 1080, 1000);

        // At offset 500 the visible rows run from about 5 to 14, far from row 29, so the drag that
        // follows leaves the list at rest without a load.
        list.scrollBy(0, 500);
        // The down, move and up give the listener a drag followed by a return to rest, which is
        // the moment it checks the last visible item.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 900));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 700));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 700));
        assertEquals(0, loads[0]);

        // scrollBy is clamped at the 2000px end, so row 29 is on screen. The drag that follows
        // then tries to go past the end and settles there, which gives exactly one load.
        list.scrollBy(0, 5000);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 900));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 700));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 700));
        assertEquals(1, loads[0]);
    }
}
