/*
 * Reads and writes plain text on the system clipboard, using the SDK's context manager for the
 * Android context. Reading takes only the first item of the primary clip and returns "" when there
 * is no context, no clip, no text or an error. Writing replaces the primary clip with a plain-text
 * clip labelled with CHANNEL_SDK_COPY_LABEL.
 */
package com.uc.channelsdk.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.uc.channelsdk.base.business.BaseContextManager;

public class SystemUtils {
    public static final String CHANNEL_SDK_COPY_LABEL = "ChannelSDK";

    private static String getClipboardTextFromSystem(Context context) {
        String value = "";
        // Logs the context object itself, including when it is null.
        Logger.d("ChannelSDK", "context " + "!= null" + context);
        if (context != null) {
            try {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 检测ClipboardManager是否有数据
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    Logger.d("ChannelSDK", "getClipboardTextFromSystem, clipboardManager.hasPrimaryClip(): " + clipboardManager.hasPrimaryClip());
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null && clip.getItemCount() > 0) {
                        ClipData.Item clipItem = clip.getItemAt(0);
                        if ((clipItem != null) && (clipItem.getText() != null)) {
                            // Text of non-plain items is coerced with toString. Items after the
                            // first one are never read.
                            value = clipItem.getText().toString();
                            Logger.d("ChannelSDK", "getClipboardTextFromSystem, value: " + value);
                            return value;
                        }
                    }
                }
            } catch (Throwable t) {
                // Anything thrown, including a security error from the clipboard service, is
                // logged, and "" is returned.
                Logger.e("ChannelSDK", "Throwable:" + t.getMessage());
            }
        }
        return value;
    }

    /**
     * Does nothing when the context or the clipboard service is null. Errors while building or
     * setting the clip are only logged.
     */
    private static void setClipboardTextToSystem(Context context, String text) {
        if (context != null) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                try {
                    ClipData clip = ClipData.newPlainText(CHANNEL_SDK_COPY_LABEL, text);
                    // The new clip replaces whatever the user had copied before.
                    clipboardManager.setPrimaryClip(clip);
                    Logger.d("ChannelSDK", "setClipboardTextToSystem, value: " + text);
                } catch (Throwable t) {
                    Logger.e("ChannelSDK", "Throwable" + t.getMessage());
                }
            }
        }
    }

    public static String getClipboardText() {
        // The context comes from the BaseContextManager singleton; if it is null, the result is
        // "".
        return getClipboardTextFromSystem(BaseContextManager.getInstance().getAndroidContext());
    }

    public static void setClipboardText(String text) {
        setClipboardTextToSystem(BaseContextManager.getInstance().getAndroidContext(), text);
    }

}
