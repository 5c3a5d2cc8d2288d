package com.sl.whale.module.login.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The "get code" button of the phone login: it slides away when the code is asked for
 * ({@link #hideButton()}) and comes back when a new code may be asked ({@link #showButton()}).
 * The listeners hear each animation's start and end with its type: {@link #TYPE_SHOW} or
 * {@link #TYPE_HIDE}.
 */
public class GetMessageCodeButton extends TextView {

    public static final int TYPE_SHOW = 0;
    public static final int TYPE_HIDE = 1;
    private static final long DURATION = 200L;

    public interface OnAnimationListener {
        void onAnimation(int type);
    }

    private OnAnimationListener mAnimationStartListener;
    private OnAnimationListener mAnimationEndListener;

    public GetMessageCodeButton(Context context) {
        super(context);
    }

    public GetMessageCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetMessageCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMAnimationStartListener(OnAnimationListener listener) {
        mAnimationStartListener = listener;
    }

    public void setMAnimationEndListener(OnAnimationListener listener) {
        mAnimationEndListener = listener;
    }

    public void showButton() {
        run(TYPE_SHOW, 1f);
    }

    public void hideButton() {
        run(TYPE_HIDE, 0f);
    }

    private void run(final int type, final float alpha) {
        animate().cancel();
        if (mAnimationStartListener != null) {
            mAnimationStartListener.onAnimation(type);
        }
        if (type == TYPE_SHOW) {
            setVisibility(View.VISIBLE);
        }
        animate().alpha(alpha).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (type == TYPE_HIDE) {
                    setVisibility(View.INVISIBLE);
                }
                if (mAnimationEndListener != null) {
                    mAnimationEndListener.onAnimation(type);
                }
            }
        }).start();
    }
}
