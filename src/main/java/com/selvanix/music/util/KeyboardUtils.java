/*
 * Shows and hides the soft keyboard for a view through InputMethodManager. Every method returns
 * quietly when the view is null or no input method service can be found. The overloads without a
 * Context use the view's own context. The delayed show posts the plain show onto the view's
 * message queue.
 */
package com.selvanix.music.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard for a view. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Falls back to ContextUtil's application context when none is given; the result is null only
     * if both contexts are missing.
     */
    private static InputMethodManager imm(Context context) {
        Context c = context != null ? context : ContextUtil.getContext();
        return c == null ? null : (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The view takes focus first, because the input method shows its keyboard for the view
        // that has focus.
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows the keyboard after delayMillis (once the view is laid out). */
    public static void showKeyboard(final Context context, final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        // Runs on the view's own message queue; the later call does its own null check and focus
        // request.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(context, view);
            }
        }, Math.max(0, delayMillis));
    }

    public static void showKeyboardDelayed(Context context, View view, long delayMillis) {
        showKeyboard(context, view, delayMillis);
    }

    public static void showKeyboard(View view) {
        showKeyboard(view == null ? null : view.getContext(), view);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            // Hiding uses the view's window token, so a view that is not attached to a window has
            // no token to hide the keyboard for.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideKeyboard(view == null ? null : view.getContext(), view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hideSoftInput(android.app.Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // Without a focused view, the window's decor view supplies the window token, so the
            // keyboard is still hidden.
            hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }
    }
}
