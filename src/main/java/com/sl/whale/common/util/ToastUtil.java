package com.sl.whale.common.util;

/** Toasts of the app's pages. */
public final class ToastUtil {

    private ToastUtil() {
    }

    /** A toast telling that something went well. */
    public static void showSuccess(String message) {
        com.selvanix.music.util.ToastUtil.showToast(message);
    }
}
