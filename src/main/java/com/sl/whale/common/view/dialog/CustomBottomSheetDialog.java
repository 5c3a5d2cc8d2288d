package com.sl.whale.common.view.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * A bottom sheet dialog whose sheet has a CustomBottomSheetBehavior (from the app's
 * design_bottom_sheet_dialog layout).
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    public CustomBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
