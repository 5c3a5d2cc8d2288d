/*
 * Older, deprecated variant of the web container that uses the system WebView fragment instead of
 * the UC one. onCreate copies the page URL into the extras under the fragment's URL key, then adds
 * the fragment with those extras as arguments. A logging web view client passes the web view to
 * WVTweakWebCoreHandler after each finished page. Back presses, refreshes and activity results go
 * to the fragment.
 */
package com.sl.whale.component.windvane;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.webview.WVTweakWebCoreHandler;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.sl.whale.R;
import com.selvanix.music.util.ToastUtil;

@Deprecated
public class WVFragmentWebViewActivity extends FragmentActivity {

    private WVWebViewFragment fragment = null;
    FragmentManager fragmentManager = null;
    FragmentTransaction fragmentTransaction = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wind_vane_fragment_container);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Uri data = intent.getData();
        if (bundle == null) {
            ToastUtil.showToast("bundle is null");
        } else {
            // Takes the URL query parameter from the data Uri when there is one, otherwise the
            // "webURL" extra. Neither value is URL-decoded.
            if (data != null) {
                String url = data.getQueryParameter(WVWebViewFragment.URL);
                bundle.putString(WVWebViewFragment.URL, url);
            } else {
                String url = bundle.getString("webURL");
                bundle.putString(WVWebViewFragment.URL, url);
            }
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // This fragment type takes the activity in its constructor.
            fragment = new WVWebViewFragment(this);
            fragment.setWebViewClient(new WVWebViewClient(this) {
                private boolean started = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    Log.e("wvtrace", "onPageFinished" + s);
                    // Runs after each finished page, once the load has been logged.
                    WVTweakWebCoreHandler.tweakWebCoredump(webView);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    Log.e("wvtrace", "onPageStarted" + s);
                    super.onPageStarted(webView, s, bitmap);
                }
            });
            fragment.setWebchormeClient(new WVWebChromeClient(this) {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                }
            });
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.browser_fragment_layout, fragment);
            fragmentTransaction.commit();
            // Reads the web view after commit but before executePendingTransactions, and writes
            // its user agent back as read.
            WebView webView = fragment.getWebView();
            String systemUA = webView.getSettings().getUserAgentString();
            webView.getSettings().setUserAgentString(systemUA);
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the fragment did not consume the press; with no fragment the activity
        // stays open.
        if (fragment != null && !fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("刷新").setIcon(R.drawable.tb_icon_actionbar_refresh_48);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Passes the web view to WVTweakWebCoreHandler before reloading it; the reload
                // runs only when the view exists.
                WVTweakWebCoreHandler.tweakWebCoredump(fragment.getWebView());
                if (fragment.getWebView() != null) {
                    fragment.getWebView().reload();
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            // Forwarded so the fragment gets results for requests its page started.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
