/*
 * Draws a row of vertical bars, one per stored level, centered on the middle line of the view, and
 * scrolls new levels in from either end. Each update turns a percentage of the maximum bar height
 * into a level clamped between the minimum and maximum heights. It then drops the level at the
 * opposite end so the count stays at mItemCount, and requests a redraw from any thread. Sizes and
 * color can come from XML attributes read in init.
 */
package com.sl.whale.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.sl.whale.AppIds;

import java.util.Vector;

/**
 * 该类主要用来显示频谱滚动显示的view
 */
public class SpectrumView extends View {

    private static final int DEFAULT_ITEM_WIDTH = 10;

    private static final int DEFAULT_ITEM_COUNT = 10;

    private static final int DEFAULT_SPACING = 6;

    private static final int DEFAULT_MIN_LEVEL = 1;

    private static final int DEFAULT_MAX_LEVEL = 6;

    /**
     * Tallest bar in pixels; percentages in the update methods are taken of this value.
     */
    private int mMaxLevelHeight = DEFAULT_MAX_LEVEL;

    /**
     * One height per bar, in drawing order from left to right. Updates and drawing lock on the
     * view, so an insert does not change the list while it is being drawn.
     */
    private Vector<Integer> mItemLevels = new Vector<>();

    private int mItemWidth = DEFAULT_ITEM_WIDTH;

    private int mSpacing = DEFAULT_SPACING;

    private int mItemCount = DEFAULT_ITEM_COUNT;

    private int mCenterHeight = 0;

    private Paint mPaint;

    private int mMinLevelHeight = DEFAULT_MIN_LEVEL;

    private int mItemColor = Color.BLUE;

    /**
     * When true, the first bar starts one spacing in from the left edge instead of at 0.
     */
    private boolean isBackward = false;

    public SpectrumView(Context context) {
        super(context);
        init(context, null);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SpectrumView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context context,AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppIds.DoubleDreamBoardStyleable.SpectrumView);
            if (typedArray != null) {
                // Attributes are read by index: 0 color, 1 bar count, 2 bar width, 3 maximum
                // height, 4 minimum height, 5 spacing, each falling back to the defaults above.
                mItemCount = typedArray.getInteger(1, DEFAULT_ITEM_COUNT);
                mMaxLevelHeight = typedArray.getDimensionPixelSize(3, DEFAULT_MAX_LEVEL);
                mMinLevelHeight = typedArray.getDimensionPixelSize(4, DEFAULT_MIN_LEVEL);
                mSpacing = typedArray.getDimensionPixelSize(5, DEFAULT_SPACING);
                mItemWidth = typedArray.getDimensionPixelOffset(2, DEFAULT_ITEM_WIDTH);
                mItemColor = typedArray.getColor(0, Color.BLUE);
            }
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mItemColor);
        updateLevels();
    }

    /**
     * Appends mItemCount bars at minimum height. It starts from whatever the list holds, so
     * callers clear it first when needed.
     */
    private void updateLevels() {
        for (int i = 0; i < mItemCount; i++) {
            mItemLevels.add(mMinLevelHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCenterHeight == 0) {
            // Set only while still 0, so the middle line comes from the first layout with a height
            // of 2 px or more and later size changes do not move it.
            mCenterHeight = (bottom - top) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPower(canvas);
    }

    private synchronized void drawPower(Canvas canvas) {
        int left = isBackward ? mSpacing : 0;

        for (Integer levelHeight : mItemLevels) {
            // Integer halving makes odd heights one pixel shorter; a level of 7 draws a 6-pixel
            // bar.
            int halfLevel = levelHeight / 2;
            canvas.drawRect(left, mCenterHeight - halfLevel,
                    left + mItemWidth, mCenterHeight + halfLevel,
                    mPaint);
            left = left + mItemWidth + mSpacing;
        }
    }

    /**
     * 在最左侧插入新的电平，并移除最右侧的一个
     *
     * @param levelPercent 相对最大高度的百分比
     */
    public synchronized void updateForward(int levelPercent) {
        // Clamps the percentage into the minimum-maximum range. With a maximum of 60 px, 150%
        // gives 90 and is capped at 60, while 1% gives 0 and is raised to the minimum.
        int max = mMaxLevelHeight * levelPercent / 100;
        int min = Math.min(mMaxLevelHeight, max);
        max = Math.max(mMinLevelHeight, min);
        // Relies on the list holding exactly mItemCount entries, which init, reset and
        // setItemCount set up.
        mItemLevels.remove(mItemCount - 1);
        mItemLevels.add(0, max);
        refresh();
    }

    /**
     * 在最右侧追加新的电平，并移除最左侧的一个
     *
     * @param levelPercent 相对最大高度的百分比
     */
    public synchronized void updateBackward(int levelPercent) {
        int max = mMaxLevelHeight * levelPercent / 100;
        int min = Math.min(mMaxLevelHeight, max);
        max = Math.max(mMinLevelHeight, min);
        mItemLevels.remove(0);
        mItemLevels.add(max);
        refresh();
    }

    private void refresh() {
        // invalidate only works on the UI thread, so calls from other threads use postInvalidate
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void reset() {
        mItemLevels.clear();
        for (int i = 0; i < mItemCount; i++) {
            mItemLevels.add(mMinLevelHeight);
        }
        refresh();
    }

    public void setSpacing(int spacing) {
        this.mSpacing = spacing;
        requestLayout();
    }

    /**
     * Rebuilds every bar at minimum height, so the current levels are lost.
     */
    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
        mItemLevels.clear();
        updateLevels();
        requestLayout();
    }

    public void setMinLevel(int minLevel) {
        // Negative heights are rejected. A new minimum applies only to later updates and reset,
        // not to bars already stored.
        if (minLevel < 0) {
            throw new IllegalArgumentException("minLevel must be greater than 0");
        }
        this.mMinLevelHeight = minLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.mMaxLevelHeight = maxLevel;
        requestLayout();
    }

    public int getMinLevel() {
        return mMinLevelHeight;
    }

    public int getMaxLevel() {
        return mMaxLevelHeight;
    }

    public int getItemCount() {
        return mItemCount;
    }
}
