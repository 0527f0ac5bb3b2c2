/*
 * Holds the shared state for one adapter's rows: the open positions and the bound SwipeLayouts.
 * Each row carries a SwipeMemory, which updates openPositions on open and close and closes the
 * other rows when it starts opening. Each row also carries a TouchListener, which closes the other
 * rows when a press lands on a row that is not open. Both rely on closeAllExcept.
 */
package com.obveza.store.seller.common.view.swipelayout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the swipe rows of an adapter (whose adapter gives the SwipeLayout id of each row through
 * SwipeIdProvider) and lets only one row stay open: a row that starts opening, or is touched,
 * closes the others.
 */
public class SwipeItemManager {

    /** Positions of the rows that are open now. */
    protected final Set<Integer> openPositions = new HashSet<>();

    /**
     * The rows that closeAllExcept walks; a row not in this set is never closed by it.
     */
    protected final Set<SwipeLayout> swipeLayouts = new HashSet<>();

    private final SwipeIdProvider idProvider;

    public SwipeItemManager(BaseAdapter adapter) {
        // The adapter must implement SwipeIdProvider; any other adapter fails here with a
        // ClassCastException.
        this.idProvider = (SwipeIdProvider) adapter;
    }

    public int getSwipeLayoutId(int position) {
        return idProvider.getSwipeLayoutResourceId(position);
    }

    /** Closes every bound row but the given one. */
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            // Rows already closed are skipped; the rest animate shut and report their close to
            // listeners.
            if (s != layout && s.getOpenStatus() != SwipeLayout.Status.Close) {
                s.close(true, true);
            }
        }
    }

    /** What a row holds under its SwipeLayout id: its position and its two listeners. */
    protected static class ItemTag {
        int position;
        SwipeMemory swipeMemory;
        TouchListener touchListener;

        ItemTag(int position, SwipeMemory swipeMemory, TouchListener touchListener) {
            this.position = position;
            this.swipeMemory = swipeMemory;
            this.touchListener = touchListener;
        }
    }

    /** Records which positions are open; an opening row closes the others. */
    protected class SwipeMemory extends SimpleSwipeListener {
        private int position;

        SwipeMemory(int position) {
            this.position = position;
        }

        /**
         * Lets the listener follow a different position without being replaced.
         */
        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            closeAllExcept(layout);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // Clearing first leaves at most one position in the set after any open.
            openPositions.clear();
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }

    /** A touch on a row that is not open closes the open ones. */
    protected class TouchListener implements View.OnTouchListener {
        private int position;

        TouchListener(int position) {
            this.position = position;
        }

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !openPositions.contains(position)) {
                closeAllExcept((SwipeLayout) v);
            }
            // Never claims the event; SwipeLayout ignores the return value and passes the event on
            // to its drag helper.
            return false;
        }
    }
}
