/*
 * Reduces the first two touching pointers to a centre point and a span, recording them at the
 * start and after each move. Translation is reported as how far the centre has moved, and scale as
 * the ratio of the spans. A down, pointer-down or pointer-up ends the current gesture and restarts
 * from the pointers that remain, so adding or lifting a finger rebases the listener instead of
 * making the picture jump. The next move then begins a new gesture with begin, followed by
 * updates, until the pointer count changes or the touch ends.
 */
package com.selvanix.music.image.view.zoomable.gesture;

import android.view.MotionEvent;

/**
 * Turns touch events into a pan and pinch transform: the translation of the pointers' centre and
 * the scale of their spread since the gesture began.
 */
public class TransformGestureDetector {

    public interface Listener {
        void onGestureBegin(TransformGestureDetector detector);

        void onGestureUpdate(TransformGestureDetector detector);

        void onGestureEnd(TransformGestureDetector detector);
    }

    private Listener mListener;
    /**
     * Set by the first move after a (re)start; cleared by pointer changes, up, cancel or reset.
     */
    private boolean mInProgress;
    /**
     * The number of pointers measured, at most two; getScale uses it.
     */
    private int mPointerCount;
    private float mStartX;
    private float mStartY;
    private float mStartSpan;
    private float mCurrentX;
    private float mCurrentY;
    private float mCurrentSpan;

    public static TransformGestureDetector create() {
        return new TransformGestureDetector();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void reset() {
        mInProgress = false;
        mPointerCount = 0;
    }

    public boolean isGestureInProgress() {
        return mInProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // On ACTION_POINTER_UP the lifting pointer is still in the event, so its index is
                // skipped; for the down actions, every pointer counts.
                boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
                if (mInProgress && mListener != null) {
                    mListener.onGestureEnd(this);
                }
                mInProgress = false;
                startFrom(event, pointerUp ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture begins on the first move, not on down, so a touch without movement
                // gives no callbacks.
                if (!mInProgress) {
                    mInProgress = true;
                    if (mListener != null) {
                        mListener.onGestureBegin(this);
                    }
                }
                // Moves measure every pointer; the set matches the last restart because any
                // pointer change restarts.
                measure(event, -1);
                mCurrentX = mTmpX;
                mCurrentY = mTmpY;
                mCurrentSpan = mTmpSpan;
                if (mListener != null) {
                    mListener.onGestureUpdate(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress && mListener != null) {
                    mListener.onGestureEnd(this);
                }
                reset();
                break;
            default:
                break;
        }
        // True for every event, so a caller that returns this result keeps getting the stream
        // after ACTION_DOWN.
        return true;
    }

    /**
     * Scratch outputs of measure, which callers copy into the start or current fields.
     */
    private float mTmpX;
    private float mTmpY;
    private float mTmpSpan;

    private void startFrom(MotionEvent event, int skipIndex) {
        measure(event, skipIndex);
        // Start and current are set equal, so right after a restart the translation is 0 and the
        // scale is 1.
        mStartX = mCurrentX = mTmpX;
        mStartY = mCurrentY = mTmpY;
        mStartSpan = mCurrentSpan = mTmpSpan;
    }

    private void measure(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        // Stops after two pointers, so a third finger does not move the centre. Pointers at (0,0)
        // and (30,40) give a centre of (15,20).
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        mPointerCount = count;
        mTmpX = count > 0 ? sumX / count : 0;
        mTmpY = count > 0 ? sumY / count : 0;
        float span = 0;
        // Span is the distance between the same two pointers: for (0,0) and (30,40) it is 50. With
        // one pointer it stays 0.
        if (count == 2) {
            int first = -1;
            int second = -1;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i == skipIndex) {
                    continue;
                }
                if (first < 0) {
                    first = i;
                } else if (second < 0) {
                    second = i;
                }
            }
            float dx = event.getX(first) - event.getX(second);
            float dy = event.getY(first) - event.getY(second);
            span = (float) Math.hypot(dx, dy);
        }
        mTmpSpan = span;
    }

    public int getPointerCount() {
        return mPointerCount;
    }

    public float getPivotX() {
        // The pivot is the centre where the gesture started, not where the fingers are now.
        return mStartX;
    }

    public float getPivotY() {
        return mStartY;
    }

    public float getTranslationX() {
        return mCurrentX - mStartX;
    }

    public float getTranslationY() {
        return mCurrentY - mStartY;
    }

    public float getScale() {
        // A start span of 100 and a current span of 150 give 1.5. One finger or a zero start span
        // gives 1, a pure pan.
        return mPointerCount < 2 || mStartSpan == 0 ? 1 : mCurrentSpan / mStartSpan;
    }

    /**
     * Makes the current state the new start, so later updates are relative to it.
     */
    public void restartGesture() {
        // Later translation and scale are measured from here, starting again at 0 and 1.
        mStartX = mCurrentX;
        mStartY = mCurrentY;
        mStartSpan = mCurrentSpan;
    }
}
