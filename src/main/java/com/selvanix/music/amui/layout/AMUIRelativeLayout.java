/*
 * Builds a RelativeLayout on the alpha-changing relative base, with its press and disabled alpha
 * turned off. Radius, border, size limits and background colors for the enabled and disabled
 * states are forwarded to one AMUIBaseLayout helper. It is also a skin consumer whose applySkin
 * refreshes that helper. The helper adjusts measure specs around the normal RelativeLayout
 * measure, then paints after the children during dispatchDraw.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;

import com.selvanix.music.amui.layout.alpha.AMUIAlphaRelativeLayout;
import com.selvanix.music.skin.ISkinConsumer;

public class AMUIRelativeLayout extends AMUIAlphaRelativeLayout implements IAMUILayout,ISkinConsumer {
    /**
     * Assigned by init once the superclass constructor finishes. All forwarding overrides use it.
     */
    private AMUIBaseLayout mLayoutHelper;

    public AMUIRelativeLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AMUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AMUIRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr that the constructor received is handed to the helper as given.
        mLayoutHelper = new AMUIBaseLayout(context, attrs, defStyleAttr, this);
        setChangeAlphaWhenDisable(false);
        setChangeAlphaWhenPress(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may swap each spec before the first measure, and the swapped spec is the
        // baseline for the check below.
        widthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec);
        heightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Once the first measured size is available, the helper returns the specs for a possible
        // second pass.
        int newWidthMeasureSpec = mLayoutHelper.resolveWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeightMeasureSpec = mLayoutHelper.resolveHeight(heightMeasureSpec, getMeasuredHeight());

        // RelativeLayout is measured again only when a spec changed. When nothing changed, the
        // first result is kept.
        if (widthMeasureSpec != newWidthMeasureSpec || heightMeasureSpec != newHeightMeasureSpec) {
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        }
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
    public void setOutlineInset(int left, int top, int right, int bottom) {
        mLayoutHelper.setOutlineInset(left,top,right,bottom);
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
    public void setBorderColor(@ColorInt int color) {
        mLayoutHelper.setBorderColor(color);
        // The invalidate call redraws so the new border color becomes visible.
        invalidate();
    }

    @Override
    public void setBorderWidth(int width) {
        mLayoutHelper.setBorderWidth(width);
        invalidate();
    }

    @Override
    public boolean setWidthLimit(int limit) {
        // requestLayout and invalidate run only when the helper reports a changed limit, so
        // repeating the same value is free.
        if(mLayoutHelper.setWidthLimit(limit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean setHeightLimit(int limit) {
        if(mLayoutHelper.setHeightLimit(limit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setOutlineExcludePadding(boolean flag) {
        mLayoutHelper.setOutlineExcludePadding(flag);
    }

    @Override
    public void setEnable(boolean enable) {
        mLayoutHelper.setEnable(enable);
        // This calls super.setEnabled directly, which keeps the helper from being told the same
        // state a second time.
        super.setEnabled(enable);
    }

    @Override
    public void setBgColorRes(@ColorRes int color) {
        mLayoutHelper.setBgColorRes(color);
    }

    @Override
    public void setBgColorValue(@ColorInt int color) {
        mLayoutHelper.setBgColorValue(color);
    }

    @Override
    public void setEnableBgColorRes(@ColorRes int color) {
        mLayoutHelper.setEnableBgColorRes(color);
    }

    @Override
    public void setEnableBgColorValue(int color) {
        mLayoutHelper.setEnableBgColorValue(color);
    }

    @Override
    public void setDisableBgColorRes(@ColorRes int color) {
        mLayoutHelper.setDisableBgColorRes(color);
    }

    @Override
    public void setDisableBgColorValue(int color) {
        mLayoutHelper.setDisableBgColorValue(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after the children are drawn, so the helper's painting appears above them.
        mLayoutHelper.drawBackground(canvas);
    }

    @Override
    public void applySkin() {
        // A skin switch refreshes the helper, and the helper owns every skin-dependent value this
        // layout uses.
        mLayoutHelper.refreshSkin();
    }
}
