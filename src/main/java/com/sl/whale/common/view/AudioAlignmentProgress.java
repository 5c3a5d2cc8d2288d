/*
 * Draws a horizontal bar with a zero point in the middle and a round button the user drags left or
 * right of it, and reports the offset as a signed percentage from -100 to 100. The offset is kept
 * in pixels in leftProgress or rightProgress, and at most one of them is non-zero. onLayout fixes
 * the center once, and onDraw paints from these fields. onTouchEvent feeds finger positions to
 * updateProgress, which clamps them, redraws and notifies the listeners. getProgress and
 * updateProgress(int) convert between pixels and percent using half the width minus
 * progressPaddingSize.
 */
package com.sl.whale.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sl.whale.R;

public class AudioAlignmentProgress extends View {
    private Paint mPaint = new Paint(); // 画笔
    private int progressPaddingSize = 25; // 两边滚动条留白大小 默认自动计算为progressButtonSize/2
    /**
     * leftProgressWidth is the farthest leftward drag in pixels, taken as canDragleftProgress
     * percent of the half-width minus padding. For example, width 600, padding 25 and 100 percent
     * give (300 - 25) * 100 / 100 = 275.
     */
    private int centerX = 0, centerY = 0, leftProgressWidth = 0, canDragleftProgress = 100; // 100为可以向左边拖动100%，0为不允许向左边拖动
    private boolean isDragging = false;  // 是否拖动
    private OnProgressListener mProgressListener;
    private onTranslateListener mTranslateListener;

    /**
     * leftProgress and rightProgress are the button's pixel distance from centerX; every setter
     * zeroes the other one.
     */
    private int leftProgress = 0, rightProgress = 0, // 左侧滚动条宽度
            backgroundBarColor = 0xFF000000, // 默认黑色
            backgroundBarBorder = 10,        // 背景滚动条宽度
            progressBarColor = 0xFFFF0000,   // 默认红色
            progressBarBorder = 10,          // 进度滚动条宽度
            progressCenterPointSize = 20,    // 中心点大小
            progressButtonColor = 0xffff00ff, // 进度条拖拽按钮颜色
            progressButtonSize = 50,          // 拖动按钮尺寸
            touchPadding = 15; // triggle touch progress if toch point inside (progressButton+padding);

    private RectF progressButtonRect = new RectF(), // 进度条拖拽圆
            touchProgressRect = new RectF();// 触发进度拖动的控制区域
    // 进度条拖拽按钮外边框
    private RectF progressButtonStroke = new RectF();
    private Paint paintStroke = new Paint();// 外边框画笔
    private int progressButtonStrokeColor = 0, progressButtonStrokeWidth = 0;// 默认为0，无边框, 进度条拖拽按钮外边框宽度,

    // 进度条拖拽按钮阴影
    private Paint shadowPaint = new Paint();
    private int shadowColor = 0;// 进度条拖拽按钮阴影颜色
    private float shadowRadius = 15; // 阴影是否要渲染
    private float shadowDx = 0, shadowDy = 0;// 阴影相对按钮的x、y偏移

    /**
     * This constructor skips init, so the declared defaults remain, including padding 25 and
     * shadowRadius 15, while paintStroke and shadowPaint stay unconfigured.
     */
    public AudioAlignmentProgress(Context context) {
        super(context);
    }

    public AudioAlignmentProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes are read by raw index into the styleable array, so each index must match that
        // array's layout or a field receives another attribute's value.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AudioAlignmentProgress);
        backgroundBarColor = typedArray.getColor(1, 0xFF000000);
        backgroundBarBorder = typedArray.getDimensionPixelSize(0, 10);
        progressBarColor = typedArray.getColor(3, 0xFFFF0000);
        // The default is the resolved background thickness, so both bars match unless the progress
        // thickness is set explicitly.
        progressBarBorder = typedArray.getDimensionPixelSize(2, backgroundBarBorder);
        progressCenterPointSize = typedArray.getDimensionPixelSize(12, 20);
        progressButtonColor = typedArray.getColor(4, 0xffff00ff);
        progressButtonSize = typedArray.getDimensionPixelSize(9, 50);
        touchPadding = typedArray.getDimensionPixelSize(13, 15);
        // Padding of half the button keeps the button inside the view at either end. With a button
        // of 50 the padding is 25, so at x = 25 the button spans 0 to 50.
        progressPaddingSize = progressButtonSize / 2;

        progressButtonStrokeWidth = typedArray.getDimensionPixelSize(11, 0);
        progressButtonStrokeColor = typedArray.getColor(10, 0);
        shadowColor = typedArray.getColor(5, 0);
        shadowDx = typedArray.getDimensionPixelSize(7, 0);
        shadowDy = typedArray.getDimensionPixelSize(8, 0);
        shadowRadius = typedArray.getDimensionPixelSize(6, 0);
        typedArray.recycle();

        if (progressButtonStrokeWidth != 0) {
            paintStroke.setStyle(Paint.Style.STROKE);
            paintStroke.setAntiAlias(true);
            paintStroke.setColor(progressButtonStrokeColor);
            paintStroke.setStrokeWidth(progressButtonStrokeWidth);
        }

        if (shadowRadius != 0) {
            // make shadow work: disable hardware rendering layer
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            shadowPaint.setColor(shadowColor);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas); // 绘制背景
        drawProgress(canvas); // 绘制左/右侧滚动条
        drawProgressButton(canvas); // 绘制拖动按钮
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(backgroundBarColor);  // 设置背景色
        // 按钮位置从最左边开始，以便于后续可以顶左对齐,因此背景从progressPaddingSize画到getWidth() - progressPaddingSize
        canvas.drawRect(progressPaddingSize, centerY - backgroundBarBorder / 2,
                getWidth() - progressPaddingSize, centerY + backgroundBarBorder / 2, mPaint);
    }

    /**
     * 绘制左/右侧滚动条
     */
    private void drawProgress(Canvas canvas) {
        mPaint.setColor(progressBarColor);  // 设置背景色
        // 背景中心圆点
        int leftX = centerX - progressCenterPointSize / 2;
        int leftY = centerY - progressCenterPointSize / 2;
        // The center dot is drawn on every frame, even when the progress is 0.
        canvas.drawArc(new RectF(leftX, leftY, leftX + progressCenterPointSize, leftY + progressCenterPointSize), 0, 360, true, mPaint);

        // the progress
        if (leftProgress > 0) {
            canvas.drawRect(centerX - leftProgress, centerY - progressBarBorder / 2,
                    centerX, centerY + progressBarBorder / 2, mPaint);
        }
        if (rightProgress > 0) {
            canvas.drawRect(centerX, centerY - progressBarBorder / 2,
                    centerX + rightProgress, centerY + progressBarBorder / 2, mPaint);
        }
    }

    /**
     * 绘制拖动按钮
     */
    private void drawProgressButton(Canvas canvas) {
        mPaint.setColor(progressButtonColor);  // 设置拖动按钮颜色
        // A left offset is kept positive and a right offset is negated, so centerX - progress
        // serves both sides. For example, centerX 300 with rightProgress 100 gives progress -100
        // and a position of 400.
        int progress = leftProgress != 0 ? leftProgress : -rightProgress;
        int progressPosition = centerX - progress;

        //分别表示：这个矩形左，上，右，底边的位置。下面的代码会在这个矩形里画一个椭圆。
        progressButtonRect.set(progressPosition - progressButtonSize / 2,
                centerY - progressButtonSize / 2, progressPosition + progressButtonSize / 2,
                centerY + progressButtonSize / 2);

        // 以进度按钮大小 + padding的正方形开启处理touch-move拖动事件
        touchProgressRect.set(progressPosition - progressButtonSize / 2 - touchPadding,
                centerY - progressButtonSize / 2 - touchPadding, progressPosition + progressButtonSize / 2 + touchPadding,
                centerY + progressButtonSize / 2 + touchPadding);

        // draw shadow before button
        if (shadowRadius != 0) {
            canvas.drawCircle(progressPosition + shadowDx, centerY + shadowDy,
                    progressButtonSize / 2, shadowPaint);
        }

        // draw button inside
        canvas.drawArc(progressButtonRect, 0, 360, true, mPaint);  //绘制拖动按钮（椭圆）

        // draw progressButtonStroke
        if (progressButtonStrokeWidth != 0) {
            drawProgressButtonStroke(canvas);
        }
    }

    /**
     * This method is only called when a stroke width was set, which is also the only case in which
     * init configured paintStroke.
     */
    private void drawProgressButtonStroke(Canvas canvas) {
        progressButtonStroke.set(progressButtonRect.left - progressButtonStrokeWidth,
                progressButtonRect.top - progressButtonStrokeWidth,
                progressButtonRect.right + progressButtonStrokeWidth,
                progressButtonRect.bottom + progressButtonStrokeWidth);

        //绘制拖动按钮的边框（椭圆）
        canvas.drawArc(progressButtonRect, 0, 360, false, paintStroke);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The center is set only while still zero, so later layout passes do not move the zero
        // point. For example, a 600 by 80 view gives a center of (300, 40). Any drag percentage
        // set before the first layout is applied here.
        if (centerX == 0 || centerY == 0) {
            // 父view可能重复设置layout，但是centerX只需要设置一次，继续设置可能由于后期getWidth()引起
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;

            leftProgressWidth = (int) ((getWidth() / 2 - progressPaddingSize) * canDragleftProgress / 100.0F);//默认向左拖动的宽度
        }
    }

    /**
     * 做左/右侧拖动处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候 
                if (touchProgressRect.contains(event.getX(), event.getY())) {
                    isDragging = true;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                //当手指移动的时候
                if (isDragging) {
                    updateProgress(event.getX(), false);//更新滚动条进度
                }
                break;

            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends a drag with one last
            // update that reports onProgressDone.
            default:
                if (isDragging) {
                    updateProgress(event.getX(), true);//更新滚动条进度
                }
                isDragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 更新滚动条进度
     */
    private void updateProgress(float xCurrent, boolean needSnap) {
        // A touch exactly at centerX takes the left branch and yields 0 on both sides. On the
        // right, with width 600 and padding 25, x = 590 is clamped to 575, giving rightProgress
        // 275.
        if (xCurrent > centerX) {
            if (xCurrent > getWidth() - progressPaddingSize) { //　设置按钮可以滚动的最大位置
                xCurrent = getWidth() - progressPaddingSize;
            }
            rightProgress = (int) (xCurrent - centerX);
            leftProgress = 0;
        } else {
            // 设置按钮可以滚动的最小位置
            if (leftProgressWidth < getWidth() / 2 - progressPaddingSize) { // 能向左拖
                if (xCurrent < (getWidth() / 2 - leftProgressWidth)) { //已经超过可向左拖的位置
                    xCurrent = (getWidth() / 2 - leftProgressWidth);
                }
            } else { // 不可向左拖,则保持原始位置
                if (xCurrent < progressPaddingSize) {
                    xCurrent = progressPaddingSize;
                }
            }

            leftProgress = (int) (centerX - xCurrent);
            rightProgress = 0;
        }

        invalidate(); //刷新draw
        // While moving, listeners receive onProgressUpdate; on release they receive onProgressDone
        // with isReset false. onTranslate receives the clamped x truncated to int.
        if (mProgressListener != null) {
            if (!needSnap) {
                mProgressListener.onProgressUpdate(this.getProgress());
            } else {
                mProgressListener.onProgressDone(this.getProgress(), false);
            }
        }
        if (mTranslateListener != null) {
            mTranslateListener.onTranslate((int) xCurrent);
        }
    }

    /**
     * 获取拖动进度
     */
    public int getProgress() {
        // The percentage is pixels over the half-width minus padding, and integer division
        // truncates toward zero. For example, leftProgress 137 over 275 gives -13700 / 275 = -49.
        // Before layout the width is 0, so the result is 0.
        int result = 0;

        if (this.getWidth() != 0) {
            if (leftProgress != 0) { // 左
                // 返回负数
                result = -100 * leftProgress / (getWidth() / 2 - progressPaddingSize);
            } else {// 右
                result = 100 * rightProgress / (getWidth() / 2 - progressPaddingSize);
            }
        }

        return result;
    }

    /**
     * 通过进度值更新按钮滚动位置
     * >0 右移
     *
     * @param progress -100-100
     */
    public void updateProgress(int progress) {
        // Input is clamped to [-100, 100], and 0 goes to the else branch, clearing both sides.
        // This path ignores the left-drag limit and notifies only onTranslate. For example, 50
        // with width 600 gives rightProgress 275 * 50 / 100 = 137.
        if (progress > 0) {
            progress = progress > 100 ? 100 : progress;
            rightProgress = (getWidth() / 2 - progressPaddingSize) * progress / 100;
            leftProgress = 0;
        } else {
            progress = progress < -100 ? -100 : progress;

            leftProgress = -(progress * (getWidth() / 2 - progressPaddingSize) / 100);
            rightProgress = 0;
        }

        invalidate();
        if (mTranslateListener != null) {
            mTranslateListener.onTranslate((centerX - leftProgress + rightProgress));
        }
    }

    /**
     * Before the first layout getWidth() is 0, so this width is meaningless, but onLayout
     * recomputes it from the stored percentage once the center is set.
     */
    public void setDragLeftProgress(int canDragleftProgress) {
        this.canDragleftProgress = canDragleftProgress;
        leftProgressWidth = (getWidth() / 2 - progressPaddingSize) * canDragleftProgress / 100;//默认向左拖动的宽度
    }

    /**
     * Setting leftProgressWidth to the full width lifts any left-drag limit. The button is then
     * centered, and getProgress is 0 when it is reported with isReset true.
     */
    public void reset() {
        isDragging = false;
        leftProgressWidth = getWidth();
        updateProgress(0);
        if (mProgressListener != null) {
            mProgressListener.onProgressDone(getProgress(), true);
        }
    }

    public void setOnProgressListener(OnProgressListener mProgressListener) {
        this.mProgressListener = mProgressListener;
    }

    /**
     * onProgressUpdate fires during a drag, and onProgressDone fires on release or from reset;
     * isReset tells the two apart.
     */
    public interface OnProgressListener {
        void onProgressUpdate(int progress);

        void onProgressDone(int progress, boolean isReset);
    }

    public void setonTranslateListener(onTranslateListener mTranslateListener) {
        this.mTranslateListener = mTranslateListener;
    }

    /**
     * dragToRightPos is the button center's x in view pixels.
     */
    public interface onTranslateListener {
        void onTranslate(int dragToRightPos);
    }
}
