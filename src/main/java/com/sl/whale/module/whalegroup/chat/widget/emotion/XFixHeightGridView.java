/*
 * Makes a GridView measure tall enough for all of its rows instead of scrolling, which lets it sit
 * inside another scrolling container.
 */
package com.sl.whale.module.whalegroup.chat.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自适应高度的 Gridview
 */
public class XFixHeightGridView extends GridView {
  public XFixHeightGridView(Context context) {
    super(context);
  }

  public XFixHeightGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public XFixHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public XFixHeightGridView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A MeasureSpec keeps its mode in the top two bits, so shifting MAX_VALUE right by two gives
    // the largest size that fits; AT_MOST with that bound lets GridView report the full height of
    // every row.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
