// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import com.uc.webview.export.WebView;

/** A page client whose callbacks receive the UC WebView; the platform callbacks forward to them. */
public class WVUCWebViewClient extends android.webkit.WebViewClient {
    protected final Context mContext;

    public WVUCWebViewClient(Context context) {
        this.mContext = context;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return view instanceof WebView && shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        if (view instanceof WebView) {
            onPageStarted((WebView) view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (view instanceof WebView) {
            onPageFinished((WebView) view, url);
        }
    }
}
