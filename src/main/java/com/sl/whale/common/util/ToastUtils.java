/*
 * Shows toasts built from plain text, from an icon layout or from a caller's layout. Text and icon
 * toasts go through showToast, which cancels the current one, shows the new one and schedules a
 * cancel after 3500 ms on the main handler. Toasts are shown only on the main thread: text calls
 * from other threads are dropped silently, and icon calls log instead. showLayoutToastAt shows its
 * toast directly, outside this tracking.
 */
package com.sl.whale.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sl.whale.R;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.ProcessUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import org.jetbrains.annotations.NotNull;

public class ToastUtils {

    /**
     * The last toast shown through showToast; it is not cleared after cancel.
     */
    private static Toast currentToast;

    static void dismissToast() {
        cancelToast();
    }

    /**
     * Cancels whatever toast is current when it runs, so it must be removed before a new toast is
     * shown or it would cut the new one short.
     */
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtils.dismissToast();
        }
    };

    private static void showToast(Toast toast) {
        if (toast == null) {
            return;
        }
        cancelToast();
        // Drops the pending hide left by the previous toast so the new one gets its full 3500 ms.
        ProcessUtil.mainHandler.removeCallbacks(hideToastRunnable);
        toast.show();
        currentToast = toast;
        ProcessUtil.mainHandler.postDelayed(hideToastRunnable, 3500);
    }

    private static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void showShort(String msg) {
        showText(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        showText(msg, Toast.LENGTH_LONG);
    }

    private static void showText(String msg, int duration) {
        Context context = ContextUtil.getContext();
        if (context == null) return;
        if (TextUtils.isEmpty(msg)) return;
        // Off the main thread nothing is shown and nothing is logged; exceptions while building or
        // showing the toast are swallowed.
        if(isMainThread()) {
            try {
                Toast toast = Toast.makeText(context, msg, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                showToast(toast);
            } catch (Exception e) {
            }
        }
    }

    public static void showSuccessResWithMaxEms(int res, int duration, int maxEms){
        // maxEms caps the text width in ems; the other entry points pass 0, which keeps the
        // layout's default.
        showIconToast(ContextUtil.getContext(), ResourceUtils.INSTANCE.getString2(res), R.drawable.icon_toast_success, duration, Gravity.CENTER, 0, 0, maxEms);
    }

    public static void showSuccessRes(int res){
        showIconToast(ContextUtil.getContext(),ResourceUtils.INSTANCE.getString2(res), R.drawable.icon_toast_success, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, 0);
    }

    public static void showSuccess(String count){
        showIconToast(ContextUtil.getContext(),count, R.drawable.icon_toast_success, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, 0);
    }

    public static void showIcon(int id, String count){
        showIconToast(ContextUtil.getContext(),count, id, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, 0);
    }

    /**
     * Returns without a toast for a null context or an empty message; exceptions are printed, not
     * rethrown.
     */
    public static void showIconToast(Context context, String msg, int iconRes, int duration, int gravity, int x, int y, int maxEms) {
        if (context == null) return;
        if (TextUtils.isEmpty(msg)) return;
        if (isMainThread()) {
            try {
                showToast(createIconToast(context, msg, iconRes, duration, gravity, x, y, maxEms));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogTrack.log("toastIcon failed, please call method on main thread");
        }
    }

    public static void showLayoutToast(Context context, @LayoutRes int layoutRes, String msg) {
        showLayoutToastAt(context, layoutRes, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0, msg);
    }

    public static void showLayoutToastAt(Context context, @LayoutRes int layoutRes, int duration, int gravity, int x, int y, String msg) {
        Toast toast = new Toast(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflater is re-created with ContextUtil.getToastContext() only on API 25; other
        // versions inflate with the given context.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            inflater = inflater.cloneInContext(ContextUtil.getToastContext());
        }
        View layout = inflater.inflate(layoutRes, null);
        // The layout must contain a TextView with id custom_toast_text, or setText throws a
        // NullPointerException.
        TextView tv = layout.findViewById(R.id.custom_toast_text);
        tv.setText(msg);

        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(gravity, x, y);
        try {
            // Shown directly rather than through showToast, so it neither cancels the current
            // toast nor is cancelled by the hide timer.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    private static Toast createIconToast(Context context, String msg, int iconRes, int duration, int gravity, int x, int y, int maxEms) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            inflater = inflater.cloneInContext(ContextUtil.getToastContext());
        }
        // layout_toast_icon supplies tv_toast for the text and iv_toast_icon for the icon.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.layout_toast_icon, null);
        TextView tv = layout.findViewById(R.id.tv_toast);
        if(maxEms > 0){
            tv.setMaxEms(maxEms);
        }
        tv.setText(msg);
        ImageView iv = layout.findViewById(R.id.iv_toast_icon);
        iv.setImageResource(iconRes);

        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(gravity, x, y);
        return toast;
    }

    private static boolean isMainThread() {
        // True when the calling thread's Looper is the main Looper; a thread with no Looper gets
        // null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
