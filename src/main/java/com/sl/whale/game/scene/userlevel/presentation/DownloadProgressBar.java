/*
 * Draws a progress bar whose filled part is a rounded rectangle with a vertical three-colour
 * gradient, taken from one of two colour sets. setProgress stores a target percent capped at 100.
 * When the target rises, it starts a Handler loop that moves the drawn percent from the old target
 * to the new one over 600 ms, redrawing on each step; when it falls, the bar jumps straight there.
 * The loop only advances while the view is attached, and detaching removes a pending step. onDraw
 * clips to the drawn percent of the width.
 */
package com.sl.whale.game.scene.userlevel.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sl.whale.R;
import com.selvanix.music.util.ContextUtil;

public class DownloadProgressBar extends View {

    /**
     * Gradient colours for the normal set, read once from the application context when the class
     * loads.
     */
    private final static int COLOR_NORMAL_START = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_from);
    private final static int COLOR_NORMAL_MID = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_in);
    private final static int COLOR_NORMAL_END = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_to);

    /**
     * Gradient colours used when setProgress is called with nor set to false.
     */
    private final static int COLOR_FULL_START = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_full_from);
    private final static int COLOR_FULL_MID = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_full_in);
    private final static int COLOR_FULL_END = ContextUtil.getContext().getResources().getColor(R.color.whale_progress_bar_full_to);

    private final static int ANIM_DURATION_IN_TIMEMILLS = 600; // 动画进度条的时长
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Target percent, capped at 100 in setProgress.
     */
    private double mPercent;
    /**
     * Percent actually drawn; animRunnable moves it toward mPercent.
     */
    private double mCurPercent;
    /**
     * Start value of the current animation, which is the target that was in force before the
     * latest setProgress call.
     */
    private double mPrePercent;
    private Context mContext;
    private Drawable mForeground;
    /**
     * Wall-clock time at which the current animation started; animRunnable measures elapsed time
     * from it.
     */
    private long startAnimTimeMills;
    private boolean isAttach = false;
    private Handler mHandler = new Handler();
    private boolean progressBarColorNormal = true;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mForeground = new ColorDrawable(context.getResources().getColor(R.color.google_blue));
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取视图的宽高
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 绘制进度条
        canvas.save();

        // 计算进度条的宽度和起始位置
        float progressWidth = (float) (mCurPercent * viewWidth / 100);
        // Uses the colour set chosen by the last setProgress call.
        int startColor = progressBarColorNormal ? COLOR_NORMAL_START : COLOR_FULL_START;
        int midColor = progressBarColorNormal ? COLOR_NORMAL_MID : COLOR_FULL_MID;
        int endColor = progressBarColorNormal ? COLOR_NORMAL_END : COLOR_FULL_END;

        // The left edge starts at 1/60 of the view width, the right edge stops 1/60 short of the
        // filled width, and the top and bottom are inset by 10% of the height. Example: a 300x30
        // view at 40% gives progressWidth 120 and a rect from (5, 3) to (118, 27).
        float widthPro = 0.05f / 3;
        float heightPro = 0.1f;
        float startX = viewWidth * widthPro;
        float startY = viewHeight * heightPro;
        float endX = progressWidth * (1 - widthPro);
        float endY = viewHeight * (1 - heightPro);

        // 绘制进度条
        canvas.clipRect(0, 0, (int) progressWidth, viewHeight);
        // The gradient runs top to bottom over the full height, so the colours stay fixed as the
        // bar grows and only the clip changes horizontally.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, viewHeight, new int[]{startColor, midColor, endColor},
                null, Shader.TileMode.CLAMP);

        mPaint.setShader(linearGradient);

        RectF rect = new RectF(startX, startY, endX, endY);
        rect.set(startX, startY, endX, endY);
        // 设置 paint 风格 ，填充
        mPaint.setStyle(Paint.Style.FILL);
        // 设置 抗锯齿 有利于图形的边角
        mPaint.setAntiAlias(true);
        // Both corner radii equal the inset rect's height, which is 24 px in the 300x30 example.
        canvas.drawRoundRect(rect, (viewHeight * (1 - heightPro)) - (viewHeight * (heightPro)), (viewHeight * (1 - heightPro)) - (viewHeight * (heightPro)), mPaint);
        // Drops the clip taken after save so later drawing is not limited to the filled width.
        canvas.restore();
    }

    public void setProgress(boolean nor, double per) {
        // 设置进度条的比列 和 颜色
        progressBarColorNormal = nor;
        // The old target becomes both the animation's start and the drawn value, so an animation
        // still in progress jumps to its end before the new one begins.
        mPrePercent = mPercent;
        mCurPercent = mPercent;
        // Values above 100 are capped, so 130 becomes 100.
        mPercent = per > 100 ? 100 : per;
        startAnimTimeMills = System.currentTimeMillis();
        // Only increases animate: going from 40 to 70 animates, while 70 to 40, or an unchanged
        // value, is drawn at once.
        if (mPercent > mCurPercent) {
            // The first step runs after 33 ms, and animRunnable reposts itself every 30 ms after
            // that.
            mHandler.postDelayed(animRunnable, 33);
        } else {
            mCurPercent = mPercent;

        }

        invalidate();
    }

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAttach) {
                // Elapsed time is capped at 600 ms so the drawn value cannot pass the target.
                // Example: going from 40 to 70, at 300 ms mCurPercent is 40 + 300 * 30 / 600 = 55,
                // and from 600 ms on it is 70.
                int duration = (int) (System.currentTimeMillis() - startAnimTimeMills);
                int fixTime = duration > ANIM_DURATION_IN_TIMEMILLS ? ANIM_DURATION_IN_TIMEMILLS : duration;
                mCurPercent = mPrePercent + fixTime * (mPercent - mPrePercent) / ANIM_DURATION_IN_TIMEMILLS;
                invalidate();
                boolean isEnd = mCurPercent >= mPercent;
                // Reposts until the drawn percent reaches the target; once detached, the isAttach
                // check above stops further steps.
                if (!isEnd && mHandler != null) {
                    mHandler.postDelayed(animRunnable, 30);
                }
            }
        }
    };

    @Override
    public void setForeground(Drawable d) {
        // The drawable is stored here instead of being passed to View's own foreground handling.
        mForeground = d;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets animRunnable advance; while this is false a posted step does nothing and does not
        // repost.
        isAttach = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        if (mHandler != null) {
            // Removes any pending animation step so the Handler holds no work for a detached view;
            // a later setProgress posts a new one.
            mHandler.removeCallbacks(animRunnable);
        }
    }
}
