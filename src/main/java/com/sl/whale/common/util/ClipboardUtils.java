/*
 * Reads, writes and clears the system clipboard's primary clip, and screens text against a list of
 * blocked keywords that callers can replace at runtime.
 */
package com.sl.whale.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Vector;

public class ClipboardUtils {

    /**
     * Shared, externally filled keyword list; when it holds any entry it fully replaces
     * defaultKeywords rather than adding to them.
     */
    public static Vector<String> keywords = new Vector<>();

    public static String[] defaultKeywords = new String[]{"alert","prompt", "confirm", "msgbox"};

    /**
     * 获取剪切板的内容
     *
     * @param context 上下文
     * @return 文本内容
     */
    public static String getClipboardText(Context context) {
        // Only the first item of the primary clip is read; an absent clip, an empty clip or an
        // item without text yields an empty string, never null.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        String content = "";
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                content = item.getText().toString();
            }
        }
        return content;
    }

    /**
     * 设置文本复制到剪切板
     *
     * @param context context
     * @param label  标签
     * @param text   文本
     */
    public static void setClipboardText(Context context, String label, String text) {
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //noinspection ConstantConditions
        ClipData myClip = ClipData.newPlainText(label, text);
        myClipboard.setPrimaryClip(myClip);
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            try {
                ClipData clip = clipboardManager.getPrimaryClip();
                // Writes the current clip back, then the deprecated setText replaces it with empty
                // text; any exception from either call is swallowed.
                clipboardManager.setPrimaryClip(clip);
                //noinspection deprecation
                clipboardManager.setText("");
            } catch (Exception e) {
                // nothing
            }
        }
    }

    /**
     * Case-sensitive substring match: with the default list, "please confirm" returns true because
     * it contains "confirm", while "Confirm" alone does not match.
     */
    public static boolean containsBlockedKeyword(String text) {
        if (keywords.size() == 0) {
            for (String kw : defaultKeywords) {
                if (text.contains(kw)) {
                    return true;
                }
            }
        } else {
            for (String kw : keywords) {
                if (text.contains(kw)) {
                    return true;
                }
            }
        }
        return false;
    }
}
