// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import com.uc.webview.export.WebView;

public class WVUCWebChromeClient extends android.webkit.WebChromeClient {
    protected final Context mContext;

    public WVUCWebChromeClient(Context context) {
        this.mContext = context;
    }

    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int progress) {
        if (view instanceof WebView) {
            onProgressChanged((WebView) view, progress);
        }
    }
}
