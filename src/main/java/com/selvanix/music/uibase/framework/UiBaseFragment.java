package com.selvanix.music.uibase.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvanix.music.analytics.IPagePropertyHolder;
import com.selvanix.music.uibase.BaseFragment;
import com.selvanix.music.uibase.framework.param.BundleParam;
import com.selvanix.music.uibase.framework.param.Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Base fragment: its view comes from {@link #onContentViewInit}, then {@link #onContentViewCreated}
 * runs. {@link #onNewResume()} / {@link #onNewPause()} tell when the fragment really becomes
 * visible to the user or stops being so (resumed, not hidden, and visible in its pager).
 */
public abstract class UiBaseFragment extends BaseFragment implements IPagePropertyHolder {

    protected View mRootView;
    private boolean mShown;

    public abstract View onContentViewInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onContentViewCreated(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onContentViewInit(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view);
    }

    /** The fragment became visible to the user. */
    public void onNewResume() {
    }

    /** The fragment stopped being visible to the user. */
    public void onNewPause() {
    }

    @Override
    public void dispatchNewPause() {
        onNewPause();
    }

    private void updateShown() {
        boolean shown = isResumed() && !isHidden() && getUserVisibleHint();
        if (shown != mShown) {
            mShown = shown;
            if (shown) {
                onNewResume();
            } else {
                onNewPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @Override
    public Map<String, String> getPageProperties() {
        return new HashMap<>();
    }

    /** The fragment's arguments. */
    public Params getParams() {
        Bundle args = getArguments();
        return BundleParam.of(args != null ? args : new Bundle());
    }

    public View inflaterView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        return inflater.inflate(layoutId, container, false);
    }
}
