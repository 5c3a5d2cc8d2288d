// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected IWVWebView mWebView;

    public void initialize(IWVWebView webView) {
        this.mWebView = webView;
    }

    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    /** Runs [action] of this plugin as a page call does. */
    public boolean call(String action, String params, WVCallBackContext callback) {
        return execute(action, params, callback);
    }
}
