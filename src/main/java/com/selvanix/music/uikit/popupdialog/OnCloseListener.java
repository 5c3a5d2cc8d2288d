package com.selvanix.music.uikit.popupdialog;

import android.view.View;

/**
 * Told when the close icon of a popup dialog is tapped (instead of closing it).
 */
public interface OnCloseListener {
    void onClick(View view);
}
