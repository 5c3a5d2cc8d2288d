/*
 * Draws one rounded rectangle. Each pager scroll recomputes its bounds by interpolating between
 * the current and next titles' position data, which arrives through onPositionDataProvide. Until
 * that list is set, or while it is empty, scrolling leaves the rectangle unchanged. Selection and
 * scroll-state callbacks do nothing, so every movement comes from onPageScrolled. The mode, size
 * and offset setters neither recompute nor redraw; they take effect at the next onPageScrolled.
 */
package com.sl.whale.common.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.selvanix.music.util.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line at the bottom of the navigator under the selected title, sliding to the next title as
 * the pager scrolls. Its width follows the mode: the whole title (MODE_MATCH_EDGE), the title's
 * text (MODE_WRAP_CONTENT) or lineWidth centred under the title (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mYOffset;
    private float mLineHeight;
    /**
     * Inset from each side of the title in MODE_MATCH_EDGE and MODE_WRAP_CONTENT; MODE_EXACTLY
     * ignores it.
     */
    private float mXOffset;
    private float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    /** Uses the application context. */
    public LinePagerIndicator() {
        this(ContextUtil.getContext());
    }

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        // The defaults of 3 dp high and 10 dp wide are converted to px; at density 2 they become 6
        // px and 20 px.
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mLineRect starts as all zeros, so nothing visible is drawn before the first
        // onPageScrolled.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Both indices are clamped into the list. With 3 titles and position 2, currentIndex and
        // nextIndex are both 2, so the line stays under the last title.
        int currentIndex = Math.min(last, Math.max(0, position));
        int nextIndex = Math.min(last, Math.max(0, position + 1));
        if (mColors != null && !mColors.isEmpty()) {
            // Colours cycle by page number and are not clamped to the title list. With 2 colours,
            // page 3 uses colour 1 and blends toward colour 0 (4 % 2).
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            mPaint.setColor(ArgbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        PositionData current = mPositionDataList.get(currentIndex);
        PositionData next = mPositionDataList.get(nextIndex);
        float currentLeft = left(current);
        float currentRight = right(current);
        float nextLeft = left(next);
        float nextRight = right(next);
        // Linear interpolation by positionOffset. A current left of 0, a next left of 100 and an
        // offset of 0.25 give a left of 25. At offset 0 the line sits exactly under the current
        // title.
        mLineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        mLineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        // Measured up from the bottom edge and raised by mYOffset. Before layout getHeight() is 0,
        // so the line would land above the view.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    private float left(PositionData data) {
        if (mMode == MODE_MATCH_EDGE) {
            return data.left + mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return data.contentLeft + mXOffset;
        }
        // MODE_EXACTLY centres mLineWidth under the title. A title left of 100, a width of 80 and
        // a line of 10 give 135 here and 145 from right().
        return data.left + (data.width() - mLineWidth) / 2;
    }

    private float right(PositionData data) {
        if (mMode == MODE_MATCH_EDGE) {
            return data.right - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            return data.contentRight - mXOffset;
        }
        return data.left + (data.width() + mLineWidth) / 2;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    /** The line's colour per page; the colour blends into the next page's while scrolling. */
    public void setColors(Integer... colors) {
        // Copies the arguments into a mutable list. Calling with no colours keeps the paint's
        // current colour, and onPageScrolled then skips per-page colouring because the list is
        // empty.
        mColors = new ArrayList<>(Arrays.asList(colors));
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(0));
        }
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Rejecting other values keeps left() and right() working only with the three known modes.
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public Number getLineHeight() {
        return mLineHeight;
    }

    /** Takes px as an Int or a Float. */
    public void setLineHeight(Number lineHeight) {
        mLineHeight = lineHeight.floatValue();
    }

    public Number getLineWidth() {
        return mLineWidth;
    }

    /** Takes px as an Int or a Float; used in MODE_EXACTLY. */
    public void setLineWidth(Number lineWidth) {
        mLineWidth = lineWidth.floatValue();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** The gap between the line and the bottom. */
    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    /**
     * Returns the live rectangle itself, so changes made through it show at the next draw.
     */
    RectF getLineRect() {
        return mLineRect;
    }
}
