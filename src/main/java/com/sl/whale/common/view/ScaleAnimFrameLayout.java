/*
 * Clips its children to a rounded rectangle that grows from a given start rectangle toward full
 * size. While the enter animation runs, each dispatchDraw draws the clipped children and posts a
 * runnable animStep ms later that advances logic() and calls invalidate, which draws the next
 * frame. After the enter animation, drawing is normal and the parent's alpha is set to 1. The
 * listener is told when the enter or exit phase reaches duration.
 */
package com.sl.whale.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvanix.music.util.DensityUtil;

public class ScaleAnimFrameLayout extends FrameLayout {
    //进入动画标识
    private boolean  enterAnimFinish = false;
    //退出动画标识
    private boolean  exitAnimFinish = false;
    //进入动画使能
    private boolean  enterAnimEnable = false;
    //退出动画使能
    private boolean  exitAnimEnable = false;
    //动画起始位置，宽、高
    private int  startX = 0;
    private int  startY = 0;
    private int  startW = 0;
    private int  startH = 0;
    //动画正常周期，剪切位置、宽高
    private int x = 0;
    private int y= 0;
    private int width = 0;
    private int height = 0;
    private RectF mClipRectF = new RectF();
    private Path mClipPath = new Path();
    /**
     * Corner radius of the clip. Only the RectF form of startEnterAnim sets it, to 20 dp;
     * otherwise it keeps its previous value, starting at 0 (square corners).
     */
    private int round = 0;


    //动画总时长
    private int  duration = 280;
    //每次动画间隔
    private int  animStep = 15;
    //当前已进行的时长
    private int  curEnterStep = 0;


    public ScaleAnimFrameLayout(Context context) {
        super(context);
    }

    public ScaleAnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Handler mHandler;
    private OnAnimFinishListener mOnAnimFinishListener;

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Animation frames are driven only from this branch. Once exitAnimEnable is set, neither
        // branch runs, so no children are drawn.
        if(enterAnimEnable && !enterAnimFinish){
            if(mHandler == null){
                // Created lazily on the thread that draws, so posted steps run on that same
                // thread.
                mHandler = new Handler();
            }

            canvas.save();

            mClipRectF.set(x, y, x+width, y+height);
            mClipPath.addRoundRect(mClipRectF, round, round, Path.Direction.CCW);
            canvas.clipPath(mClipPath);

            super.dispatchDraw(canvas);

            canvas.restore();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logic();
                    invalidate();
                }
            }, animStep);
        }else if (!exitAnimEnable){
            if (getParent() instanceof View) {
                View parent = (View) getParent();
                parent.setAlpha(1.0f);
            }
            super.dispatchDraw(canvas);
        }
    }

    /**
     * 开始进入动画，动画起始 位置和宽高
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public void startEnterAnim(int x, int y, int w, int h){
        enterAnimEnable = true;
        startX = x;
        startY = y;
        startW = w;
        startH = h;
        invalidate();
    }

    /**
     * 开始进入动画，动画起始 位置和宽高取自rectF
     * @param rectF
     */
    public void startEnterAnim(RectF rectF){
        // Takes position and size from the rectangle's edges, truncated to whole pixels.
        enterAnimEnable = true;
        startX = (int)rectF.left;
        startY = (int)rectF.top;
        startW = (int)(rectF.right - rectF.left);
        startH = (int)(rectF.bottom - rectF.top);
        round = DensityUtil.dp2px(20.0F);
        invalidate();
    }

    /**
     * 开始退出动画
     */
    public void startExitAnim(){
        exitAnimEnable = true;
        // Resets elapsed time so the exit phase runs its own full duration.
        curEnterStep = 0;
        invalidate();
    }

    /**
     * 动画逻辑
     */
    private void logic(){
        // Time advances a fixed animStep per call, not by the real clock. With 15 ms steps and 280
        // ms total, stepItem reaches 1 on the 19th call (285 ms), which ends the phase.
        curEnterStep += animStep;
        float stepItem = curEnterStep * 1.0f / duration;
        //如果有进入动画
        if(enterAnimEnable && !enterAnimFinish){
            // Grows from the start size by a fraction of the view size, and moves the origin
            // linearly from the start point to 0,0. At stepItem 0.5 with startX 100, x is 50.
            width = (int)(startW + stepItem * getWidth());
            height = (int)(startH + stepItem * getHeight());
            x = (int)(startX - startX * stepItem);
            y = (int)(startY - stepItem * startY);
            enterAnimFinish = curEnterStep < duration ? false : true;
            if(enterAnimFinish){
                if(mOnAnimFinishListener != null){
                    mOnAnimFinishListener.onEnterAnimFinish();
                }
            }
        }else if(exitAnimEnable && !exitAnimFinish){
            x = (int)startX;
            y = (int)startY;
            // The exit phase keeps the origin at the start point and shrinks the size from the
            // full view size toward 0.
            width = (int) (getWidth() * (1 - stepItem));
            height = (int) (getHeight() * (1 - stepItem));
            exitAnimFinish = curEnterStep < duration ? false : true;
            if(exitAnimFinish){
                if(mOnAnimFinishListener != null){
                    mOnAnimFinishListener.onExitAnimFinish();
                }
            }
        }
    }

    public interface OnAnimFinishListener{
        /**
         * 进入动画完成
         */
        void onEnterAnimFinish();
        /**
         * 退出动画完成
         */
        void onExitAnimFinish();
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener){
        mOnAnimFinishListener = listener;
    }
}
