/*
 * Draws one dot per indicator mark of the attached ViewPager and fills the dot of the current
 * page. It registers itself as the pager's page change listener, so onPageSelected updates the
 * current page and redraws. An adapter that also implements PageIndicatorAdapter maps many pages
 * onto fewer dots through getIndicatorCount and getIndicatorPosition. Size and positions come from
 * a 3 dp radius and a 6 dp gap, and the row is centred both ways.
 */
package com.selvanix.music.uikit.xmviewpager.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a view pager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;
    private final float mRadius;
    private final float mGap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 the radius is 6 px and the gap 12 px.
        mRadius = 3 * density;
        mGap = 6 * density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x66FFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        // The stroke starts fully transparent (value 0), which makes onDraw skip the outline pass.
        mStrokePaint.setColor(0x00000000);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Unhooks from the old pager so its page changes stop moving these dots.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mCurrentPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Set here as well, so the dot moves even with no pager attached.
        mCurrentPage = item;
        invalidate();
    }

    protected int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Counts dots rather than pages when the adapter maps pages onto marks.
        return adapter instanceof PageIndicatorAdapter ? ((PageIndicatorAdapter) adapter).getIndicatorCount() : adapter.getCount();
    }

    protected int getIndicatorPosition(int position) {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter instanceof PageIndicatorAdapter ? ((PageIndicatorAdapter) adapter).getIndicatorPosition(position) : position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width of count dots and count - 1 gaps, plus padding and 2 px slack: 3 dots at density 2
        // give 3 × 12 + 2 × 12 = 60 px, plus padding and 2.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row: x starts at the first dot's centre, half the free width plus one
        // radius.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        // Mapped to a mark index; if it falls outside 0..count - 1, no dot is filled.
        int current = getIndicatorPosition(mCurrentPage);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == current ? mFillPaint : mPagePaint);
            // A stroke colour of 0 draws no outline at all.
            if (mStrokePaint.getColor() != 0) {
                canvas.drawCircle(x, y, mRadius, mStrokePaint);
            }
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
