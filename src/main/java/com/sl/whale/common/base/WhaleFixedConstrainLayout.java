/*
 * ConstraintLayout that, on KitKat and above, keeps only the bottom system-window inset: it
 * records the left, top and right insets in mInsets and zeroes them before the default fitting
 * runs.
 */
package com.sl.whale.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class WhaleFixedConstrainLayout extends ConstraintLayout {
    /**
     * Only the first three slots are written here; the bottom slot keeps its initial 0.
     */
    private int[] mInsets = new int[4]; // left, top, right, bottom

    public WhaleFixedConstrainLayout(Context context) {
        super(context);
    }

    public WhaleFixedConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhaleFixedConstrainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 保存左、上、右的Inset并将其消费掉，底部Inset保持不变
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;

            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        // On older versions the Rect passes through unchanged, and in both cases the caller's Rect
        // is changed in place.
        return super.fitSystemWindows(insets);
    }

}
