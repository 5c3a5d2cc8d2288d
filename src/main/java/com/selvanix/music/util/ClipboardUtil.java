/*
 * Copies plain text to the system clipboard. When no context is given it uses ContextUtil's
 * application context, and it returns false if there is no context, the text is null or the
 * clipboard service is missing.
 */
package com.selvanix.music.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the clipboard. */
public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    public static boolean copyText(Context context, CharSequence text) {
        Context c = context != null ? context : ContextUtil.getContext();
        if (c == null || text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip gets no label, and it replaces whatever primary clip was there before.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /**
     * Another name for copyText with the same arguments and result.
     */
    public static boolean copy(Context context, CharSequence text) {
        return copyText(context, text);
    }
}
