/*
 * Draws a badge as an oval GradientDrawable background with an ImageView centered on it. bindIcon
 * sets the icon and recolors that same drawable. updateIcon resizes the badge and the icon in
 * pixels.
 */
package com.selvanix.music.component.label;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A role badge: an icon on a round colored background.
 */
public class IdentificationLabel extends FrameLayout {
    private final ImageView mIcon;
    /**
     * Kept as a field so bindIcon can recolor the background in place.
     */
    private final GradientDrawable mBackground = new GradientDrawable();

    public IdentificationLabel(Context context) {
        this(context, null);
    }

    public IdentificationLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentificationLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground.setShape(GradientDrawable.OVAL);
        setBackground(mBackground);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Pixel size of a dimension resource.
     */
    public static int dip2px(Context context, int dimenRes) {
        // Takes a dimension resource id and returns the size that resource defines, rounded to
        // whole pixels.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Shows the icon drawable on the background color (both resource ids).
     */
    public void bindIcon(int iconRes, int bgColorRes) {
        mIcon.setImageResource(iconRes);
        mBackground.setColor(getResources().getColor(bgColorRes));
    }

    /**
     * Sets the badge size and the icon size in pixels.
     */
    public void updateIcon(int bgSize, int iconSize) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Params are null until the view has some, for example after it is added to a parent. In
        // that case the badge size is skipped, but the icon is still resized.
        if (params != null) {
            params.width = bgSize;
            params.height = bgSize;
            setLayoutParams(params);
        }
        // The cast holds because the constructor adds the icon with FrameLayout params.
        LayoutParams iconParams = (LayoutParams) mIcon.getLayoutParams();
        iconParams.width = iconSize;
        iconParams.height = iconSize;
        mIcon.setLayoutParams(iconParams);
    }
}
