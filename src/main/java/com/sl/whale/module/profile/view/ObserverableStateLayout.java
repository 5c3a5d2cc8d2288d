/*
 * A StateLayout that tells one optional listener about each call to changeState. The parent's
 * change runs first, and the listener is called after it.
 */
package com.sl.whale.module.profile.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selvanix.music.uikit.statelayout.StateLayout;

public class ObserverableStateLayout extends StateLayout {
    private OnStateChangeListener mOnStateChangeListener;

    public ObserverableStateLayout(Context context) {
        super(context);
    }

    public ObserverableStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverableStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.mOnStateChangeListener = listener;
    }

    @Override
    public boolean changeState(State state) {
        // The listener is called even when the parent returns false. It receives the requested
        // state, not the boolean result, which is returned unchanged.
        boolean result = super.changeState(state);
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(state);
        }
        return result;
    }

    public static interface OnStateChangeListener {
        public void onStateChanged(State state);
    }
}
