/*
 * Builds a frame layout on top of the alpha-changing frame base, with its press and disabled alpha
 * effects switched off. Radius, border, size limits and background colors for the enabled and
 * disabled states are forwarded to one AMUIBaseLayout helper. The layout itself only triggers
 * relayout or redraw where a change calls for it. Measurement brackets the superclass measure with
 * two helper calls, and the helper draws once the children have been drawn.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import com.selvanix.music.amui.layout.alpha.AMUIAlphaFrameLayout;

public class AMUIFrameLayout extends AMUIAlphaFrameLayout implements IAMUILayout{
    /**
     * Created in init after the superclass constructor has run, and used by every override that
     * follows.
     */
    private AMUIBaseLayout mLayoutHelper;

    public AMUIFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AMUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLayoutHelper = new AMUIBaseLayout(context, attrs, 0, this);
        // Both alpha switches are set once here. Views built from any of the three constructors
        // therefore start with press and disabled alpha changes turned off.
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    public boolean setWidthLimit(int limit) {
        // Only a change reported by the helper leads to requestLayout and invalidate. An unchanged
        // limit triggers no extra pass.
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
        // This goes to super.setEnabled, not to this class's setEnabled override, so the helper
        // does not receive the same state twice.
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
        // The invalidate call makes the border repaint with the new color.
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
        // Enabling through the standard View setter also passes through here, which keeps the
        // helper's enabled state matching the view's.
        mLayoutHelper.setEnable(enabled);
        super.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper can replace each incoming spec, and the replaced values are both measured
        // with and compared against later.
        widthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec);
        heightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // With the first measured size known, the helper produces the specs it wants for the final
        // measure.
        int newWidthMeasureSpec = mLayoutHelper.resolveWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeightMeasureSpec = mLayoutHelper.resolveHeight(heightMeasureSpec, getMeasuredHeight());

        // The frame is measured again only when the helper changed at least one spec. Otherwise
        // the first measurement is kept.
        if (widthMeasureSpec != newWidthMeasureSpec || heightMeasureSpec != newHeightMeasureSpec) {
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Called after the children are drawn, so the helper's drawing sits above them on the
        // canvas.
        mLayoutHelper.drawBackground(canvas);
    }
}
