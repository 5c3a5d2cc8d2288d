/*
 * Shows a web page in a fragment over a transparent full-screen activity; onCreate reads the
 * address and adds the fragment, and back presses reach the fragment first.
 */
package com.sl.whale.component.windvane;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.sl.whale.R;

import java.net.URLDecoder;

/**
 * 浮层式WebView：透明背景的全屏页面，承载 {@link WVFullScreenWebViewFragment}。
 * Opened by expectopatronum://webPageTransparent with the page in the "url" extra (or query).
 */
public class WVTransparentUCWebViewActivity extends WVBaseActivity {
    public static final String KEY_URL = "url";

    private WVFullScreenWebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_webview);
        String url = readUrl();
        // A missing or empty address closes the page before any fragment is added, so fragment
        // stays null and the null checks below cover it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        fragment = WVFullScreenWebViewFragment.newInstance(url);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.transparent_web_container, fragment)
                .commit();
        // Runs the add at once, so the fragment is attached when onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The page address: the "url" extra, else the "url" query parameter of the data URI; decoded. */
    @Nullable
    private String readUrl() {
        String url = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString(KEY_URL);
        }
        // The extra wins; the data URI's query is read only when no extra is given.
        if (url == null && getIntent().getData() != null) {
            url = getIntent().getData().getQueryParameter(KEY_URL);
        }
        if (url == null) {
            return null;
        }
        try {
            // A failing decode, such as a malformed percent sequence, falls back to the raw
            // string.
            return URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            return url;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the fragment does not handle back itself; the zero transition closes
        // the page without animation.
        if (fragment == null || !fragment.onBackPressed()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    @Nullable
    public IWVWebView getWebView() {
        return fragment != null ? fragment.getWebView() : null;
    }

    @Override
    public void showLoading(int visibility) {
        View loading = findViewById(R.id.web_view_loading);
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }
}
