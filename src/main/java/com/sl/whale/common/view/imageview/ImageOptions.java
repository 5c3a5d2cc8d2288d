/*
 * A hierarchy is built once, in the constructor, and kept for the object's lifetime. Every
 * SettableDraweeHierarchy call and the rounding getter and setter go straight to that one
 * hierarchy. Changes made through this wrapper and through getGenericHierarchy therefore act on
 * the same layers.
 */
package com.sl.whale.common.view.imageview;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

/**
 * The drawable layers of a WhaleRemoteImageView (placeholder, image, failure, overlay, rounding),
 * built from Fresco's hierarchy builder and passed on to the GenericDraweeHierarchy it builds.
 */
public class ImageOptions implements SettableDraweeHierarchy {

    private final GenericDraweeHierarchy mHierarchy;

    /**
     * build() is called only here, so the layers match the builder as it stands when this object
     * is created.
     */
    public ImageOptions(GenericDraweeHierarchyBuilder builder) {
        mHierarchy = builder.build();
    }

    public RoundingParams getRoundingParams() {
        return mHierarchy.getRoundingParams();
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        mHierarchy.setRoundingParams(roundingParams);
    }

    /**
     * This returns the wrapped hierarchy itself, for callers that need Fresco's full hierarchy
     * type rather than this wrapper.
     */
    public GenericDraweeHierarchy getGenericHierarchy() {
        return mHierarchy;
    }

    @Override
    public void reset() {
        mHierarchy.reset();
    }

    @Override
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        mHierarchy.setImage(drawable, progress, immediate);
    }

    @Override
    public void setProgress(float progress, boolean immediate) {
        mHierarchy.setProgress(progress, immediate);
    }

    @Override
    public void setFailure(Throwable throwable) {
        mHierarchy.setFailure(throwable);
    }

    @Override
    public void setRetry(Throwable throwable) {
        mHierarchy.setRetry(throwable);
    }

    @Override
    public void setControllerOverlay(Drawable drawable) {
        mHierarchy.setControllerOverlay(drawable);
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return mHierarchy.getTopLevelDrawable();
    }
}
