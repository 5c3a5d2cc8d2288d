// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.extra.uc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment showing one page: the URL argument [URL], loaded when the view is made. */
public class WVUCWebViewFragment extends Fragment {
    public static final String URL = "url";

    private WVUCWebView webView;
    private WVUCWebViewClient webViewClient;
    private WVUCWebChromeClient chromeClient;

    public void setWebViewClient(WVUCWebViewClient client) {
        this.webViewClient = client;
        if (webView != null && client != null) {
            webView.setWebViewClient(client);
        }
    }

    public void setWebchormeClient(WVUCWebChromeClient client) {
        this.chromeClient = client;
        if (webView != null && client != null) {
            webView.setWebChromeClient(client);
        }
    }

    public WVUCWebView getWebView() {
        if (webView == null && getActivity() != null) {
            webView = new WVUCWebView(getActivity());
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
        }
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVUCWebView view = getWebView();
        Bundle args = getArguments();
        String url = args != null ? args.getString(URL) : null;
        if (view != null && !TextUtils.isEmpty(url)) {
            view.loadUrl(url);
        }
        return view;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
