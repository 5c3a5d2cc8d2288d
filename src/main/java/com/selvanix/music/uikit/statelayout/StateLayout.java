package com.selvanix.music.uikit.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvanix.music.component.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Frame that shows either its content (the children it was given, state INIT) or one state view
 * over it: loading, empty, error, no network or Wi-Fi only. A tap on a state view is reported
 * with the state shown.
 */
public class StateLayout extends FrameLayout {

    public enum State {
        INIT,
        Loading,
        Empty,
        Error,
        NoNetwork,
        WifiOnly
    }

    public interface OnClickStateLayoutListener {
        void onClick(State state);
    }

    private final Map<State, View> mStateViews = new EnumMap<>(State.class);
    private final Map<View, Integer> mContentVisibility = new java.util.HashMap<>();
    private State mState = State.INIT;
    private OnClickStateLayoutListener mOnClickStateLayoutListener;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The state shown now (the same as getState, for callers that read currentState). */
    public State getCurrentState() {
        return getState();
    }

    public State getState() {
        return mState;
    }

    public void setOnClickStateLayoutListener(OnClickStateLayoutListener listener) {
        mOnClickStateLayoutListener = listener;
    }

    /**
     * Shows the state; INIT shows the content. Returns false when the state was already shown.
     */
    public boolean changeState(State state) {
        if (state == null) {
            state = State.INIT;
        }
        boolean changed = state != mState;
        mState = state;
        for (Map.Entry<State, View> entry : mStateViews.entrySet()) {
            if (entry.getKey() != state) {
                entry.getValue().setVisibility(GONE);
            }
        }
        boolean showContent = state == State.INIT;
        if (showContent) {
            // The content gets back the visibility each child had before it was hidden.
            for (Map.Entry<View, Integer> entry : mContentVisibility.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }
            mContentVisibility.clear();
        } else if (mContentVisibility.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!mStateViews.containsValue(child)) {
                    mContentVisibility.put(child, child.getVisibility());
                    child.setVisibility(INVISIBLE);
                }
            }
        }
        if (!showContent) {
            View stateView = getStateView(state);
            stateView.setVisibility(VISIBLE);
            stateView.bringToFront();
        }
        return changed;
    }

    /**
     * The view shown for the state (made on first use); null for INIT.
     */
    public View getStateView(State state) {
        if (state == null || state == State.INIT) {
            return null;
        }
        View view = mStateViews.get(state);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutOf(state), this, false);
            setStateView(state, view);
        }
        return view;
    }

    /**
     * Replaces the view shown for a state.
     */
    public void setStateView(final State state, View view) {
        View old = mStateViews.remove(state);
        if (old != null) {
            removeView(old);
        }
        if (view == null) {
            return;
        }
        mStateViews.put(state, view);
        if (state != State.Loading) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickStateLayoutListener != null) {
                        mOnClickStateLayoutListener.onClick(state);
                    }
                }
            });
        }
        view.setVisibility(mState == state ? VISIBLE : GONE);
        addView(view);
    }

    public View getEmptyLayout() {
        return getStateView(State.Empty);
    }

    public void setEmptyLayout(View view) {
        setStateView(State.Empty, view);
    }

    public View getErrorLayout() {
        return getStateView(State.Error);
    }

    public void setErrorLayout(View view) {
        setStateView(State.Error, view);
    }

    public View getLoadingLayout() {
        return getStateView(State.Loading);
    }

    public View getNoNetworkLayout() {
        return getStateView(State.NoNetwork);
    }

    public View getWifiOnlyLayout() {
        return getStateView(State.WifiOnly);
    }

    private static int layoutOf(State state) {
        switch (state) {
            case Loading:
                return R.layout.uikit_state_loading;
            case Empty:
                return R.layout.uikit_state_empty;
            case NoNetwork:
                return R.layout.uikit_state_no_network;
            case WifiOnly:
                return R.layout.uikit_state_wifi_only;
            case Error:
            default:
                return R.layout.uikit_state_error;
        }
    }
}
