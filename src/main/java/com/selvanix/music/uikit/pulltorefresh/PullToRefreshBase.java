/*
 * Wraps a subclass-made view between a header and a footer progress bar, both hidden at first, in
 * a vertical LinearLayout, and turns vertical drags into refreshes. Once a move passes the touch
 * slop, onInterceptTouchEvent decides whether the gesture is a pull from the start or from the
 * end, using the mode and the subclass's readiness checks. onTouchEvent then shifts the wrapped
 * view by half the finger travel. On release past a sixth of the layout height it calls
 * setRefreshing. The refreshing flag blocks new pulls and repeated refreshes until
 * onRefreshComplete clears it, hides both bars and resets the offset.
 */
package com.selvanix.music.uikit.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A view that can be pulled down at its start (or up at its end) to refresh: past a threshold
 * the refresh listener is called and a loading indicator stays until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START, PULL_FROM_END and BOTH let a drag start a pull; onInterceptTouchEvent
     * turns away DISABLED and MANUAL_REFRESH_ONLY, yet setRefreshing starts a refresh in every
     * mode.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides the finger travel: a 120 px drag moves the wrapped view 60 px.
     */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Kept only so getAnimationStyle can return it; nothing here draws with it.
     */
    private final AnimationStyle mAnimationStyle;
    private T mRefreshableView;
    private ProgressBar mHeaderLoading;
    private ProgressBar mFooterLoading;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * True from setRefreshing until onRefreshComplete; while set, touches are not intercepted and
     * setRefreshing returns at once.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Direction of the current drag, fixed when the drag is claimed; it sets the sign the offset
     * is clamped to and which bar a refresh shows.
     */
    private boolean mPullingFromStart;
    /**
     * Y of the ACTION_DOWN; every offset is measured from here, not from the previous move.
     */
    private float mInitialY;
    private float mLastY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimationStyle = AnimationStyle.ROTATE;
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        // A null mode keeps the default PULL_FROM_START, whereas setMode turns a null into
        // DISABLED.
        if (mode != null) {
            mMode = mode;
        }
        mAnimationStyle = animStyle == null ? AnimationStyle.ROTATE : animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLoading = new ProgressBar(context);
        mHeaderLoading.setVisibility(GONE);
        mFooterLoading = new ProgressBar(context);
        mFooterLoading.setVisibility(GONE);
        // Runs inside the superclass constructor, before a subclass's own field initializers, so
        // an implementation must not rely on its fields having their declared values here.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the wrapped view all the space the two wrap-content bars
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public AnimationStyle getAnimationStyle() {
        return mAnimationStyle;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Only one listener kind is kept; setting one drops the other, so setRefreshing calls at
        // most one of them.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Starts a refresh as if the view had been pulled from its start (or end).
     */
    public void setRefreshing(boolean fromStart) {
        // A second call during a refresh neither shows a bar nor calls the listener again.
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        (fromStart ? mHeaderLoading : mFooterLoading).setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLoading.setVisibility(GONE);
        mFooterLoading.setVisibility(GONE);
        resetPull();
    }

    private void resetPull() {
        mRefreshableView.setTranslationY(0);
        mBeingDragged = false;
    }

    private int pullThreshold() {
        // A sixth of the layout height, at least 1 px: in a 1200 px tall layout the view must be
        // pulled 200 px, which is 400 px of finger travel.
        return Math.max(1, getHeight() / 6);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts unclaimed; a drag left over from an earlier gesture does
                // not carry over.
                mInitialY = mLastY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Nothing is decided within the slop. Past it, a drag in a direction the mode or
                // the view's scroll position refuses stays unclaimed, and the children keep the
                // events.
                if (Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullingFromStart = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullingFromStart = false;
                    }
                    mLastY = event.getY();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                float offset = (mLastY - mInitialY) / FRICTION;
                // The clamp keeps a pull from the start from moving the view above its resting
                // place, and a pull from the end from moving it below.
                if (mPullingFromStart) {
                    offset = Math.max(0, offset);
                } else {
                    offset = Math.min(0, offset);
                }
                mRefreshableView.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before resetPull sets the translation back to 0.
                float pulled = Math.abs(mRefreshableView.getTranslationY());
                resetPull();
                // A cancel only snaps the view back. A release refreshes only at or past the
                // threshold, in the direction the drag began.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= pullThreshold()) {
                    setRefreshing(mPullingFromStart);
                }
                return true;
            default:
                return true;
        }
    }
}
