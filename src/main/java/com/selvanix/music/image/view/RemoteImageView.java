package com.selvanix.music.image.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view that loads its picture through Fresco's image pipeline: give it a URL with
 * {@code ImageLoaderFacade.display(view, url, options)} or {@link #setImageURI}. A border set
 * here is drawn through the hierarchy's rounding params.
 */
public class RemoteImageView extends SimpleDraweeView {
    private int mBorderColor = Color.argb(26, 0, 0, 0);
    private float mBorderWidth = 0;

    /**
     * Hands the controller builder supplier to every drawee view; Fresco.initialize does the same.
     */
    public static void initialize(Supplier<? extends AbstractDraweeControllerBuilder> draweeControllerBuilderSupplier) {
        SimpleDraweeView.initialize(draweeControllerBuilderSupplier);
    }

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RemoteImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        applyBorder();
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
        applyBorder();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    private void applyBorder() {
        if (!hasHierarchy()) {
            return;
        }
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        if (params == null) {
            if (mBorderWidth <= 0) {
                return;
            }
            params = new RoundingParams();
        }
        params.setBorder(mBorderColor, mBorderWidth);
        hierarchy.setRoundingParams(params);
    }
}
