// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.JavascriptInterface;

/** A WindVane page view: the platform WebView with JS on and the "WindVane" bridge object. */
public class WVUCWebView extends com.uc.webview.export.WebView implements IWVWebView {

    public WVUCWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WindVane");
        setWebViewClient(new WVUCWebViewClient(context));
    }

    @Override
    public View getView() {
        return this;
    }

    /** Results for the page's file choosers: none is open in this stand-in, so nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /** Runs a page's call of plugin [name].[action]; false where no such plugin is registered. */
    public boolean callPlugin(String name, String action, String params, String callbackId) {
        WVApiPlugin plugin = WVPluginManager.createPlugin(name);
        if (plugin == null) {
            return false;
        }
        plugin.initialize(this);
        return plugin.call(action, params, new WVCallBackContext(this, callbackId));
    }

    private class Bridge {
        @JavascriptInterface
        public void call(final String name, final String action, final String params, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    callPlugin(name, action, params, callbackId);
                }
            });
        }
    }
}
