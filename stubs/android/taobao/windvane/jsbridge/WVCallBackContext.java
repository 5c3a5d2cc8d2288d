// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;
import android.webkit.WebView;

/** The answer channel of one JS call: the result goes back to the page's callback. */
public class WVCallBackContext {
    private final IWVWebView webView;
    private final String callbackId;
    private String lastAnswer;

    public WVCallBackContext(IWVWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    /** The JSON of the last answer given (success or error), or null. */
    public String getLastAnswer() {
        return lastAnswer;
    }

    public void success() {
        success(new WVResult(WVResult.SUCCESS));
    }

    public void success(WVResult result) {
        answer("success", result);
    }

    public void error() {
        error(new WVResult(WVResult.FAIL));
    }

    public void error(WVResult result) {
        if (result == null) {
            result = new WVResult(WVResult.FAIL);
        }
        answer("failure", result);
    }

    private void answer(String kind, WVResult result) {
        lastAnswer = result.toJsonString();
        if (webView != null && webView.getView() instanceof WebView && callbackId != null) {
            String js = "window.WindVane&&WindVane.on" + kind + "&&WindVane.on" + kind + "('" + callbackId + "'," + lastAnswer + ")";
            ((WebView) webView.getView()).evaluateJavascript(js, null);
        }
    }
}
