/*
 * Builds a ConstraintLayout whose corner radius, border, size limits and background colors for the
 * enabled and disabled states are passed to a single AMUIBaseLayout helper. Most setters forward
 * straight to that helper, and the layout only adds requestLayout or invalidate where a change
 * needs a new pass. Measuring asks the helper for specs before the normal ConstraintLayout measure
 * and again after it. Drawing hands the canvas to the helper once the children are done.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class AMUIConstraintLayout extends ConstraintLayout implements IAMUILayout{
    /**
     * Assigned by init, which each constructor calls after super() returns; every override below
     * reads it.
     */
    private AMUIBaseLayout mLayoutHelper;

    public AMUIConstraintLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AMUIConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AMUIConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLayoutHelper = new AMUIBaseLayout(context, attrs, 0, this);
    }

    @Override
    public boolean setWidthLimit(int limit) {
        // A new layout and redraw are requested only when the helper reports that the limit
        // changed, so setting the same value again costs nothing.
        if(mLayoutHelper.setWidthLimit(limit)) {
            requestLayout();
            invalidate();
        }
        return false;
    }

    @Override
    public boolean setHeightLimit(int limit) {
        if(mLayoutHelper.setHeightLimit(limit)) {
            requestLayout();
            invalidate();
        }
        return false;
    }

    @Override
    public void setRadius(int topRadius, int bottomRadius) {
        mLayoutHelper.setRadius(topRadius, bottomRadius);
    }

    @Override
    public void setRadius(int radius) {
        mLayoutHelper.setRadius(radius);
    }

    @Override
    public int getRadius() {
        return mLayoutHelper.getRadius();
    }

    @Override
    public void setEnable(boolean enable) {
        mLayoutHelper.setEnable(enable);
        // This calls super.setEnabled rather than the override further down, so the helper's
        // enabled state is set once per call, not twice.
        super.setEnabled(enable);
    }

    @Override
    public void setBgColorValue(int color) {
        mLayoutHelper.setBgColorValue(color);
    }

    @Override
    public void setBgColorRes(@ColorRes int color) {
        mLayoutHelper.setBgColorRes(color);
    }

    @Override
    public void setEnableBgColorValue(int color) {
        mLayoutHelper.setEnableBgColorValue(color);
    }

    @Override
    public void setDisableBgColorValue(int color) {
        mLayoutHelper.setDisableBgColorValue(color);
    }

    @Override
    public void setEnableBgColorRes(@ColorRes int color) {
        mLayoutHelper.setEnableBgColorRes(color);
    }

    @Override
    public void setDisableBgColorRes(@ColorRes int color) {
        mLayoutHelper.setDisableBgColorRes(color);
    }

    @Override
    public void setHideRadiusSide(int radiusSide) {
        mLayoutHelper.setHideRadiusSide(radiusSide);
    }

    @Override
    public int getHideRadiusSide() {
        return mLayoutHelper.getHideRadiusSide();
    }

    @Override
    public void setBorderColor(int color) {
        // The invalidate call makes the new border color appear on the next frame.
        mLayoutHelper.setBorderColor(color);
        invalidate();
    }

    @Override
    public void setBorderWidth(int width) {
        mLayoutHelper.setBorderWidth(width);
        invalidate();
    }

    @Override
    public void setOutlineInset(int left, int top, int right, int bottom) {
        mLayoutHelper.setOutlineInset(left,top,right,bottom);
    }

    @Override
    public void setOutlineExcludePadding(boolean flag) {
        mLayoutHelper.setOutlineExcludePadding(flag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This override keeps the helper in step when code enables or disables the view through
        // the ordinary View API instead of setEnable.
        mLayoutHelper.setEnable(enabled);
        super.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may rewrite the incoming specs before the first measure, and the rewritten
        // values are the ones compared below.
        widthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec);
        heightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Once the first pass has finished, the helper is given the measured width and height and
        // returns specs of its own.
        int newWidthMeasureSpec = mLayoutHelper.resolveWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeightMeasureSpec = mLayoutHelper.resolveHeight(heightMeasureSpec, getMeasuredHeight());

        // A second ConstraintLayout measure runs only if either spec differs. If both match, the
        // first pass's result stands.
        if (widthMeasureSpec != newWidthMeasureSpec || heightMeasureSpec != newHeightMeasureSpec) {
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after super.dispatchDraw, so anything the helper paints lands on top of the
        // children, not under them.
        mLayoutHelper.drawBackground(canvas);
    }
}
