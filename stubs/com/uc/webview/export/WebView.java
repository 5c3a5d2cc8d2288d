// Stand-in for the UC WebView SDK (com.uc.webview.export), not served: the platform WebView.
package com.uc.webview.export;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
