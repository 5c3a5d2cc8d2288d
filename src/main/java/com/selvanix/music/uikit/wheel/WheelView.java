/*
 * Shows a window of 2 × (visibleItems / 2) + 1 item views around the current index, all rebuilt
 * from scratch, with the middle one opaque and the others faded. Dragging turns finger travel into
 * whole rows and moves the current item through setCurrentItem, which clamps the index, rebuilds
 * and tells the change listeners. Scroll listeners hear the start on touch down and the end on
 * release or cancel. A data set observer registered on the adapter rebuilds whenever the adapter
 * reports a change.
 */
package com.selvanix.music.uikit.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.selvanix.music.uikit.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows a few items of a list around the current one (in the middle); dragging
 * up or down moves the current item by one row per item height.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter mAdapter;
    /**
     * An even count shows one row more: 4 gives half = 2, so 5 rows.
     */
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private float mLastY;
    private boolean mScrolling;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Clamps the kept index to the new adapter; with no items it becomes 0, the max of 0 and
        // -1.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, itemsCount() - 1));
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        rebuild();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no items the index is left as it is and nothing is rebuilt.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // The child count check lets a same-index call still build the rows when none exist yet;
        // listeners are only told when the index really changes.
        if (index == mCurrentItem && getChildCount() > 0) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuild();
        if (old != index) {
            // Iterating a copy lets a listener add or remove listeners during the call.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    private int itemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void rebuild() {
        // Every row is recreated on each rebuild, since convertView is always passed as null.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int half = mVisibleItems / 2;
        // Places outside 0..count-1 get the adapter's empty item, so the current item stays in the
        // middle row even at the ends: current 0 with 5 rows gives two empty rows above it.
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View item = i >= 0 && i < itemsCount() ? mAdapter.getItem(i, null, this) : mAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == mCurrentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int itemHeight() {
        View middle = getChildAt(getChildCount() / 2);
        int height = middle != null ? middle.getHeight() : 0;
        // Uses the middle row's height. Before layout it falls back to the view height split by
        // visibleItems, at least 1, so the division in onTouchEvent never divides by zero.
        return height > 0 ? height : Math.max(1, getHeight() / Math.max(1, mVisibleItems));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mScrolling = true;
                // Keeps ancestors such as lists or pagers from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Counts the whole rows moved since the last step, with upward travel as positive.
                // The cast truncates toward zero, so with 50 px rows an upward drag of 120 px
                // gives 2 rows.
                int rows = (int) ((mLastY - event.getY()) / itemHeight());
                if (rows != 0) {
                    // Subtracts only the travel already used, so the leftover 20 px of that
                    // example builds up across later moves.
                    mLastY -= rows * itemHeight();
                    setCurrentItem(mCurrentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
