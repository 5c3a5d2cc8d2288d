/*
 * A TextView that hands its shape, border, size-limit and color settings to a TextColorLayout
 * helper. It wires the helper into measuring, drawing, enabled and selected changes, and skin
 * changes. Most IAMUILayout methods are plain forwards to the helper, and those that need it also
 * request a relayout or redraw.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.selvanix.music.amui.layout.alpha.AMUIAlphaTextView;
import com.selvanix.music.skin.ISkinConsumer;

/**
 * Text view with rounded corners, a border, a background color and a text color by state (see
 * TextColorLayout).
 */
public class AMUITextView extends AMUIAlphaTextView implements IAMUILayout, ISkinConsumer {
    /**
     * Null while the superclass constructor runs, because it is assigned only afterwards;
     * overrides that the superclass constructor may reach check for null.
     */
    private TextColorLayout mLayoutHelper;

    public AMUITextView(Context context) {
        this(context, null);
    }

    public AMUITextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutHelper = new TextColorLayout(context, attrs, defStyleAttr, this);
        // Turns off the superclass's fading on press and disable, so state is shown through the
        // helper's colors instead of alpha.
        setChangeAlphaWhenPress(false);
        setChangeAlphaWhenDisable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measures with the limited specs first; if the result still exceeds a limit, it measures
        // again with the EXACTLY spec from resolveWidth and resolveHeight. For example, a width
        // limit of 200 with a measured width of 240 leads to a second pass at EXACTLY 200.
        widthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec);
        heightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidthMeasureSpec = mLayoutHelper.resolveWidth(widthMeasureSpec, getMeasuredWidth());
        int newHeightMeasureSpec = mLayoutHelper.resolveHeight(heightMeasureSpec, getMeasuredHeight());
        if (widthMeasureSpec != newWidthMeasureSpec || heightMeasureSpec != newHeightMeasureSpec) {
            super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLayoutHelper != null) {
            // Drawn after the text, so the border sits on top of it.
            mLayoutHelper.drawBackground(canvas);
        }
    }

    @Override
    public boolean setWidthLimit(int limit) {
        // Relayout happens only when the limit actually changed.
        if (mLayoutHelper.setWidthLimit(limit)) {
            requestLayout();
        }
        return true;
    }

    @Override
    public boolean setHeightLimit(int limit) {
        if (mLayoutHelper.setHeightLimit(limit)) {
            requestLayout();
        }
        return true;
    }

    @Override
    public void setRadius(int radius) {
        mLayoutHelper.setRadius(radius);
    }

    @Override
    public void setRadius(int topRadius, int bottomRadius) {
        mLayoutHelper.setRadius(topRadius, bottomRadius);
    }

    @Override
    public int getRadius() {
        return mLayoutHelper.getRadius();
    }

    @Override
    public void setOutlineInset(int left, int top, int right, int bottom) {
        mLayoutHelper.setOutlineInset(left, top, right, bottom);
    }

    @Override
    public void setBorderColor(int borderColor) {
        mLayoutHelper.setBorderColor(borderColor);
        // The helper only stores the value, so the view is redrawn here.
        invalidate();
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        mLayoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setHideRadiusSide(int hideRadiusSide) {
        mLayoutHelper.setHideRadiusSide(hideRadiusSide);
    }

    @Override
    public int getHideRadiusSide() {
        return mLayoutHelper.getHideRadiusSide();
    }

    @Override
    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    @Override
    public void setEnable(boolean enable) {
        mLayoutHelper.setEnable(enable);
        // Calls super directly, skipping this class's setEnabled override, so the helper is not
        // told twice.
        super.setEnabled(enable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mLayoutHelper != null) {
            // Keeps the helper's state in step with enabled changes from any caller, including the
            // superclass constructor.
            mLayoutHelper.setEnable(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        if (mLayoutHelper != null) {
            mLayoutHelper.setSelected(selected);
        }
        super.setSelected(selected);
    }

    @Override
    public void setBgColorValue(int color) {
        mLayoutHelper.setBgColorValue(color);
    }

    @Override
    public void setBgColorRes(int colorRes) {
        mLayoutHelper.setBgColorRes(colorRes);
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
    public void setEnableBgColorRes(int colorRes) {
        mLayoutHelper.setEnableBgColorRes(colorRes);
    }

    @Override
    public void setDisableBgColorRes(int colorRes) {
        mLayoutHelper.setDisableBgColorRes(colorRes);
    }

    @Override
    public void applySkin() {
        // First rebuilds the background from skin-resolved colors, then has the helper apply its
        // current color again.
        mLayoutHelper.refreshSkin();
        mLayoutHelper.applyCurrentColor();
    }
}
