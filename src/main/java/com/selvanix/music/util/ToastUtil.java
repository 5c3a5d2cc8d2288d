/*
 * Shows one toast at a time on the main thread. Every public overload ends in showTextToast, which
 * drops calls with a null context or empty text and logs calls from other threads. The private
 * showToast(Toast) cancels the previous toast and its pending hide, shows the new one, and posts
 * hideToastRunnable so it is cancelled after one second.
 */
package com.selvanix.music.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvanix.music.util.logtrack.LogTrack;

public class ToastUtil {
    /**
     * The last toast shown; cancelled before the next one appears and by the delayed hide.
     */
    private static Toast currentToast;

    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            hideToast();
        }
    };

    static void hideToast() {
        cancelCurrentToast();
    }

    private static void showToast(Toast toast) {
        if (toast != null) {
            cancelCurrentToast();
            // Removing the earlier hide stops it from cancelling this new toast early.
            ProcessUtil.mainHandler.removeCallbacks(hideToastRunnable);
            // Any duration set by the caller is replaced with LENGTH_LONG here, and the visible
            // time is instead limited by the 1000 ms hide posted below.
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            currentToast = toast;
            ProcessUtil.mainHandler.postDelayed(hideToastRunnable, 1000L);
        }
    }

    private static void cancelCurrentToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * Short overloads use ContextUtil.getContext(), duration 0 (Toast.LENGTH_SHORT) and centred
     * gravity with no offset.
     */
    public static void showToast(int resId) {
        showToast(ContextUtil.getContext(), resId, 0);
    }

    /** The same as {@link #showToast(String)}. */
    public static void show(String message) {
        showToast(message);
    }

    public static void showToast(String message) {
        showToast(ContextUtil.getContext(), message, 0);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, resId, duration, Gravity.CENTER, 0, 0);
    }

    public static void showToast(Context context, String message, int duration) {
        showToast(context, message, duration, Gravity.CENTER, 0, 0);
    }

    public static void showToast(Context context, int resId, int duration, int gravity,
            int offsetXInDip, int offsetYInDip) {
        showResourceToast(context, resId, duration, gravity, offsetXInDip, offsetYInDip);
    }

    public static void showToast(Context context, String message, int duration, int gravity,
            int offsetXInDip, int offsetYInDip) {
        showTextToast(context, message, duration, gravity, offsetXInDip, offsetYInDip);
    }

    public static void showResourceToast(Context context, int resId, int duration, int gravity,
            int xOffset, int yOffset) {
        // The string is resolved through ContextUtil.getContext() rather than the context
        // argument; a null text leaves message null, which showTextToast ignores.
        CharSequence sequence = ContextUtil.getContext().getResources().getText(resId);
        String message = null;
        if (sequence != null) {
            message = sequence + "";
        }
        showTextToast(context, message, duration, gravity, xOffset, yOffset);
    }

    public static void showTextToast(Context context, String message, int duration, int gravity,
            int xOffset, int yOffset) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (isOnMainThread()) {
            try {
                // On API 25 the toast is built by hand from the system transient_notification
                // layout. The layout is inflated with a clone of the inflater bound to
                // ContextUtil.getInflaterContext(), and the text goes into its
                // android.R.id.message view.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    Toast toast = new Toast(context);
                    LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflate = inflate.cloneInContext(ContextUtil.getInflaterContext());
                    //获取系统布局文件引用
                    int id = (Resources.getSystem()
                            .getIdentifier("transient_notification", "layout", "android"));
                    View v = inflate.inflate(id, null);
                    TextView tv = (TextView) v.findViewById(android.R.id.message);
                    //随系统的布局和系统的基本上一致,所以获取首先获取系统的android.R.id.message显示消息的TextView
                    tv.setText(message);
                    toast.setView(v);
                    toast.setDuration(duration);
                    toast.setGravity(gravity, xOffset, yOffset);
                    showToast(toast);
                } else {
                    Toast toast = Toast.makeText(context, message, duration);
                    toast.setGravity(gravity, xOffset, yOffset);
                    showToast(toast);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogTrack.error("toast failed, please call method on main thread");
        }
    }

    private static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
