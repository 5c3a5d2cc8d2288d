/*
 * Hosts a WindVane UC web view fragment full screen and picks its page URL from the launching
 * intent. onCreate reads the URL and title options, stores the decoded URL back into the extras,
 * and passes those extras to the fragment as arguments. A URL query flag picks the back icon tint.
 * Each finished page clears the loading overlay and applies either a native title bar or the
 * page's own. Back presses, menu refreshes and activity results go to the fragment first, and
 * every use of it checks for null.
 */
package com.sl.whale.component.windvane;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.whale.R;
import com.sl.whale.common.util.ResourceUtils;
import com.sl.whale.common.util.NotchUtils;
import com.sl.whale.common.util.ScreenUtil;
import com.sl.whale.common.util.StateLayoutHelper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.utility.Log;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uikit.statelayout.StateLayout;
import com.selvanix.music.util.ToastUtil;

import java.net.URLDecoder;

public class WVFragmentUCWebViewActivity extends WVBaseActivity implements View.OnClickListener {
    /**
     * Extra key read for the page URL only when the intent carries no data Uri.
     */
    public static String KEY_ID = "webURL";
    private ImageView mBack;
    private StateLayout mStateLayout;
    /**
     * Stays null when the intent has no extras, so callers below check it before use.
     */
    private WVUCWebViewFragment fragment = null;
    /**
     * Shows the loading state on mStateLayout from fragment creation until a page finishes.
     */
    private StateLayoutHelper mGlobalLoadingManager = new StateLayoutHelper();
    /**
     * Toggled only through showLoading and null-checked there.
     */
    private View mWebViewLoading;
    // 标题样式， 0: native标题栏， 1: 使用h5自带标题栏
    private String titleStyle = "1";
    // 标题
    private String nativeTitle = "";
    // 返回按钮颜色，默认 white
    private String statusBarStyle = "white";
    // 自生标题栏
    private FrameLayout mLayoutNativeTitle;
    private ImageView mImageNativeBack;
    private TextView mTextNativeTitle;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system status bar, so the page and the floating back button fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wind_vane_fragment_container);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mStateLayout = (StateLayout) findViewById(R.id.stateLayout);
        mWebViewLoading = findViewById(R.id.web_view_loading);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Uri data = intent.getData();
        // Without extras the activity only shows a toast: no fragment is added and the title views
        // are never looked up.
        if (bundle == null) {
            ToastUtil.showToast("bundle is null");
        } else {
            titleStyle = bundle.getString("title_style", "1");
            nativeTitle = bundle.getString("title", "");
            String finalWebUrl = null;
            try {
                // A data Uri wins over the extra; its URL query parameter is taken, otherwise the
                // KEY_ID extra.
                if (data != null) {
                    finalWebUrl = data.getQueryParameter(WVUCWebViewFragment.URL);
                } else {
                    finalWebUrl = bundle.getString(KEY_ID);
                }
                String decodeUrl = URLDecoder.decode(finalWebUrl, "utf-8");
                bundle.putString(WVUCWebViewFragment.URL, decodeUrl);
            } catch (Exception e) {
                bundle.putString(WVUCWebViewFragment.URL, finalWebUrl);
            }
            // Reads the undecoded value, and must run before initView, because initBackIcon
            // switches on the statusBarStyle this sets.
            parseUrlParams(finalWebUrl);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new WVUCWebViewFragment();
            // Shown before the fragment loads anything; only onPageFinished resets it.
            mGlobalLoadingManager.showLoading(mStateLayout);
            fragment.setWebViewClient(new WVUCWebViewClient(this) {
                private boolean started = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Links with this scheme go to Navigator, and its handle() result tells the
                    // web view whether the load was taken over.
                    if (url.startsWith("expectopatronum://")) {
                        return Navigator.navigate(url).handle();
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // Runs on every finished page, so the overlay clears and the title style is
                    // reapplied after each navigation. showTitleStyle uses the views bound in
                    // initView.
                    mGlobalLoadingManager.resetLayout(mStateLayout);
                    showTitleStyle();
                }
            });
            fragment.setWebchormeClient(new WVUCWebChromeClient(this) {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                }
            });
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.browser_fragment_layout, fragment);
            fragmentTransaction.commit();
            // Runs the add now instead of leaving it queued, so the fragment is attached before
            // onCreate returns.
            fragmentManager.executePendingTransactions();
            initView();
        }
    }

    /**
     * 从url中解析参数
     *
     * @param url page url
     */
    private void parseUrlParams(@Nullable String url) {
        // With no URL, statusBarStyle keeps its default of "white".
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // For example, "...?whale_statusBarStyle=black" sets "black", and a URL without the key
        // keeps "white".
        statusBarStyle = parseUrlParam(uri, "whale_statusBarStyle", "white");
    }

    /**
     * 提供一种容灾方案，遇到任何异常都取默认值，防止宕机
     */
    private String parseUrlParam(@NonNull Uri uri, @NonNull String key, String defaultValue) {
        try {
            // getQueryParameter can throw on a Uri it cannot read as hierarchical; the catch then
            // keeps the default.
            String s = uri.getQueryParameter(key);
            if (s != null) {
                defaultValue = s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private void initView() {
        mLayoutNativeTitle = (FrameLayout) findViewById(R.id.webview_native_title_layout);
        mImageNativeBack = (ImageView) findViewById(R.id.webview_native_title_back);
        mTextNativeTitle = (TextView) findViewById(R.id.webview_native_title);
        // 初始化返回图标
        initBackIcon();
    }


    private void initBackIcon() {
        // Only "black" gets the themed text color; "white" and any other value fall to the white
        // tint.
        switch (statusBarStyle) {
            case "black":
                mBack.setColorFilter(getResources().getColor(R.color.whale_text_c1));
                break;
            default:
            case "white":
                mBack.setColorFilter(Color.WHITE);
        }
    }

    /**
     * 展示标题样式
     */
    private void showTitleStyle() {
        // "0" shows the native title bar and hides the floating back button; any other value,
        // including the default "1", leaves the page's own header with the floating back button.
        if (TextUtils.equals("0", titleStyle)) {
            mLayoutNativeTitle.setVisibility(View.VISIBLE);
            if (NotchUtils.hasNotch()) {
                int padding = (int) ResourceUtils.INSTANCE.getDimension2(R.dimen.xiami_action_bar_padding_top);
                int statusHeight = ScreenUtil.INSTANCE.getStatusBarHeight();
                // Top padding becomes the status bar height only when that is taller than the
                // dimension: a 90px bar against 72px padding gives 90, while 60px keeps the
                // layout's padding.
                if(statusHeight > padding) {
                    mLayoutNativeTitle.setPadding(0, statusHeight, 0, 0);
                }
            }
            mBack.setVisibility(View.GONE);
            // An empty title leaves whatever text the layout already has.
            if (!TextUtils.isEmpty(nativeTitle)) {
                mTextNativeTitle.setText(nativeTitle);
            }
            mImageNativeBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mBack.setVisibility(View.VISIBLE);
            mLayoutNativeTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the fragment reports it did not handle the press; with no fragment
        // nothing happens.
        if (fragment != null && !fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds a refresh action that reloads the current page when the fragment has a web view.
        MenuItem item = menu.add("刷新").setIcon(R.drawable.tb_icon_actionbar_refresh_48);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (fragment.getWebView() != null) {
                    fragment.getWebView().reload();
                }
                Log.e("test111", "url : " + ZipAppUtils.getLocPathByUrl("http://g.alicdn.com/mtb/lib-env/1.5.0/env.js", true));

                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return null;
                    }
                }.execute();
                Log.e("test", "end");
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            // Forwarded first so the fragment can receive results for requests its page started.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Unlike onBackPressed, with no fragment this falls through to the default back
            // handling.
            if (fragment == null || !fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    @Nullable
    public IWVWebView getWebView() {
        // Null until onCreate has built the fragment.
        return fragment != null
                ? fragment.getWebView()
                : null;
    }

    @Override
    public void showLoading(int visibility) {
        if (mWebViewLoading != null) {
            mWebViewLoading.setVisibility(visibility);
        }
    }
}
