/*
 * Builds a fragment's view in onCreateView the same way the base activity builds a page. Without
 * the action bar flag, the content view is the root; with it, the content goes into a frame below
 * or under a 48dp bar holding the back icon and title. Arguments reach initBundle in onCreate,
 * before any view exists, and the setup hooks run in onViewCreated once the view is built. The
 * context helpers return null while the fragment has no context.
 */
package com.selvanix.music.common.service.uiframework;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon;
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewTitle;
import com.selvanix.music.uibase.framework.UiBaseFragment;
import com.selvanix.music.uibase.framework.UiModelActionBarHelper;
import com.selvanix.music.uibase.stack.FragmentStackHelper;
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper;
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout;
import com.selvanix.music.uibase.ui.actionbar.ActionView;
import com.selvanix.music.util.DensityUtil;

import java.io.File;

/**
 * Base page fragment: like {@link XiamiUiBaseActivity}, {@link #initUiModel()} with
 * {@link XiamiUiBaseActivity#UI_MODEL_ACTION_BAR} puts an action bar (back icon and title) above or
 * over the content. Arguments go to {@link #initBundle}; then onContentViewCreated, initView and
 * initListener run.
 */
public abstract class XiamiUiBaseFragment extends UiBaseFragment implements UiModelActionBarHelper.ActionViewClickListener {

    /**
     * Null unless the action bar flag is set and onCreateView has run.
     */
    public UiModelActionBarHelper mUiModelActionBarHelper;
    public ActionViewIcon mActionViewBack;
    public ActionViewTitle mActionViewTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // initBundle always gets a bundle, which is empty when no arguments were set.
        initBundle(args != null ? args : new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int model = initUiModel();
        if ((model & XiamiUiBaseActivity.UI_MODEL_ACTION_BAR) == 0) {
            // On this path, the hook gets the fragment's own container, and onActionViewCreated is
            // not called.
            mRootView = onContentViewInit(inflater, container, savedInstanceState);
            return mRootView;
        }
        Context context = inflater.getContext();
        ActionBarLayout bar = new ActionBarLayout(context);
        int barHeight = DensityUtil.dp2px(48f);
        // In MODE_OVERLAP, one frame holds the content and then the bar on top; otherwise, a
        // column puts the fixed-height bar above a frame that takes the remaining height.
        boolean overlap = initActionBarMode() == ActionBarHelper.ActionBarMode.MODE_OVERLAP;
        ViewGroup root;
        ViewGroup contentParent;
        if (overlap) {
            FrameLayout frame = new FrameLayout(context);
            root = frame;
            contentParent = frame;
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
            FrameLayout frame = new FrameLayout(context);
            column.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            root = column;
            contentParent = frame;
        }
        mUiModelActionBarHelper = new UiModelActionBarHelper(bar, this);
        mActionViewBack = new ActionViewIcon(inflater, XiamiUiBaseActivity.ACTION_VIEW_BACK_ID, 0);
        mActionViewTitle = new ActionViewTitle(inflater, initActionBarTitle());
        mUiModelActionBarHelper.addActionView(mActionViewBack, ActionBarLayout.ActionContainer.LEFT, true);
        mUiModelActionBarHelper.addActionView(mActionViewTitle, ActionBarLayout.ActionContainer.CENTER, false);
        View content = onContentViewInit(inflater, contentParent, savedInstanceState);
        // Added only when the hook did not attach the view itself, since a view cannot have two
        // parents.
        if (content != null && content.getParent() == null) {
            contentParent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (overlap) {
            contentParent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        }
        // Runs before the root is returned, so the bar is not yet attached to the window when the
        // hook restyles it.
        onActionViewCreated(mUiModelActionBarHelper);
        // When the bar is present, the root, not the content, is stored in mRootView.
        mRootView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; initData comes last, so it can use the views and
        // listeners set up before it.
        initView();
        initListener();
        initData();
    }

    // ---------------------------------------------------------------- hooks

    public int initUiModel() {
        // Only UI_MODEL_ACTION_BAR is read by onCreateView; the default builds no bar.
        return XiamiUiBaseActivity.UI_MODEL_NONE;
    }

    public void initBundle(Bundle bundle) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    /** Loads the page's data, after its views and listeners are set up. */
    public void initData() {
    }

    /** True when the content loads only once the fragment is first shown. */
    public boolean initLazyLoad() {
        return false;
    }

    public String initActionBarTitle() {
        return "";
    }

    public ActionBarHelper.ActionBarMode initActionBarMode() {
        return ActionBarHelper.ActionBarMode.MODE_NORMAL;
    }

    public ActionBarHelper.ActionBarUI initActionBarUI() {
        return ActionBarHelper.ActionBarUI.UI_NORMAL;
    }

    public boolean isApplySkinBg() {
        return false;
    }

    public void onActionViewCreated(UiModelActionBarHelper helper) {
    }

    /** The back icon closes the hosting page. */
    @Override
    public void onActionViewClick(ActionView actionView) {
        // getActivity is null once the fragment is detached, and the back click then does nothing.
        if (actionView != null && actionView.getId() == XiamiUiBaseActivity.ACTION_VIEW_BACK_ID && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    // ---------------------------------------------------------------- context helpers

    private FragmentStackHelper mStackHelper;

    /** The fragment's own child fragments. */
    public FragmentStackHelper getStackHelperOfFragment() {
        // Created lazily and kept; the provider re-checks isAdded on each call and gives null when
        // the fragment is not attached.
        if (mStackHelper == null) {
            mStackHelper = new FragmentStackHelper(new FragmentStackHelper.FragmentManagerProvider() {
                @Override
                public android.support.v4.app.FragmentManager get() {
                    return isAdded() ? getChildFragmentManager() : null;
                }
            });
        }
        return mStackHelper;
    }

    public String getPackageName() {
        Context c = getContext();
        // getContext is null before attach and after detach, so these three helpers return null
        // then instead of throwing.
        return c == null ? null : c.getPackageName();
    }

    public ContentResolver getContentResolver() {
        Context c = getContext();
        return c == null ? null : c.getContentResolver();
    }

    public File getExternalCacheDir() {
        Context c = getContext();
        return c == null ? null : c.getExternalCacheDir();
    }
}
