/*
 * Extends ZoomableDraweeView and fills in only two hooks: the log tag, and a controller factory
 * that returns a DefaultZoomableController built with a new TransformGestureDetector. The four
 * constructors forward unchanged to the matching parent constructor, covering creation in code,
 * with a supplied hierarchy, and from XML with or without a default style.
 */
package com.selvanix.music.image.view.zoomable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable implementation of DraweeView.
 *
 */
public class ZoomableDraweeViewSupport extends ZoomableDraweeView {
    private static final Class<?> TAG = ZoomableDraweeViewSupport.class;

    public ZoomableDraweeViewSupport(Context context,
                                     com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ZoomableDraweeViewSupport(Context context) {
        super(context);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomableDraweeViewSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Class<?> getLogTag() {
        return TAG;
    }

    @Override
    protected ZoomableController createZoomableController() {
        return DefaultZoomableController.create();
    }
}
