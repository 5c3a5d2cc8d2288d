package com.selvanix.music.component.dialog.alert;

/**
 * A shown alert, as its button listeners see it.
 */
public interface AlertInterface {
    int BUTTON_POSITIVE = android.content.DialogInterface.BUTTON_POSITIVE;
    int BUTTON_NEGATIVE = android.content.DialogInterface.BUTTON_NEGATIVE;

    void dismiss();

    interface OnClickListener {
        void onClick(AlertInterface dialog, int which);
    }
}
