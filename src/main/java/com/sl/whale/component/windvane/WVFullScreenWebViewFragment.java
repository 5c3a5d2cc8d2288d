/*
 * Shows one URL full screen in a lazily built UC web view, with a back button laid over it and a
 * loading layout. newInstance puts the URL into the arguments, onCreate reads it back, and
 * onCreateView inflates the layout, adds the web view and installs the client. It then loads the
 * URL. The client fields are kept so that clients set before the web view exists are applied when
 * getWebView builds it. onPause, onResume and onActivityResult are passed on to the web view, and
 * onDestroy detaches and destroys it.
 */
package com.sl.whale.component.windvane;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sl.whale.R;
import com.sl.whale.common.util.StateLayoutHelper;
import com.uc.webview.export.WebView;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.uikit.statelayout.StateLayout;

public class WVFullScreenWebViewFragment extends Fragment {
    private static String TAG = WVFullScreenWebViewFragment.class.getSimpleName();
    public static String KEY_URL = "url";

    /**
     * Set in onAttach and cleared in onDestroy; a null value stops initWebViewClient from
     * installing a client and the back button from reaching the activity.
     */
    private Activity activity;
    private StateLayout mStateLayout;
    protected WVUCWebView mWebView = null;
    private View mBackView = null;
    private WVUCWebViewClient mWebclient = null;
    private WVUCWebChromeClient mChromeClient = null;
    private StateLayoutHelper mGlobalLoadingManager = new StateLayoutHelper();

    /**
     * Taken from the arguments in onCreate; null means onCreateView loads nothing.
     */
    private String url = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(KEY_URL);
        }
    }

    /**
     * The URL travels in the arguments so onCreate can read it again whenever the fragment is
     * created.
     */
    public static WVFullScreenWebViewFragment newInstance(String url) {
        WVFullScreenWebViewFragment fragment = new WVFullScreenWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Hidden, emptied and removed from its parent before destroy, then nulled, so a later
        // getWebView builds a fresh instance.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        activity = null;
        // An exception from super.onDestroy is logged rather than thrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fullscreen_webview, null);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.fullscreen_web_view);
        mStateLayout = (StateLayout) view.findViewById(R.id.stateLayout);
        mBackView = view.findViewById(R.id.back);
        // getWebView creates the view on first call; initWebViewClient runs after it, so its
        // client goes straight onto the existing view.
        viewGroup.addView(getWebView());
        initWebViewClient();
        if (url != null && mWebView != null) {
            mWebView.loadUrl(url);
        } else {
            TaoLog.d(TAG, "image urls is null");
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button first tries web history; only when the page cannot go back is the
                // press handed to the activity.
                if (activity != null
                        && !onBackPressed()) {
                    activity.onBackPressed();
                }
            }
        });
        return view;
    }

    private void initWebViewClient() {
        if (activity != null) {
            WVUCWebViewClient webViewClient = new WVUCWebViewClient(activity) {
                private boolean started = false;

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    if (s.startsWith("expectopatronum://")) {
                        return Navigator.navigate(s).handle();
                    }
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    // Each page start shows the loading state and each finish resets it, so
                    // navigations inside the page show the overlay again.
                    mGlobalLoadingManager.showLoading(mStateLayout);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    mGlobalLoadingManager.resetLayout(mStateLayout);
                }
            };
            setWebViewClient(webViewClient);
        }
    }

    /**
     * 设置WebViewClient,最好在getWebView初始化前进行
     */
    public void setWebViewClient(WVUCWebViewClient webviewClient) {
        // A null client is ignored and keeps the previous one; the client is stored even without a
        // view so getWebView can apply it later.
        if (webviewClient != null) {
            mWebclient = webviewClient;
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebclient);
            }
        }
    }

    /**
     * 设置setWebChromeClient,最好在getWebView初始化前进行
     */
    public void setWebchormeClient(WVUCWebChromeClient chormeClient) {
        if (chormeClient != null) {
            mChromeClient = chormeClient;
            if (mWebView != null) {
                mWebView.setWebChromeClient(mChromeClient);
            }
        }
    }

    /**
     * 获取WebView视图（建议延迟加载WebView）
     *
     * @return 返回WindVane扩展的uc WebView
     */
    public WVUCWebView getWebView() {
        if (mWebView == null) {
            Activity context;
            // Prefers the activity from onAttach and falls back to getActivity(); with neither it
            // returns null and builds nothing.
            if (activity == null) {
                context = getActivity();
            } else {
                context = activity;
            }
            if (context == null) {
                return null;
            }
            mWebView = new WVUCWebView(context);
            // Applies any clients set before the view existed; null fields are skipped by the
            // setters.
            setWebViewClient(mWebclient);
            setWebchormeClient(mChromeClient);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
        }
        return mWebView;
    }

    /**
     * 在Activity中返回按键事件触发时 可以调用此函数判断WebView是否可以回退
     * 有多个WebView嵌套的请在内层WebView不可回退时才调用外层WebView分发事件
     *
     * @return 1.当前WebView可以回退：返回true 2.当前WebView不可回退：返回false
     */
    public boolean onBackPressed() {
        boolean webbackflag = false;
        // Calling this can build the web view if none exists yet.
        WVUCWebView webView = getWebView();
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                webbackflag = true;
            } else {
                webbackflag = false;

            }
        }
        return webbackflag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            // Sent only to a web view that exists; none is created for it.
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
