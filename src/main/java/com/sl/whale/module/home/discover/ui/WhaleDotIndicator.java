/*
 * Draws a row of page-indicator marks for a ViewPager, with one mark per page, or per indicator
 * slot when the adapter is a PageIndicatorAdapter. The mark of the current page is painted in the
 * selected color. Colors, gap, mark size and gravity come from styled attributes that the
 * constructor reads once. setViewPager registers this view as a page-change listener. Each
 * onPageSelected maps the pager position to an indicator index, stores it and invalidates, and
 * onDraw then lays out the marks from a start point derived from the gravity.
 */
package com.sl.whale.module.home.discover.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.sl.whale.AppIds;
import com.selvanix.music.uikit.xmviewpager.pageindicator.PageIndicatorAdapter;

public class WhaleDotIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * Indicator index of the highlighted mark. onDraw compares it with the loop index, so a value
     * outside 0..count-1 highlights no mark.
     */
    private int mCurrentPosition;
    private int mColorSelected;
    private int mColorNormal;
    private float mDotGap;
    /**
     * Half the side of each drawn mark, so every mark takes 2 * mRadius both across and down.
     */
    private float mRadius;
    private Paint mPaint;
    /**
     * Gravity flags. getStartX and getStartY mask out the horizontal and vertical parts
     * separately.
     */
    private int mGravity;

    public WhaleDotIndicator(Context context) {
        this(context,null);
    }

    public WhaleDotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WhaleDotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppIds.DoubleDreamBoardStyleable.WhaleDotIndicator, defStyleAttr, 0);
        mColorSelected = a.getColor(2,0);//选中后的颜色
        mColorNormal = a.getColor(1,0);//未必选中颜色
        mDotGap = a.getDimension(3,0);//圆圈之间的间隔
        mRadius = a.getDimension(4,0);//圆圈的半径
        // When the attribute is absent, the row is vertically centered and left-aligned.
        mGravity = a.getInt(0, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        a.recycle();

        //初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Must be called before the view first draws, because onDraw reaches the adapter through
     * mViewPager.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPosition = mViewPager.getCurrentItem();
        invalidate();
    }

    /**
     * With a PageIndicatorAdapter the count comes from getIndicatorCount rather than getCount. A
     * pager with no adapter gives 0, which onDraw treats as nothing to draw.
     */
    private int getDotCount(){
        PagerAdapter adapter = mViewPager.getAdapter();
        if(adapter == null) return 0;
        return adapter instanceof PageIndicatorAdapter ?
                ((PageIndicatorAdapter)adapter).getIndicatorCount() : adapter.getCount();
    }

    /**
     * Translates a pager position into an indicator index when the adapter supplies one. Otherwise
     * the position passes through unchanged.
     */
    private int getRealPosition(int position){
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? position :
                adapter instanceof PageIndicatorAdapter ?
                        ((PageIndicatorAdapter) adapter).getIndicatorPosition(position) : position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = getRealPosition(position);
        invalidate();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    
    /**
     * Left edge of the first mark. For example, a 100 px canvas with a centered row 36 px wide
     * starts at (100 - 36) / 2 = 32.
     */
    private float getStartX(int measuredWidth){
    	int horizontalGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    	switch (horizontalGravity) {
		case Gravity.LEFT:
		case Gravity.START:
			return 0;
		case Gravity.RIGHT:
		case Gravity.END:
			// Right alignment puts the right edge of the last mark flush with the view's right
			// edge.
			return measuredWidth - computeDotsWidth();
		case Gravity.CENTER_HORIZONTAL:
		default:
			return (measuredWidth - computeDotsWidth()) / 2f;
		}
    }
    
    /**
     * Top edge of the row, which is one mark, 2 * mRadius, tall.
     */
    private float getStartY(int measuredHeight){
    	int verticalGravity = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
    	switch (verticalGravity) {
		case Gravity.TOP:
			return 0;
		case Gravity.BOTTOM:
			return measuredHeight - mRadius * 2;
		case Gravity.CENTER_VERTICAL:
		default:
			return (measuredHeight - mRadius * 2) / 2f;
		}
    }
    
    /**
     * Row width is count marks plus count - 1 gaps. With radius 4, gap 6 and 3 marks that is 3 *
     * 14 - 6 = 36. Zero marks return 0 rather than -mDotGap.
     */
    private float computeDotsWidth(){
        if(getDotCount() == 0){
            return 0;
        }
    	return getDotCount() * (mRadius * 2 + mDotGap) - mDotGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dotCount = getDotCount();
        if(dotCount > 1){//大于一个绘制，否则只有一张图不用绘制
            // Placement is measured against the canvas size, so offsets are relative to the whole
            // drawing area.
            float startX = getStartX(canvas.getWidth());
            float startY = getStartY(canvas.getHeight());

            for (int i = 0; i < dotCount; i++) {

                // Each index steps one mark width plus one gap. Continuing the example, the
                // centers fall at 36, 50 and 64.
                float centerX = i * (mRadius * 2 + mDotGap) + startX + mRadius;
                float centerY = startY + mRadius;

                if(i == mCurrentPosition){
                    mPaint.setColor(mColorSelected);

                }else{
                    mPaint.setColor(mColorNormal);
                }
                // Each mark is a filled axis-aligned square of side 2 * mRadius around its center.
                canvas.drawRect(centerX - mRadius,
                        centerY - mRadius,
                        centerX + mRadius,
                        centerY + mRadius, mPaint);
            }
        }
    }
}
