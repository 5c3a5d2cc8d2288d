/*
 * The button keeps one checked flag, which onDraw reads to pick the track colour and the thumb
 * side. Only setChecked assigns the flag, and it is also the only place that calls the
 * OnCheckedChangeListener. The constructor's click listener sends a tap either to the
 * OnToggleListener or to toggle, so with a toggle listener set, the state changes only when that
 * listener calls setChecked.
 */
package com.sl.whale.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * OnCheckedChangeListener; when an OnToggleListener is set, a tap only asks that listener, which
 * decides whether to set the new state (e.g. after the server agreed).
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    public interface OnToggleListener {
        void onToggle(SwitchButton button);
    }

    private static final int ON_COLOR = 0xFF7419E6;
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnToggleListener mOnToggleListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // This internal listener is set through the View. Calling setOnClickListener on this
        // button later would replace it, and taps would stop reaching the toggle logic.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnToggleListener != null) {
                    mOnToggleListener.onToggle(SwitchButton.this);
                } else {
                    toggle();
                }
            }
        });
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the state the switch already has does nothing: there is no redraw and no
        // listener call. So a listener that calls setChecked back with the same value does not
        // recurse.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        mOnToggleListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 51 by 31 dp, and resolveSize lets an exact or smaller at-most spec
        // from the parent win. For example, at density 2 this asks for 102 by 62 px.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the height, so the track's ends are semicircles and the thumb's
        // centre sits r from the side it rests on. For example, 102 by 62 px gives r = 31, and the
        // checked thumb's centre is at x = 71.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb is smaller than the track's end by 8% of the height. At h = 62 the inset is
        // 4.96 px, which leaves a thumb radius of about 26 px.
        float inset = h * 0.08f;
        float cx = mChecked ? w - r : r;
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }
}
