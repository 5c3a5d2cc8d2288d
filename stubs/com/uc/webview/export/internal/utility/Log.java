// Stand-in for the UC WebView SDK's log (com.uc.webview.export), not served: android.util.Log.
package com.uc.webview.export.internal.utility;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
