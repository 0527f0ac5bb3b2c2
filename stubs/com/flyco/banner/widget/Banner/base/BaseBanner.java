/*
 * Stand-in for the FlycoBanner library, written for this app from its callers (not the library's
 * code). A ViewPager pages through the items in f, each shown by the subclass's a(position); a
 * bar at the bottom holds the current item's caption (the subclass's a(TextView, position)) and
 * the subclass's indicator. After b() it turns the page every period seconds, once delay seconds
 * have passed, while auto scroll is on; past the last item it goes back to the first while loop
 * is on. The callers use several names for the same settings: each name below is one of them.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    /** Called with the position of the item that was clicked. */
    public interface b {
        void a(int position);
    }

    /** Called with the position of the item that was clicked. */
    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected Context c;
    protected List<E> f = new ArrayList<E>();

    private final ViewPager pager;
    private final LinearLayout bar;
    private final TextView title;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delaySeconds = 5;
    private long periodSeconds = 5;
    private boolean autoScroll = true;
    private boolean loop = true;
    private boolean indicatorShow = true;
    private boolean started;
    private float scale;
    private b clickListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            if (next >= f.size()) {
                if (!loop) {
                    return;
                }
                next = 0;
            }
            pager.setCurrentItem(next);
            handler.postDelayed(this, periodSeconds * 1000);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return f.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = a(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.a(position);
                    }
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c = context;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bar, barParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent(position);
            }
        });
    }

    /** Makes the view that shows the item at position. */
    public abstract View a(int position);

    /** Puts the caption of the item at position in tv. */
    public abstract void a(TextView tv, int position);

    /** Makes the indicator that the bar shows beside the caption. */
    protected abstract View onCreateIndicator();

    /** Marks position as the current one of count items in the indicator. */
    protected abstract void setCurrentIndicator(int position, int count);

    /** Seconds before the first page turn. */
    @SuppressWarnings("unchecked")
    public T a(long seconds) {
        delaySeconds = seconds;
        return (T) this;
    }

    /** Seconds between page turns. */
    @SuppressWarnings("unchecked")
    public T b(long seconds) {
        periodSeconds = seconds;
        return (T) this;
    }

    /** Whether the pages turn by themselves. */
    @SuppressWarnings("unchecked")
    public T b(boolean enabled) {
        autoScroll = enabled;
        return (T) this;
    }

    /** Whether the caption and indicator bar shows. */
    @SuppressWarnings("unchecked")
    public T a(boolean show) {
        indicatorShow = show;
        return (T) this;
    }

    /** Whether the last page is followed by the first. */
    @SuppressWarnings("unchecked")
    public T c(boolean enabled) {
        loop = enabled;
        return (T) this;
    }

    /** The items to show. */
    @SuppressWarnings("unchecked")
    public T a(List<E> items) {
        f.clear();
        if (items != null) {
            f.addAll(items);
        }
        return (T) this;
    }

    /** Shows the first item and starts turning the pages. */
    public void b() {
        started = true;
        bar.removeAllViews();
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(onCreateIndicator());
        bar.setVisibility(indicatorShow ? VISIBLE : GONE);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showCurrent(0);
        schedule();
    }

    public T setDelay(long seconds) {
        return a(seconds);
    }

    public T setInterval(int seconds) {
        return a((long) seconds);
    }

    public T setPeriod(long seconds) {
        return b(seconds);
    }

    public T setDuration(int seconds) {
        return b((long) seconds);
    }

    public T setAutoScrollEnable(boolean enabled) {
        return b(enabled);
    }

    public T setAutoPlay(boolean enabled) {
        return b(enabled);
    }

    public T setIndicatorShow(boolean show) {
        return a(show);
    }

    public T setCircular(boolean enabled) {
        return c(enabled);
    }

    public T setSource(List<E> items) {
        return a(items);
    }

    public T setImageUrls(List<E> items) {
        return a(items);
    }

    public void startScroll() {
        b();
    }

    public void start() {
        b();
    }

    /** Height as a share of the width (0 keeps the height the layout gives). */
    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    public void setOnItemClickL(b listener) {
        clickListener = listener;
    }

    public void setOnItemClickL(final OnItemClickL listener) {
        clickListener = listener == null ? null : new b() {
            @Override
            public void a(int position) {
                listener.onItemClick(position);
            }
        };
    }

    private void showCurrent(int position) {
        if (position < f.size()) {
            a(title, position);
        }
        setCurrentIndicator(position, f.size());
    }

    private void schedule() {
        handler.removeCallbacks(turnPage);
        if (started && autoScroll && f.size() > 1) {
            handler.postDelayed(turnPage, delaySeconds * 1000);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
