/*
 * A centred, single-line tab title, cut off with an ellipsis at the end, that recolours itself on
 * the navigator's callbacks. It takes a fixed colour on selection or deselection, and blends
 * between the two colours while its page scrolls in or out. It also reports the bounds of its
 * drawn text, measured with its paint, so an indicator can fit the text rather than the whole tab.
 * Both colours are 0 until their setters are called.
 */
package com.sl.whale.common.view.indicator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * A one-line tab title in selectedColor when selected and normalColor otherwise; while the pager
 * scrolls its colour blends between the two.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // 10 dp of horizontal padding, rounded to the nearest px: at density 1.5 this is 15.5,
        // truncated to 15.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 the text is fully in the selected colour and at 1 fully in the normal
        // colour; onEnter runs the same blend the other way.
        setTextColor(ArgbEvaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
    }

    /**
     * Measures the ink bounds of the current text with this view's paint, so padding is not
     * counted; null text is measured as empty and gives 0.
     */
    private int textWidth() {
        Rect bound = new Rect();
        CharSequence text = getText();
        String s = text == null ? "" : text.toString();
        getPaint().getTextBounds(s, 0, s.length(), bound);
        return bound.width();
    }

    @Override
    public int getContentLeft() {
        // Centres the text width on the view's middle in the parent's coordinates. A left of 200,
        // a width of 120 and text 60 wide give 230 here and 290 from getContentRight.
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        // Top and bottom use the font metrics rather than the actual text, and are relative to
        // this view; left and right add getLeft().
        android.graphics.Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        android.graphics.Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
