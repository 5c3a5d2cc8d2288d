/*
 * Draws its hierarchy through the controller's matrix. The controller reports each change, the
 * view invalidates, and onDraw wraps the normal drawee drawing in that matrix. Each layout passes
 * the controller the view and image bounds that it clamps against. Every touch event goes first to
 * a tap detector and then to the controller; while the picture is zoomed, the parent is asked not
 * to take the touch.
 */
package com.selvanix.music.image.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee view whose picture can be zoomed by pinching and moved by dragging; taps go to the tap
 * listener.
 */
public abstract class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    private ZoomableController mZoomableController;
    private GestureDetector mTapDetector;

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    public ZoomableDraweeView(Context context) {
        super(context);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        init();
    }

    protected abstract Class<?> getLogTag();

    /**
     * Called from init during construction, before subclass field initializers have run, so it
     * must not rely on subclass instance fields.
     */
    protected abstract ZoomableController createZoomableController();

    private void init() {
        mZoomableController = createZoomableController();
        mZoomableController.setListener(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                // Invalidating makes onDraw apply the new transform.
                invalidate();
            }
        });
        // A detector with a no-op listener, so onTouchEvent has a detector before setTapListener
        // is called.
        mTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    public ZoomableController getZoomableController() {
        return mZoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapDetector = new GestureDetector(getContext(), tapListener);
        // The same listener also receives double taps.
        mTapDetector.setOnDoubleTapListener(tapListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's own coordinates, matching those that onDraw draws in.
        mViewBounds.set(0, 0, getWidth(), getHeight());
        if (hasHierarchy()) {
            getHierarchy().getActualImageBounds(mImageBounds);
        }
        // The hierarchy can report empty image bounds, for example before an image loads; the view
        // rectangle then stands in, so the controller still has bounds to clamp to.
        if (mImageBounds.isEmpty()) {
            mImageBounds.set(mViewBounds);
        }
        mZoomableController.setViewBounds(mViewBounds);
        mZoomableController.setImageBounds(mImageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the zoom matrix from carrying into later drawing on this canvas.
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event first, even those the controller takes, so taps still
        // fire while zooming is enabled.
        boolean tapHandled = mTapDetector.onTouchEvent(event);
        if (mZoomableController.onTouchEvent(event)) {
            // Once zoomed, drags should pan the picture, so the parent is told not to intercept;
            // at identity the parent may still take the swipe.
            if (!mZoomableController.isIdentity() && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // Reached only when the controller declines the event, for example when it is disabled.
        return tapHandled || super.onTouchEvent(event);
    }
}
