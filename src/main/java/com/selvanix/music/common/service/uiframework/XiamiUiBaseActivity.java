/*
 * Turns each page's hooks into a built screen during onCreate, then reports lifecycle moves to Rx
 * streams. Each lifecycle callback pushes its event into one shared subject, which bindUntilEvent,
 * bindDefault and executeWhen hand to a delegate. Create, start and resume are pushed after the
 * platform call; pause, stop and destroy are pushed before it. The rest of the class offers a
 * lazily built fragment stack helper, dialogs shown only while the page can still take them, and
 * back presses offered to visible fragments first.
 */
package com.selvanix.music.common.service.uiframework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvanix.music.analytics.IPagePropertyHolder;
import com.selvanix.music.common.service.uiframework.rxlifecycle.ActivityLifecycle;
import com.selvanix.music.common.service.uiframework.rxlifecycle.IContextLifecycle;
import com.selvanix.music.common.service.uiframework.rxlifecycle.ILifecycleProvider;
import com.selvanix.music.common.service.uiframework.rxlifecycle.LifecycleProviderDelegate;
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon;
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewTitle;
import com.selvanix.music.uibase.BaseActivity;
import com.selvanix.music.uibase.BaseFragment;
import com.selvanix.music.uibase.framework.UiModelActionBarHelper;
import com.selvanix.music.uibase.framework.param.IntentParam;
import com.selvanix.music.uibase.framework.param.Params;
import com.selvanix.music.uibase.stack.FragmentStackHelper;
import com.selvanix.music.uibase.stack.back.BackHandler;
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper;
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout;
import com.selvanix.music.uibase.ui.actionbar.ActionView;
import com.selvanix.music.uibase.ui.statusbar.StatusBarHelper;
import com.selvanix.music.uibase.ui.util.StatusBarUtil;
import com.selvanix.music.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base page. onCreate reads the extras ({@link #initBundle}), builds the page from
 * {@link #initUiModel()} — {@link #UI_MODEL_ACTION_BAR}: an action bar with a back icon and the
 * title ({@link #initActionBarTitle()}) above (or over, in {@code MODE_OVERLAP}) the content;
 * {@link #UI_MODEL_IMMERSIVE}: the content goes under a transparent status bar — then calls
 * onContentViewInit, onActionViewCreated, onContentViewCreated, initView, initListener, initData.
 */
public abstract class XiamiUiBaseActivity extends BaseActivity implements IPagePropertyHolder,
        UiModelActionBarHelper.ActionViewClickListener, ILifecycleProvider {

    /**
     * The flags are separate bits (2 and 4) so a page can combine them: UI_MODEL_ACTION_BAR |
     * UI_MODEL_IMMERSIVE is 6, and onCreate tests each bit alone.
     */
    public static final int UI_MODEL_NONE = 0;
    public static final int UI_MODEL_ACTION_BAR = 1 << 1;
    public static final int UI_MODEL_IMMERSIVE = 1 << 2;
    /**
     * The id given to the back icon; onActionViewClick matches it to tell the back icon from other
     * action items.
     */
    public static final int ACTION_VIEW_BACK_ID = 10002;

    protected UiModelActionBarHelper mUiModelActionBarHelper;
    protected ActionViewIcon mActionViewBack;
    protected ActionViewTitle mActionViewTitle;
    protected View mContentView;
    /**
     * A PublishSubject keeps no past events, so a stream bound after an event was pushed only sees
     * later ones.
     */
    private final PublishSubject<IContextLifecycle> mLifecycleSubject = PublishSubject.create();
    private final LifecycleProviderDelegate mLifecycleDelegate = new LifecycleProviderDelegate();
    /** The page's parameters: the intent's extras (set in onCreate). */
    public Params params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        // params is never null: a missing intent is replaced by an empty one, as missing extras
        // are by an empty bundle below.
        params = IntentParam.of(intent != null ? intent : new Intent());
        initBundle(extras != null ? extras : new Bundle());
        int model = initUiModel();
        if ((model & UI_MODEL_IMMERSIVE) != 0) {
            StatusBarUtil.setImmersive(this, true);
        }
        // Applied on every create from initStatusBarDark; setStatusBarDark can change it later.
        StatusBarHelper.setDarkMode(this, initStatusBarDark());

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup root;
        ViewGroup contentParent;
        if ((model & UI_MODEL_ACTION_BAR) != 0) {
            ActionBarLayout bar = new ActionBarLayout(this);
            // In MODE_OVERLAP, the content fills the whole page and the bar lies over its top;
            // otherwise, the bar sits above the content.
            boolean overlap = initActionBarMode() == ActionBarHelper.ActionBarMode.MODE_OVERLAP;
            int barHeight = DensityUtil.dp2px(48f);
            if (overlap) {
                FrameLayout frame = new FrameLayout(this);
                contentParent = frame;
                root = frame;
            } else {
                LinearLayout column = new LinearLayout(this);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
                FrameLayout frame = new FrameLayout(this);
                // Height 0 with weight 1 gives the content all the height left below the fixed
                // 48dp bar.
                column.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                contentParent = frame;
                root = column;
            }
            mUiModelActionBarHelper = new UiModelActionBarHelper(bar, this);
            mActionViewBack = new ActionViewIcon(inflater, ACTION_VIEW_BACK_ID, 0);
            mActionViewTitle = new ActionViewTitle(inflater, initActionBarTitle());
            mUiModelActionBarHelper.addActionView(mActionViewBack, ActionBarLayout.ActionContainer.LEFT, true);
            mUiModelActionBarHelper.addActionView(mActionViewTitle, ActionBarLayout.ActionContainer.CENTER, false);
            mContentView = onContentViewInit(inflater, contentParent, savedInstanceState);
            // The hook may attach the view itself, so this parent check keeps it from being added
            // twice, which Android rejects for a view that already has a parent.
            if (mContentView != null && mContentView.getParent() == null) {
                contentParent.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (overlap) {
                // Because it is added after the content, the bar is drawn above it in the
                // FrameLayout.
                contentParent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
            }
            setContentView(root);
            // Called after setContentView, so the bar is already in the window when the hook adds
            // items or restyles it.
            onActionViewCreated(mUiModelActionBarHelper);
        } else {
            // Without the action bar flag, the helper and the action views stay null, so
            // updateActionBarTitle does nothing and getUiModelActionBarHelper returns null.
            FrameLayout frame = new FrameLayout(this);
            mContentView = onContentViewInit(inflater, frame, savedInstanceState);
            if (mContentView != null && mContentView.getParent() == null) {
                frame.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            setContentView(frame);
        }
        // Receives mContentView, which is null if onContentViewInit returned null.
        onContentViewCreated(mContentView);
        initView();
        initListener();
        initData();
        // CREATE is pushed only after initData returns, so streams bound during the hooks still
        // see it.
        mLifecycleSubject.onNext(ActivityLifecycle.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleSubject.onNext(ActivityLifecycle.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(ActivityLifecycle.RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycleSubject.onNext(ActivityLifecycle.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycleSubject.onNext(ActivityLifecycle.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycleSubject.onNext(ActivityLifecycle.DESTROY);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- rx lifecycle

    @Override
    public <T> ObservableTransformer<T, T> bindUntilEvent(IContextLifecycle event) {
        return mLifecycleDelegate.bindUntilEvent(mLifecycleSubject, event);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindDefault() {
        return bindUntilEvent(ActivityLifecycle.DESTROY);
    }

    @Override
    public void executeWhen(Observable<?> observable, IContextLifecycle event) {
        mLifecycleDelegate.executeWhen(mLifecycleSubject, observable, event);
    }

    // ---------------------------------------------------------------- page hooks

    /** The page's look: a combination of the UI_MODEL_ flags. */
    public int initUiModel() {
        // 0 means no action bar and no immersive status bar; the content sits alone in a
        // FrameLayout.
        return UI_MODEL_NONE;
    }

    public abstract View onContentViewInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onContentViewCreated(View view) {
    }

    /** The intent's extras (an empty bundle when there are none). */
    public void initBundle(Bundle bundle) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    /** Changes the action bar's title after the page was built. */
    public void updateActionBarTitle(String title) {
        if (mActionViewTitle != null) {
            mActionViewTitle.setTitle(title);
        }
    }

    public String initActionBarTitle() {
        // getTitle may be null; the bar then shows an empty title.
        CharSequence title = getTitle();
        return title == null ? "" : title.toString();
    }

    public ActionBarHelper.ActionBarMode initActionBarMode() {
        return ActionBarHelper.ActionBarMode.MODE_NORMAL;
    }

    public ActionBarHelper.ActionBarUI initActionBarUI() {
        return ActionBarHelper.ActionBarUI.UI_NORMAL;
    }

    /** True: dark status bar icons. */
    public boolean initStatusBarDark() {
        return false;
    }

    public boolean needUpdateStatusBarWithinSkin() {
        return false;
    }

    public boolean isApplySkinBg() {
        return false;
    }

    /** True to drop taps that come too fast after each other. */
    public boolean isNeedInterruptFastClick() {
        return false;
    }

    /** Called once the action bar exists, to add items or restyle it. */
    public void onActionViewCreated(UiModelActionBarHelper helper) {
    }

    /** A clickable action bar item was clicked; the back icon closes the page. */
    @Override
    public void onActionViewClick(ActionView actionView) {
        // Clicks on any other item do nothing here.
        if (actionView != null && actionView.getId() == ACTION_VIEW_BACK_ID) {
            onBackPressed();
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        // A new empty map is returned on each call, so callers may fill it without touching
        // another call's result.
        return new HashMap<>();
    }

    // ---------------------------------------------------------------- helpers

    private FragmentStackHelper mStackHelper;

    /** The page's fragments (in this activity's fragment manager). */
    public FragmentStackHelper getStackHelperOfActivity() {
        // Built on first use only; the provider asks for the fragment manager on each call rather
        // than keeping one.
        if (mStackHelper == null) {
            mStackHelper = new FragmentStackHelper(new FragmentStackHelper.FragmentManagerProvider() {
                @Override
                public android.support.v4.app.FragmentManager get() {
                    return getSupportFragmentManager();
                }
            });
        }
        return mStackHelper;
    }

    public UiModelActionBarHelper getUiModelActionBarHelper() {
        return mUiModelActionBarHelper;
    }

    public void setStatusBarDark(boolean dark) {
        StatusBarHelper.setDarkMode(this, dark);
    }


    public View inflaterView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        return inflater.inflate(layoutId, container, false);
    }

    public void finishSelfActivity() {
        finish();
    }

    public void showDialog(DialogFragment dialog) {
        // With no tag given, the dialog's simple class name is used, so dialogs of the same class
        // share one tag.
        showDialog(dialog, dialog == null ? null : dialog.getClass().getSimpleName());
    }

    public void showDialog(DialogFragment dialog, String tag) {
        // Committing a dialog after the state was saved throws in the support library, so such a
        // call is dropped, as is one made while finishing.
        if (dialog == null || isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dialog.show(getSupportFragmentManager(), tag);
    }

    /** Offers the back press to the visible fragments first. */
    @Override
    public boolean onBaseBackPressed(BackHandler backHandler) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end of the manager's list back to the start, so later fragments in it are
        // asked first. The first visible BaseFragment that consumes the press stops the walk, and
        // false means none did.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof BaseFragment && f.isVisible() && ((BaseFragment) f).onBaseBackPressed(backHandler)) {
                return true;
            }
        }
        return false;
    }
}
