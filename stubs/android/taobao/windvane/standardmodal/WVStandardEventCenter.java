// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.webview.IWVWebView;
import android.webkit.WebView;
import org.json.JSONObject;

/** Posts a native event to a page as a DOM event with the data as its detail. */
public class WVStandardEventCenter {
    /** The last event posted, "name data", for logs. */
    public static volatile String lastPosted;

    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        lastPosted = event + " " + data;
        if (webView != null && webView.getView() instanceof WebView) {
            String js = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                    + ",{detail:" + (data == null || data.isEmpty() ? "{}" : data) + "}))";
            ((WebView) webView.getView()).evaluateJavascript(js, null);
        }
    }

    /** Without a page there is no one to tell: only recorded. */
    public static void postNotificationToJS(String event, String data) {
        postNotificationToJS(null, event, data);
    }
}
