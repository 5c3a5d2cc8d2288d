package com.sl.whale.common.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

/**
 * The behaviour of the app's bottom sheets. The app's design_bottom_sheet_dialog layout names
 * this class, so every BottomSheetDialog's sheet carries it and the dialog fragments can set its
 * peek height through it.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
        super();
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
