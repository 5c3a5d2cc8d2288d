/*
 * Draws a circular progress ring: first a full background circle, then a progress arc that starts
 * at the top and sweeps clockwise by progress/max of the configured arc angle. Styled attributes
 * set the colours, stroke width, cap style, initial progress and max. setProgress and setMax
 * redraw the view. onMeasure insets the drawing rectangle by half the stroke width, so the stroke
 * stays inside the view.
 */
package com.sl.whale.module.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sl.whale.AppIds.DoubleDreamBoardStyleable;

public class LiveRoomArcProgressBar extends View {

    public static int ARC_PROGRESS_MAX = 1000;
    public static int ARC_PROGRESS_MIN = 0;

    private float mArcAngle;//圆弧范围角度
    private int mStrokeWidth;//圆弧宽度
    private int mProgress;//内部圆弧值


    private Paint mPaint;
    private RectF mRectF;
    private int mMax;
    private int mProgressColor;
    private int mProgressBackgroundColor;
    private boolean mPaintStrockRound;


    public LiveRoomArcProgressBar(Context context) {
        this(context,null);
    }

    public LiveRoomArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, DoubleDreamBoardStyleable.LiveRoomArcProgressBar,defStyleAttr,0);
        // When an attribute is absent, the defaults are a 360-degree range, a 6-pixel stroke,
        // progress 50 of max 100, and a fully transparent background.
        mArcAngle = typedArray.getFloat(0,360.0f);
        mStrokeWidth = typedArray.getDimensionPixelSize(7,6);
        mProgress =  typedArray.getInt(3,50);
        mMax = typedArray.getInt(1,100);
        mProgressColor = typedArray.getColor(5,0xff4a90e2);
        mProgressBackgroundColor = typedArray.getColor(4,0x00000000);
        mPaintStrockRound = typedArray.getBoolean(2,true);
        typedArray.recycle();

        mRectF = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mPaintStrockRound) mPaint.setStrokeCap(Paint.Cap.ROUND);


    }


    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {

        // Clamps to 0..1000 whatever mMax is, so 1500 becomes 1000 and -5 becomes 0.
        mProgress = progress>ARC_PROGRESS_MAX?ARC_PROGRESS_MAX:progress;
        mProgress = mProgress<ARC_PROGRESS_MIN?ARC_PROGRESS_MIN:mProgress;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int mMax) {
        this.mMax = mMax;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With width 100 and stroke 6, the rectangle runs from 3 to 97, so the outer edge of the
        // stroke touches the view's edge.
        mRectF.set(mStrokeWidth/2.0f, mStrokeWidth/2.0f,width-mStrokeWidth/2.0f, height-mStrokeWidth/2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress 50 of max 100 over 360 degrees gives -180 here, and the negation below turns it
        // into a 180-degree clockwise sweep.
        float arcSweepAngle = -(float)mProgress / (float)getMax() * mArcAngle;

        // Sweeping 361 degrees from 0 closes the background ring completely before the progress
        // arc is drawn over it.
        mPaint.setColor(mProgressBackgroundColor);
        //绘制底部背景
        canvas.drawArc(mRectF,0,361, false, mPaint);

        // In Android's clockwise angles, 270 is the top of the oval, so progress starts at twelve
        // o'clock.
        mPaint.setColor(mProgressColor);
        //绘制圆环的圆弧,可更改起始角
        canvas.drawArc(mRectF,270,-arcSweepAngle, false, mPaint);

    }
}
