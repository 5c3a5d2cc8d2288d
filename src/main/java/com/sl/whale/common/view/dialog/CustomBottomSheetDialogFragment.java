/*
 * Dialog fragment whose dialog is a CustomBottomSheetDialog, built from the fragment's context and
 * its current theme.
 */
package com.sl.whale.common.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * <li>Description: 使用{@link CustomBottomSheetDialog}的DialogFragment
 */
public class CustomBottomSheetDialogFragment extends AppCompatDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CustomBottomSheetDialog(getContext(), getTheme());
    }
}
