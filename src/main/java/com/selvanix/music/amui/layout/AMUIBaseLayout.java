/*
 * Holds the shape, border, size-limit and background-color settings for a host view and applies
 * them to it. Setters store a value and at once rebuild the view's background drawable or clip
 * outline, while the host forwards its measure and draw work here. The view is held weakly, so
 * each step that needs it does nothing once it is gone. Background colors are either literal
 * values or resource ids resolved through SkinColorHelper, chosen by the current enabled state.
 */
package com.selvanix.music.amui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.selvanix.music.skin.helper.SkinColorHelper;

import java.lang.ref.WeakReference;

/**
 * Helper of the AMUI layouts: rounded corners (the view is clipped to them), a border drawn over
 * the children, width and height limits, and a background color by enabled state. Colors given
 * as resources follow the skin.
 */
public class AMUIBaseLayout {
    /** -1 no state set, 0 enabled, 1 disabled, 2 selected, 3 unselected. */
    protected int state = -1;
    /**
     * Weak so the helper does not keep its view alive; each method reads it anew.
     */
    protected final WeakReference<View> viewRef;

    private int mWidthLimit;
    private int mHeightLimit;
    private int mTopRadius;
    private int mBottomRadius;
    private int mHideRadiusSide = IAMUILayout.HIDE_RADIUS_SIDE_NONE;
    private int mOutlineInsetLeft;
    private int mOutlineInsetTop;
    private int mOutlineInsetRight;
    private int mOutlineInsetBottom;
    private boolean mOutlineExcludePadding;
    private int mBorderColor;
    private int mBorderWidth;
    /**
     * Reused on every draw so drawing allocates nothing.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBorderRect = new RectF();

    private int mBgColorRes;
    private int mBgColor;
    private int mEnableBgColorRes;
    private int mEnableBgColor;
    private int mDisableBgColorRes;
    private int mDisableBgColor;
    /**
     * Stays false until a background color setter runs; until then updateBackground leaves the
     * view's own background alone.
     */
    private boolean mHasBgColor;

    public AMUIBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, View view) {
        viewRef = new WeakReference<>(view);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public int measureWidth(int widthMeasureSpec) {
        return limit(widthMeasureSpec, mWidthLimit);
    }

    public int measureHeight(int heightMeasureSpec) {
        return limit(heightMeasureSpec, mHeightLimit);
    }

    /**
     * Caps a measure spec at limit, and a limit of 0 or less turns the cap off. With limit 200:
     * EXACTLY 300 becomes EXACTLY 200, AT_MOST 300 becomes AT_MOST 200, UNSPECIFIED becomes
     * AT_MOST 200, and AT_MOST 150 is kept.
     */
    private static int limit(int measureSpec, int limit) {
        if (limit <= 0) {
            return measureSpec;
        }
        int size = View.MeasureSpec.getSize(measureSpec);
        int mode = View.MeasureSpec.getMode(measureSpec);
        if (mode == View.MeasureSpec.UNSPECIFIED || size > limit) {
            return View.MeasureSpec.makeMeasureSpec(limit, mode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    public int resolveWidth(int widthMeasureSpec, int measuredWidth) {
        return resolve(widthMeasureSpec, measuredWidth, mWidthLimit);
    }

    public int resolveHeight(int heightMeasureSpec, int measuredHeight) {
        return resolve(heightMeasureSpec, measuredHeight, mHeightLimit);
    }

    /**
     * Used after a first measure pass: if the view still measured larger than the limit, it
     * returns an EXACTLY spec at the limit for a second pass. For example, measured 240 with limit
     * 200 gives EXACTLY 200; otherwise the spec is returned unchanged.
     */
    private static int resolve(int measureSpec, int measured, int limit) {
        if (limit > 0 && measured > limit) {
            return View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.EXACTLY);
        }
        return measureSpec;
    }

    /**
     * Returns whether the value changed, so the host can request a layout only then.
     */
    public boolean setWidthLimit(int widthLimit) {
        if (mWidthLimit == widthLimit) {
            return false;
        }
        mWidthLimit = widthLimit;
        return true;
    }

    public boolean setHeightLimit(int heightLimit) {
        if (mHeightLimit == heightLimit) {
            return false;
        }
        mHeightLimit = heightLimit;
        return true;
    }

    public void setRadius(int radius) {
        setRadius(radius, radius);
    }

    public void setRadius(int topRadius, int bottomRadius) {
        mTopRadius = topRadius;
        mBottomRadius = bottomRadius;
        // Both the clip outline and the background drawable carry the corners, so both are
        // rebuilt.
        updateOutline();
        updateBackground();
    }

    public int getRadius() {
        // The larger of the two radii; the outline and the border use this one value for every
        // corner.
        return Math.max(mTopRadius, mBottomRadius);
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        mHideRadiusSide = hideRadiusSide;
        updateOutline();
        updateBackground();
    }

    public int getHideRadiusSide() {
        return mHideRadiusSide;
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        mOutlineInsetLeft = left;
        mOutlineInsetTop = top;
        mOutlineInsetRight = right;
        mOutlineInsetBottom = bottom;
        // Insets affect only the clip outline, not the background.
        updateOutline();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        mOutlineExcludePadding = outlineExcludePadding;
        updateOutline();
    }

    public void setBorderColor(int borderColor) {
        // Only stored; the border changes on the next draw, so the host has to invalidate.
        mBorderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
    }

    public void setEnable(boolean enable) {
        // Only enabled and disabled are set here, never the selected states.
        state = enable ? 0 : 1;
        updateBackground();
    }

    public void setBgColorValue(int color) {
        mBgColor = color;
        // Clearing the resource lets the value take effect, since currentBgColor prefers a
        // resource id when one is set.
        mBgColorRes = 0;
        mHasBgColor = true;
        updateBackground();
    }

    public void setBgColorRes(int colorRes) {
        mBgColorRes = colorRes;
        mHasBgColor = true;
        updateBackground();
    }

    public void setEnableBgColorValue(int color) {
        mEnableBgColor = color;
        mEnableBgColorRes = 0;
        mHasBgColor = true;
        updateBackground();
    }

    public void setDisableBgColorValue(int color) {
        mDisableBgColor = color;
        mDisableBgColorRes = 0;
        mHasBgColor = true;
        updateBackground();
    }

    public void setEnableBgColorRes(int colorRes) {
        mEnableBgColorRes = colorRes;
        mHasBgColor = true;
        updateBackground();
    }

    public void setDisableBgColorRes(int colorRes) {
        mDisableBgColorRes = colorRes;
        mHasBgColor = true;
        updateBackground();
    }

    /**
     * Colors given as resources are read again from the current skin.
     */
    public void refreshSkin() {
        updateBackground();
        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * A state color is used only when set, meaning a non-zero resource id or value, so a value of
     * 0 counts as unset and falls through. In state 1 a disable resource wins over a disable
     * value; states other than 0 and 1 use the plain background color.
     */
    private int currentBgColor() {
        if (state == 1 && (mDisableBgColorRes != 0 || mDisableBgColor != 0)) {
            return mDisableBgColorRes != 0 ? SkinColorHelper.getColor(mDisableBgColorRes) : mDisableBgColor;
        }
        if (state == 0 && (mEnableBgColorRes != 0 || mEnableBgColor != 0)) {
            return mEnableBgColorRes != 0 ? SkinColorHelper.getColor(mEnableBgColorRes) : mEnableBgColor;
        }
        return mBgColorRes != 0 ? SkinColorHelper.getColor(mBgColorRes) : mBgColor;
    }

    /**
     * Builds the eight values GradientDrawable.setCornerRadii expects: an x and a y radius per
     * corner, in the order top-left, top-right, bottom-right, bottom-left. The hidden side's two
     * corners get 0; for example, top 8, bottom 4 and side TOP give {0,0,0,0,4,4,4,4}.
     */
    private float[] radii() {
        float top = mTopRadius;
        float bottom = mBottomRadius;
        float topLeft = top;
        float topRight = top;
        float bottomRight = bottom;
        float bottomLeft = bottom;
        switch (mHideRadiusSide) {
            case IAMUILayout.HIDE_RADIUS_SIDE_TOP:
                topLeft = topRight = 0;
                break;
            case IAMUILayout.HIDE_RADIUS_SIDE_BOTTOM:
                bottomLeft = bottomRight = 0;
                break;
            case IAMUILayout.HIDE_RADIUS_SIDE_LEFT:
                topLeft = bottomLeft = 0;
                break;
            case IAMUILayout.HIDE_RADIUS_SIDE_RIGHT:
                topRight = bottomRight = 0;
                break;
            default:
                break;
        }
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private void updateBackground() {
        View view = viewRef.get();
        if (view == null || !mHasBgColor) {
            return;
        }
        // A new drawable on each call replaces the view's background, so once a color is set, any
        // background set elsewhere is overwritten.
        GradientDrawable background = new GradientDrawable();
        background.setColor(currentBgColor());
        background.setCornerRadii(radii());
        view.setBackground(background);
    }

    private void updateOutline() {
        final View view = viewRef.get();
        // View outlines and clipToOutline need API 21.
        if (view == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        final int radius = getRadius();
        // With no radius the clip is switched off, but the outline provider set earlier stays.
        if (radius <= 0) {
            view.setClipToOutline(false);
            return;
        }
        // The provider reads the insets and the padding flag when the outline is computed, so it
        // follows the view's current size; only the radius is fixed when the provider is made.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int left = mOutlineInsetLeft;
                int top = mOutlineInsetTop;
                int right = v.getWidth() - mOutlineInsetRight;
                int bottom = v.getHeight() - mOutlineInsetBottom;
                if (mOutlineExcludePadding) {
                    left += v.getPaddingLeft();
                    top += v.getPaddingTop();
                    right -= v.getPaddingRight();
                    bottom -= v.getPaddingBottom();
                }
                // Math.max stops the rectangle from inverting when insets and padding exceed the
                // view size; it collapses to zero width or height instead.
                outline.setRoundRect(left, top, Math.max(left, right), Math.max(top, bottom), radius);
            }
        });
        view.setClipToOutline(true);
        // Forces the outline to be computed again with the new provider.
        view.invalidateOutline();
    }

    /**
     * Draws the border over the children.
     */
    public void drawBackground(Canvas canvas) {
        View view = viewRef.get();
        // A border width of 0 or less draws nothing.
        if (view == null || mBorderWidth <= 0) {
            return;
        }
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // The stroke is centered on the path, so the rect is inset by half its width to keep the
        // whole stroke inside the view; a width of 4 gives a rect from 2 to the view width minus
        // 2.
        float half = mBorderWidth / 2f;
        mBorderRect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        float radius = getRadius();
        canvas.drawRoundRect(mBorderRect, radius, radius, mBorderPaint);
    }
}
