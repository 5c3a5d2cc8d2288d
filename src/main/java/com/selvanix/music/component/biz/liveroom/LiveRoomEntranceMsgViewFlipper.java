/*
 * Shows a rotating list of messages in two stacked child rows, sliding the new row up while the
 * old one slides away and fades out. Flipping runs only while the window is visible, startFlipping
 * has been called and the list holds at least two messages. updateRunning recomputes that
 * condition and, on a change, either shows the current message and posts mFlipRunnable or removes
 * it. Each tick calls showNext, which reposts the runnable, advances mPosition with wrap-around
 * and lets showOnly bind the message into the child at mCurrentShowChild. The two AnimatorSets are
 * shared and retargeted on each switch.
 */
package com.selvanix.music.component.biz.liveroom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvanix.music.component.ComponentResourceIds;
import com.selvanix.music.image.ImageLoaderFacade;
import com.selvanix.music.image.ImageOptions;
import com.selvanix.music.image.view.RemoteImageView;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomEntranceMsgViewFlipper extends FrameLayout {
    /**
     * Serves both as the animation duration and as the default flip interval, so a slide lasts as
     * long as the wait between ticks.
     */
    private static final int FLIPPER_ANIMATION_DURATION_IN_MILLS = 1000;
    /**
     * Number of child rows inflated, and also the minimum message count needed before flipping can
     * run.
     */
    private static final int FLIPPER_ITEM_COUNT = 2;
    private int mFlipInterval = FLIPPER_ANIMATION_DURATION_IN_MILLS;
    private boolean mAutoStart = false;
    private boolean mRunning = false;
    private boolean mStarted = false;
    private boolean mVisible = false;
    private boolean mUserPresent = true;
    private List<FlipperMessage> mMessageList = new ArrayList<>();
    /**
     * Index into mMessageList of the message that showOnly binds into the current row.
     */
    private int mPosition = 0;
    private boolean mLoopViews = true;
    /**
     * Index of the child row, 0 or 1, that showOnly binds next; it alternates after every showOnly
     * call.
     */
    private int mCurrentShowChild = 0;
    /**
     * Both sets are built once in initAnimatorSet with null targets; showOnly sets a target before
     * each start.
     */
    private AnimatorSet mInAnimation;
    private AnimatorSet mOutAnimation;
    //子View需要translate的y轴量
    private int mTranslateYOffset;

    public LiveRoomEntranceMsgViewFlipper(Context context) {
        this(context, null);
    }

    public LiveRoomEntranceMsgViewFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomEntranceMsgViewFlipper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are inflated before the animators are built; the item height is read in pixels
        // from a dimension resource.
        initChildrenView();
        int currentItemHeight = getResources().getDimensionPixelSize(ComponentResourceIds.ComponentDimenIds.live_room_recommend_top_room_msg_item_height);
        initAnimatorSet(currentItemHeight);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mUserPresent = true;
        if (mAutoStart) {
            startFlipping();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching is treated as invisible, which cancels the pending flip.
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        // Passing false means that when the window becomes visible again, the current message
        // appears at once without the slide-in.
        updateRunning(false);
    }

    private void initAnimatorSet(int itemHeight) {
        // This is the resting y of a shown row. For example, an item height of 60px with 43dp
        // equal to 43px gives 17. The in-animation then moves a row from 60 up to 17, and the
        // out-animation moves it from 17 to 0 while it fades.
        mTranslateYOffset = itemHeight - DensityUtil.dpToPx(43);

        mOutAnimation = new AnimatorSet();
        mOutAnimation.playTogether(ObjectAnimator.ofFloat(null, "translationY", mTranslateYOffset, 0f),
                ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0.0f)
        );
        mOutAnimation.setDuration(FLIPPER_ANIMATION_DURATION_IN_MILLS);


        mInAnimation = new AnimatorSet();
        mInAnimation.playTogether(ObjectAnimator.ofFloat(null, "translationY", itemHeight, mTranslateYOffset),
                ObjectAnimator.ofFloat(null, "alpha", 0.0f, 1.0f)
        );
        mInAnimation.setDuration(FLIPPER_ANIMATION_DURATION_IN_MILLS);
    }



    /**
     * Inflates the same row layout twice and attaches both copies to this FrameLayout, so they
     * overlap in one spot as children 0 and 1.
     */
    private void initChildrenView() {
        for (int i = 0; i < FLIPPER_ITEM_COUNT; i++) {
            LayoutInflater.from(getContext()).inflate(ComponentResourceIds.ComponentLayoutIds.home_list_item_live_room_entrance_msg_comment_item, this, true);
        }
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the flipper; messageList must
     * be non-null because addAll is called on it. If flipping already runs, no immediate re-show
     * happens and the new list appears at the next tick.
     */
    public void setMessageList(List<FlipperMessage> messageList, boolean startFlip) {
        mMessageList.clear();
        mMessageList.addAll(messageList);
        mPosition = 0;
        if (startFlip) {
            startFlipping();
        }
    }

    /**
     * Creates a FlipperItemHolder the first time a child is bound and keeps it in the child's tag,
     * so view lookups run once per row.
     */
    private void bindData(int currentListPosition, int childViewPosition) {
        View needBindView = getChildAt(childViewPosition);
        Object tag = needBindView.getTag();
        FlipperItemHolder holder;
        if (tag instanceof FlipperItemHolder) {
            holder = (FlipperItemHolder) tag;
        } else {
            holder = new FlipperItemHolder(needBindView);
            needBindView.setTag(holder);
        }
        holder.bind(mMessageList.get(currentListPosition));
    }

    public void startFlipping() {
        mStarted = true;
        updateRunning();
    }

    public void stopFlipping() {
        mStarted = false;
        updateRunning();
    }
    private void updateRunning() {
        updateRunning(true);
    }
    private void updateRunning(boolean flipNow) {
        // All four conditions must hold, so with 0 or 1 messages nothing flips.
        boolean running = mVisible && mStarted && mUserPresent && mMessageList.size() >= FLIPPER_ITEM_COUNT;
        hideChildrenIfNeed();

        // Only transitions act, so repeated startFlipping calls neither stack runnables nor
        // restart the animation.
        if (running != mRunning) {
            if (running) {
                // 显示当前页并通知View滚动
                showOnly(flipNow);
                postDelayed(mFlipRunnable, mFlipInterval);
            } else {
                removeCallbacks(mFlipRunnable);
            }
            mRunning = running;
        }
    }

    /**
     * With fewer than two messages both rows are made invisible, so a single message is not shown
     * at all.
     */
    private void hideChildrenIfNeed() {
        if(mMessageList.size() < FLIPPER_ITEM_COUNT){
            //0或者1,全部隐藏
            for(int i=0;i<getChildCount();i++){
                View child = getChildAt(i);
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示特定的View，并通知正在显示的View取消其动画
     * @param animate 是否运行动画
     */
    void showOnly(boolean animate) {
        //将childCount个view隐藏，特定的一个后续单独显示。
        mInAnimation.cancel();
        // Both shared sets are cancelled before being retargeted below.
        mOutAnimation.cancel();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Row mCurrentShowChild receives message mPosition and slides in. The other row slides
            // out only if it is visible; otherwise it is simply hidden.
            if (i == mCurrentShowChild) {
                // 显示当前页
                // 更新View, 替换View里的内容为新的，mPosition表示是第几个
                bindData(mPosition, i);
                child.setVisibility(View.VISIBLE);
                // 执行当前View切入动画
                boolean showWithAnimation = animate && mInAnimation != null;
                if (showWithAnimation) {
                    mInAnimation.setTarget(child);
                    mInAnimation.start();
                } else {
                    // Without animation, the row is placed directly in its resting state: fully
                    // opaque at mTranslateYOffset.
                    child.setAlpha(1);
                    child.setTranslationY(mTranslateYOffset);
                }

            } else {
                if (animate && mOutAnimation != null && child.getVisibility() == View.VISIBLE) {
                    // 执行当前View切出动画
                    mOutAnimation.setTarget(child);
                    mOutAnimation.start();
                } else {
                    child.setVisibility(INVISIBLE);
                }
            }
        }
        //切换显示的下一个页面
        mCurrentShowChild = (mCurrentShowChild + 1) % FLIPPER_ITEM_COUNT;
    }

    /**
     * 设置所显示的View，执行切入/切出动画
     * @param cellIndex 消息在列表中的索引
     */
    public void setDisplayedChild(int cellIndex) {
        setDisplayedChild(cellIndex, true);
    }

    /**
     * An index at or past the list size only logs a warning, leaving mPosition and the rows
     * unchanged. If a child had focus, focus is moved forward after the switch.
     */
    private void setDisplayedChild(int cellIndex, boolean animate) {
        if (cellIndex < mMessageList.size()) {
            mPosition = cellIndex;
            final boolean hasFocus = getFocusedChild() != null;
            showOnly(animate);
            if (hasFocus) {
                //重新聚焦下一个到其应该有的聚焦子类别
                requestFocus(FOCUS_FORWARD);
            }
        } else {
            LogTrack.warn("ViewFlipper", "IllegalArgument, cellIndex out of index");
        }
    }

    /**
     * Past-the-end indexes wrap to 0 because mLoopViews is true. For example, with 3 messages and
     * mPosition 2, showNext asks for 3 and gets 0.
     */
    private int adjustPosition(int cellIndex) {
        final int adapterCount = mMessageList.size();
        if (cellIndex >= adapterCount) {
            return (mLoopViews ? 0 : adapterCount - 1);
        } else if (mPosition < 0) {
            return (mLoopViews ? adapterCount - 1 : 0);
        }
        return cellIndex;
    }

    /**
     * 展示指定的下一个View
     */
    public void showNext() {
        // Reposting restarts the timer, so a manual showNext also pushes the next automatic flip a
        // full interval away.
        if (mRunning) {
            removeCallbacks(mFlipRunnable);
            postDelayed(mFlipRunnable, mFlipInterval);
        }
        setDisplayedChild(adjustPosition(mPosition + 1));
    }


    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            // Ignores a tick that fires after flipping has stopped.
            if (mRunning) {
                showNext();
            }
        }
    };

    private class FlipperItemHolder {
        private RemoteImageView avatarView;
        private TextView contentView;
        private ImageOptions avatarConfig;
        FlipperItemHolder(View root){
            avatarView = (RemoteImageView) root.findViewById(ComponentResourceIds.ComponentViewIds.live_room_entrance_msg_avatar);
            contentView = (TextView) root.findViewById(ComponentResourceIds.ComponentViewIds.live_room_entrance_msg_content);
            int avatarSize = root.getResources().getDimensionPixelSize(ComponentResourceIds.ComponentDimenIds.live_room_recommend_top_room_msg_avatar_size);
            avatarConfig = new ImageOptions.Builder(avatarSize,avatarSize).build();
        }

        /**
         * Text is set exactly as given; the avatar loads with the square avatar options.
         */
        void bind(FlipperMessage message) {
            ImageLoaderFacade.display(avatarView, message.avatarUrl, avatarConfig);
            contentView.setText(message.content);
        }
    }

    /**
     * Data for one row: the avatar URL and the already styled content.
     */
    public static class FlipperMessage {
        public String avatarUrl;
        public SpannableString content;
    }
}
