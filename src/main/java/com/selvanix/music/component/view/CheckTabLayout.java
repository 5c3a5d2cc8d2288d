/*
 * A horizontal row of mutually exclusive text tabs inside one rounded outline, built from a title
 * array given in XML or through setTitles. layout() rebuilds the children as tab, divider, tab and
 * so on. Every tab click, whether from the user or from check(), sets mCheckedPosition from the
 * tab's tag, selects only that tab and tells the OnCheckedListener. Selection and enabled state
 * show through each tab's StateListDrawable background, while the outline is painted in
 * dispatchDraw with mPaint. setEnabled pushes the enabled state to the tabs, text colors, dividers
 * and outline together.
 */
package com.selvanix.music.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.selvanix.music.component.ComponentResourceIds.Color2;
import com.selvanix.music.component.ComponentResourceIds.Styleable;
import com.selvanix.music.util.DensityUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.ArrayList;
import java.util.List;

public class CheckTabLayout extends LinearLayout {
    public static final int POSITION_NONE = -1;

    private static final String TAG = CheckTabLayout.class.getSimpleName();

    private int mThemeColor;
    private int mBorderColor;
    private int mUnCheckedBgColor;
    private int mCheckedBgColor;
    private int mDisableBgColor;
    private int mDisableBorderColor;
    /**
     * Tab text size used only when no text appearance resource is set; no attribute overrides it.
     */
    private int mTitleTextSizeInPx = DensityUtil.dp2px(16.0F);
    private int mDefaultCheckedPosition;
    private int mCornerRadiusInPx;
    private int mLineWidthInPx;
    private int mCheckedTextColor;
    private int mUnCheckedTextColor;
    private int mTabPaddingLeftInPx;
    private int mTabPaddingRightInPx;
    private int mMinTabWidthInPx;
    /**
     * Text appearance resource id, or -1 when the attribute is absent, in which case tabs use
     * mThemeColor and mTitleTextSizeInPx instead.
     */
    private int mTabAppearance;
    private int mWidth;
    private int mHeight;
    /**
     * Index of the selected tab, set from the clicked tab's tag, or POSITION_NONE when nothing is
     * selected.
     */
    private int mCheckedPosition = POSITION_NONE;

    //样式
    private Paint mPaint;
    /**
     * Outline rectangle, created in dispatchDraw once both dimensions are non-zero.
     */
    private RectF mBackgroundRect;

    //数据
    private CharSequence[] mTitles;
    /**
     * Tabs and dividers in child order; layout() clears and refills both, and index i of mTabViews
     * is the tab for mTitles[i].
     */
    private List<View> mTabViews = new ArrayList<>();
    private List<View> mDividerViews = new ArrayList<>();

    /**
     * A negative attribute in a state set means that state must be absent, so this set matches any
     * view that is not enabled, selected or not.
     */
    private static final int[] CTL_DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] CTL_DISABLED_SELECTED_STATE_SET = {-android.R.attr.state_enabled, android.R.attr.state_selected};
    private static final int[] CTL_DISABLED_UNSELECTED_STATE_SET = {-android.R.attr.state_enabled, -android.R.attr.state_selected};
    private OnCheckedListener mOnCheckedListener;

    public CheckTabLayout(Context context) {
        this(context, null);
    }

    public CheckTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.CheckTabLayout);
        // Colors fall back in a chain: border and checked background default to the theme color,
        // which itself defaults to CA0, and both disabled colors default to CB1.
        mThemeColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_themeColor, getResources().getColor(Color2.CA0));
        mBorderColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_borderColor, mThemeColor);
        mUnCheckedBgColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_unCheckedBgColor, Color.WHITE);
        mCheckedBgColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_checkedBgColor, mThemeColor);
        mDisableBgColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_disableBgColor, getResources().getColor(Color2.CB1));
        mDisableBorderColor = typedArray.getColor(Styleable.CheckTabLayout_ctl_disableBorderColor, getResources().getColor(Color2.CB1));
        mDefaultCheckedPosition = typedArray.getInt(Styleable.CheckTabLayout_ctl_defaultCheckedPosition, POSITION_NONE);
        mMinTabWidthInPx = typedArray.getDimensionPixelSize(Styleable.CheckTabLayout_ctl_tabMinWidth, 0);
        mCornerRadiusInPx = typedArray.getDimensionPixelSize(Styleable.CheckTabLayout_ctl_cornerRadius, DensityUtil.dp2px(4.0F));
        mLineWidthInPx = typedArray.getDimensionPixelSize(Styleable.CheckTabLayout_ctl_lineWidth, DensityUtil.dp2px(1.0F));
        mTabPaddingLeftInPx = typedArray.getDimensionPixelSize(Styleable.CheckTabLayout_ctl_tabPaddingLeft, 0);
        mTabPaddingRightInPx = typedArray.getDimensionPixelSize(Styleable.CheckTabLayout_ctl_tabPaddingRight, 0);
        mTitles = typedArray.getTextArray(Styleable.CheckTabLayout_ctl_titles);
        mTabAppearance = typedArray.getResourceId(Styleable.CheckTabLayout_ctl_tabTextAppearance, -1);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Stroke paint used only for the outline; its color is set again on every draw from the
        // enabled state.
        mPaint = new Paint();
        mPaint.setColor(mBorderColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mLineWidthInPx);
        mPaint.setStyle(Paint.Style.STROKE);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mBackgroundRect == null && mWidth != 0 && mHeight != 0) {
            // Inset by half the stroke so the stroke, centred on the rectangle edge, stays inside
            // the view; a 3 px line gives an offset of 1 by integer division, so the rect spans 1
            // to width - 1.
            int strokeOffset = mLineWidthInPx / 2;
            mBackgroundRect = new RectF(strokeOffset, strokeOffset, mWidth - strokeOffset, mHeight - strokeOffset);
        }

        if (mBackgroundRect != null) {
            // The color is picked at draw time, so an invalidate after setEnabled is enough to
            // switch the outline to mDisableBorderColor.
            mPaint.setColor(isEnabled() ? mBorderColor : mDisableBorderColor);
            canvas.drawRoundRect(mBackgroundRect, mCornerRadiusInPx, mCornerRadiusInPx, mPaint);
        }
        // The outline is painted before the children, so tab backgrounds draw over it wherever
        // they overlap.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Builds tabs from titles read from XML; without ctl_titles this does nothing until
        // setTitles is called.
        layout();
    }

    private void layout() {
        // Null or empty titles return early and leave any existing tabs in place.
        if (mTitles == null || mTitles.length == 0) {
            return;
        }

        removeAllViews();
        mTabViews.clear();
        mDividerViews.clear();

        int tabSize = mTitles.length;
        // n titles give n tabs and n - 1 dividers, so 3 titles produce five children: tab 0,
        // divider, tab 1, divider, tab 2.
        for (int i = 0; i < tabSize; i++) {
            addView(createTabTextView(tabSize, i, mTitles[i]));
            if (i < tabSize - 1) {
                addView(createDividerView());
            }
        }

        if (mDefaultCheckedPosition != POSITION_NONE) {
            // check() goes through performClick, so a listener registered by now is notified, and
            // nothing is checked while the view is disabled.
            check(mDefaultCheckedPosition);
        }
    }

    @NonNull
    private View createDividerView() {
        View divideView = new View(getContext());
        divideView.setBackgroundColor(mBorderColor);
        LayoutParams params = (LayoutParams) divideView.getLayoutParams();
        // A freshly created View has no layout params, so this builds a full-height divider as
        // wide as the outline stroke.
        params = params == null ? new LayoutParams(mLineWidthInPx, LayoutParams.MATCH_PARENT) : params;
        divideView.setLayoutParams(params);
        mDividerViews.add(divideView);
        return divideView;
    }

    @NonNull
    private TextView createTabTextView(int tabSize, int position, CharSequence title) {
        TextView textView = new TextView(getContext());
        // The tag carries the position back to the click handler, which reads it into
        // mCheckedPosition.
        textView.setId(position);
        textView.setTag(position);
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params = params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : params;
        textView.setPadding(mTabPaddingLeftInPx, 0, mTabPaddingRightInPx, 0);
        textView.setLayoutParams(params);
        textView.setMinWidth(mMinTabWidthInPx);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);

        // Radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners: the first tab rounds its left corners, the last its right ones, and middle tabs
        // stay square. With a single tab, position 0 is also the last, but the first branch wins,
        // so only the left corners are rounded.
        float[] tabBgRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (position == 0) {
            tabBgRadii = new float[]{mCornerRadiusInPx, mCornerRadiusInPx, 0, 0, 0, 0, mCornerRadiusInPx, mCornerRadiusInPx};
        } else if (position == tabSize - 1) {
            tabBgRadii = new float[]{0, 0, mCornerRadiusInPx, mCornerRadiusInPx, mCornerRadiusInPx, mCornerRadiusInPx, 0, 0};
        }
        StateListDrawable drawable = createTabBgStateListDrawable(tabBgRadii);
        textView.setBackgroundDrawable(drawable);

        if (mTabAppearance != -1) {
            textView.setTextAppearance(getContext(), mTabAppearance);
        } else {
            textView.setTextColor(mThemeColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSizeInPx);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before refreshStatus marks this view selected; it decides between
                // onReChecked for a tab that was already selected and onChecked for a new one.
                boolean alreadySelect = v.isSelected();
                mCheckedPosition = (int) v.getTag();
                refreshStatus(v);
                if (mOnCheckedListener != null) {
                    if (v instanceof TextView) {
                        String title = ((TextView) v).getText().toString();
                        if (alreadySelect) {
                            mOnCheckedListener.onReChecked(mCheckedPosition, title);
                        } else {
                            mOnCheckedListener.onChecked(mCheckedPosition, title);
                        }
                    }
                }
            }
        });
        mTabViews.add(textView);
        return textView;
    }

    @NonNull
    private StateListDrawable createTabBgStateListDrawable(float[] roudRadii) {
        RoundedColorDrawable checkedDrawable = new RoundedColorDrawable(roudRadii, mCheckedBgColor);
        RoundedColorDrawable uncheckedDrawable = new RoundedColorDrawable(roudRadii, mUnCheckedBgColor);
        RoundedColorDrawable disableDrawable = new RoundedColorDrawable(roudRadii, mDisableBgColor);

        StateListDrawable tabBgDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so order matters: disabled wins over
        // selected, and selected and enabled-pressed share the checked color. EMPTY_STATE_SET
        // matches any state, so it must stay last as the unchecked fallback.
        tabBgDrawable.addState(CTL_DISABLED_STATE_SET, disableDrawable);
        tabBgDrawable.addState(SELECTED_STATE_SET, checkedDrawable);
        tabBgDrawable.addState(PRESSED_ENABLED_STATE_SET, checkedDrawable);
        tabBgDrawable.addState(EMPTY_STATE_SET, uncheckedDrawable);
        return tabBgDrawable;
    }

    private void refreshStatus(View view) {
        int tabSize = mTabViews.size();
        for (int i = 0; i < tabSize; i++) {
            // Clearing every tab before selecting one keeps at most one tab selected.
            mTabViews.get(i).setSelected(false);
        }
        view.setSelected(true);
    }

    /**
     * An empty array is stored but keeps the old tab views, since layout() returns early, and
     * check() then only logs that titles are empty.
     */
    public void setTitles(@NonNull CharSequence[] titles) {
        this.mTitles = titles;
        layout();
    }

    private void setTabEnable(boolean enable) {
        int tabSize = mTabViews.size();
        for (int i = 0; i < tabSize; i++) {
            View tabView = mTabViews.get(i);
            // Only the selected tab is enabled or disabled, so it alone can show the disabled
            // background; the other tabs stay enabled and only lose clickability.
            if (tabView.isSelected()) {
                tabView.setEnabled(enable);
            }
            tabView.setClickable(enable);
        }
        updateTabTextColor(enable);
        updateBorderColor();
        updateDividerColor(enable);
    }

    private void updateTabTextColor(boolean enable) {
        for (View tabView : mTabViews) {
            if (tabView instanceof TextView) {
                TextView textView = (TextView) tabView;
                if (enable) {
                    if (mTabAppearance != -1) {
                        textView.setTextAppearance(getContext(), mTabAppearance);
                    } else {
                        textView.setTextColor(mThemeColor);
                    }
                } else {
                    // Disabled colors come from the tab's current color list: disabled-selected
                    // for the selected tab, and for the others disabled-unselected, then plain
                    // disabled, then mThemeColor. setTextColor replaces that list with one color,
                    // which the enabled branch above sets back.
                    ColorStateList colorStateList = textView.getTextColors();
                    if (textView.isSelected()) {
                        textView.setTextColor(colorStateList.getColorForState(CTL_DISABLED_SELECTED_STATE_SET, mThemeColor));
                    } else {
                        textView.setTextColor(colorStateList.getColorForState(CTL_DISABLED_UNSELECTED_STATE_SET,
                                colorStateList.getColorForState(CTL_DISABLED_STATE_SET, mThemeColor)));
                    }
                }
            }
        }
    }

    private void updateDividerColor(boolean enable) {
        for (View divider : mDividerViews) {
            divider.setBackgroundColor(enable ? mBorderColor : mDisableBorderColor);
        }
    }

    private void updateBorderColor(){
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so isEnabled() already returns the new value when the tabs, the outline
        // and any later check() read it.
        super.setEnabled(enabled);
        setTabEnable(enabled);
        postInvalidate();
    }

    public void check(int position) {
        // A disabled layout ignores check() entirely, including POSITION_NONE.
        if (!isEnabled()) {
            LogTrack.log(TAG, "disabled can not check");
            return;
        }
        if (mTitles == null || mTitles.length == 0) {
            LogTrack.log(TAG, "mTitles is empty");
        } else if (position == POSITION_NONE) {
            // Clearing the selection deselects the old tab directly, without a click, so no
            // listener is called.
            if (mTitles.length > mCheckedPosition && mCheckedPosition > POSITION_NONE) {
                View oldView = mTabViews.get(mCheckedPosition);
                oldView.setSelected(false);
            }
            mCheckedPosition = POSITION_NONE;
        } else if (mTitles.length > position && position > POSITION_NONE) {
            View v = mTabViews.get(position);
            // A valid position is checked by simulating a click, so selection and listener follow
            // the same path as a user tap; checking the selected tab again reports onReChecked.
            v.performClick();
        } else {
            LogTrack.log(TAG, "invalid position, out of index boundary");
        }
    }

    public int getCheckedPosition() {
        return mCheckedPosition;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.mOnCheckedListener = listener;
    }

    /**
     * onChecked fires when a tab that was not selected is clicked or checked, onReChecked when the
     * selected tab is clicked again; text is the tab's displayed title.
     */
    public interface OnCheckedListener {
        void onChecked(int position, String text);

        void onReChecked(int position, String text);
    }
}
