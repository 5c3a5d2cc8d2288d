/*
 * Turns the detector's pinch and drag callbacks into a single matrix that the view draws with. At
 * the start of each gesture the current matrix is saved as a base. Each update rebuilds the active
 * matrix from that base by applying the detector's total scale and translation since the start,
 * not per-event steps. After every update the scale is clamped, the mapped image is pushed back
 * against the view edges, and the listener is told. Edge limits apply only once both the image and
 * view bounds are non-empty.
 */
package com.selvanix.music.image.view.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.facebook.common.logging.FLog;
import com.selvanix.music.image.view.zoomable.gesture.TransformGestureDetector;

/**
 * Zoom and pan from pinch and drag gestures, with the scale kept between 1 and 3 and the image
 * kept over the view.
 */
public abstract class AbstractZoomableController implements ZoomableController, TransformGestureDetector.Listener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final TransformGestureDetector mGestureDetector;
    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();
    /**
     * The transform when the current gesture began; every update starts from a copy of it.
     */
    private final Matrix mPreviousTransform = new Matrix();
    private final Matrix mActiveTransform = new Matrix();
    /**
     * Scratch array for reading matrix entries, reused by getScaleFactor and getScaleOf.
     */
    private final float[] mValues = new float[9];
    private final RectF mTempRect = new RectF();
    private boolean mEnabled = true;
    private boolean mAnimating;
    private Listener mListener;

    public AbstractZoomableController(TransformGestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
        mGestureDetector.setListener(this);
    }

    public abstract void stopAnimation();

    protected abstract Class<?> getLogTag();

    public boolean isAnimating() {
        return mAnimating;
    }

    protected void setAnimating(boolean animating) {
        mAnimating = animating;
    }

    @Override
    public void reset() {
        FLog.v(getLogTag(), "reset");
        // The detector is reset too, so a gesture in progress stops updating from old start
        // values; the listener call lets the view redraw at identity.
        mGestureDetector.reset();
        mPreviousTransform.reset();
        mActiveTransform.reset();
        onTransformChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Disabling drops any zoom and pan, returning the picture to identity.
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public float getScaleFactor() {
        // Only the x scale entry is read; this class scales x and y by the same factor.
        mActiveTransform.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean isIdentity() {
        return mActiveTransform.isIdentity();
    }

    @Override
    public Matrix getTransform() {
        // The live matrix is returned, so later gestures change what the caller holds.
        return mActiveTransform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        mImageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        mViewBounds.set(viewBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the event to the view's other handling.
        if (!mEnabled) {
            return false;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onGestureBegin(TransformGestureDetector detector) {
        // A new gesture stops any running animation and snapshots the current matrix as its base.
        stopAnimation();
        mPreviousTransform.set(mActiveTransform);
    }

    @Override
    public void onGestureUpdate(TransformGestureDetector detector) {
        mActiveTransform.set(mPreviousTransform);
        float scale = detector.getScale();
        float current = getScaleOf(mPreviousTransform);
        // Clamps the total, not the step: at a base scale of 2.5 with a pinch of 1.6, 4.0 clamps
        // to 3, so applied is 3 / 2.5 = 1.2; at base 1 with a pinch of 0.5, target stays 1 and
        // applied is 1.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * scale));
        // Guards the division when the base matrix has a zero scale entry.
        float applied = current == 0 ? 1 : target / current;
        // The pivot is the fingers' centre when the gesture started.
        mActiveTransform.postScale(applied, applied, detector.getPivotX(), detector.getPivotY());
        mActiveTransform.postTranslate(detector.getTranslationX(), detector.getTranslationY());
        limitTranslation();
        onTransformChanged();
    }

    @Override
    public void onGestureEnd(TransformGestureDetector detector) {
        // Keeps the result as the base that the next gesture builds on.
        mPreviousTransform.set(mActiveTransform);
    }

    private float getScaleOf(Matrix matrix) {
        matrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void limitTranslation() {
        if (mImageBounds.isEmpty() || mViewBounds.isEmpty()) {
            return;
        }
        mTempRect.set(mImageBounds);
        // mapRect gives the image's on-screen rectangle under the active transform.
        mActiveTransform.mapRect(mTempRect);
        float dx = limit(mTempRect.left, mTempRect.right, mViewBounds.left, mViewBounds.right);
        float dy = limit(mTempRect.top, mTempRect.bottom, mViewBounds.top, mViewBounds.bottom);
        if (dx != 0 || dy != 0) {
            mActiveTransform.postTranslate(dx, dy);
        }
    }

    private static float limit(float start, float end, float viewStart, float viewEnd) {
        float size = end - start;
        float viewSize = viewEnd - viewStart;
        if (size < viewSize) {
            // Image narrower than the view is centred: for image 0..80 in view 0..100, the shift
            // is 50 - 40 = 10.
            return (viewStart + viewEnd) / 2 - (start + end) / 2;
        }
        if (start > viewStart) {
            // Wider image with a gap at the start is pulled back: a left edge at 20 against a view
            // starting at 0 gives -20.
            return viewStart - start;
        }
        if (end < viewEnd) {
            // Wider image with a gap at the end is pushed out: image -150..50 in view 0..100 gives
            // 50.
            return viewEnd - end;
        }
        return 0;
    }

    private void onTransformChanged() {
        if (mListener != null) {
            mListener.onTransformChanged(mActiveTransform);
        }
    }
}
