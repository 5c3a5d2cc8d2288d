package com.selvanix.music.uikit.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Dialog fragment base of the app's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
    /** Width value that makes the dialog as wide as the screen. */
    public static final int WIDTH_MATCH_PARENT = -111;

    private int mSpecifyWidthPixels;

    /**
     * Width of the dialog window in pixels; {@link #WIDTH_MATCH_PARENT} for the screen width, 0
     * for the theme's width.
     */
    public void setDialogSpecifyWidthPixels(int widthPixels) {
        mSpecifyWidthPixels = widthPixels;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mSpecifyWidthPixels != 0 && getDialog() != null && getDialog().getWindow() != null) {
            android.view.Window window = getDialog().getWindow();
            int width = mSpecifyWidthPixels == WIDTH_MATCH_PARENT
                    ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : mSpecifyWidthPixels;
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the dialog unless the fragment manager has already saved its state.
     */
    public boolean showSafely(FragmentManager manager, String tag) {
        if (manager == null || manager.isStateSaved()) {
            return false;
        }
        show(manager, tag);
        return true;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Closes the dialog if it is attached; safe after the state was saved.
     */
    public void hideSelf() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
