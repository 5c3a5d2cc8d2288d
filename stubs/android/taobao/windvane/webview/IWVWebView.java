// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.webview;

import android.view.View;

public interface IWVWebView {
    View getView();
}
