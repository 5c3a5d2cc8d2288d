/*
 * Square image view whose side can be fixed in pixels and whose tint can follow the view's state.
 * setSize stores the side and either updates the layout params or requests layout, and onMeasure
 * then forces that side as an exact spec on both axes. setColorFilter keeps a ColorStateList, and
 * each drawable state change turns it back into a single tint color.
 */
package com.selvanix.music.uikit;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Square icon image. {@link #setSize} fixes its side in pixels.
 */
public class IconView extends AppCompatImageView {
    /**
     * -1 means no fixed size, so onMeasure passes the parent's specs through unchanged.
     */
    private int mSize = -1;
    private android.content.res.ColorStateList mColorFilterList;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDrawableResource(int resId) {
        setImageResource(resId);
    }

    public void setSize(int sizePx) {
        mSize = sizePx;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = sizePx;
            params.height = sizePx;
            setLayoutParams(params);
        } else {
            requestLayout();
        }
    }

    /**
     * Tints the icon with the color the list gives for the view's current state.
     */
    public void setColorFilter(android.content.res.ColorStateList colors) {
        mColorFilterList = colors;
        applyColorFilterList();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Resolves the tint again for the new state after super has updated getDrawableState.
        applyColorFilterList();
    }

    private void applyColorFilterList() {
        if (mColorFilterList != null) {
            // Falls back to the list's default color when no entry matches the current state.
            setColorFilter(mColorFilterList.getColorForState(getDrawableState(), mColorFilterList.getDefaultColor()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSize >= 0) {
            int spec = MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
