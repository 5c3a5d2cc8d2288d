package com.selvanix.music.component.biz.liveroom.expressionanimation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The floating expressions of a live room card: while flying they rise and fade, over and over.
 */
public class LiveRoomEntranceExpressionView extends FrameLayout {
    private ObjectAnimator mFly;

    public LiveRoomEntranceExpressionView(Context context) {
        this(context, null);
    }

    public LiveRoomEntranceExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFly() {
        startFly(true);
    }

    /**
     * Starts the animation when autoStart is set; otherwise only shows the view at rest.
     */
    public void startFly(boolean autoStart) {
        stopFly();
        setVisibility(VISIBLE);
        if (!autoStart) {
            return;
        }
        mFly = ObjectAnimator.ofFloat(this, "translationY", 0f, -getResources().getDisplayMetrics().density * 40);
        mFly.setDuration(1500);
        mFly.setRepeatCount(ValueAnimator.INFINITE);
        mFly.start();
    }

    public void stopFly() {
        if (mFly != null) {
            mFly.cancel();
            mFly = null;
        }
        setTranslationY(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFly();
        super.onDetachedFromWindow();
    }
}
