package com.selvanix.music.navigator;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvanix.amshell.AMShell;
import com.selvanix.amshell.AuthorityChecker;
import com.selvanix.music.navigator.err.NavErrHandler;
import com.selvanix.music.navigator.resolve.NavigatorResolver;
import com.selvanix.music.navigator.url.NavUrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the screen or command named by an {@code expectopatronum://host?k=v} URL (or an http(s)
 * page). Build one with any of the static forms ({@code from/create/to/of/build/open/navigate/
 * fromUrl/forUrl/toUrl}), add extras with any of the put/with forms (they land in {@link #bundle}),
 * then finish with any of {@code navigate/open/start/go/jump/call/nav/handle}.
 * <p>
 * The URL goes through AMShell: a registered command runs, otherwise the scheme's executor (the
 * app's NavigationTracker), which resolves the screen from the manifest's intent filters through
 * {@link NavigatorResolver}. Without AMShell set up the resolver is called directly. A URL that
 * leads nowhere is reported to {@link #errorUploader}.
 */
public class Navigator {

    /** Key of the navigator itself in the AMShell parameter map. */
    public static final String KEY_NAVIGATOR = "map_param_navigator";
    /** Key of the extras bundle in the AMShell parameter map. */
    public static final String KEY_BUNDLE = "map_param_nav_param_bundle";

    /** Told about URLs that cannot be opened; set by {@link #setNavErrHandler}. */
    public static NavErrHandler errorUploader;

    private String url;
    /** The extras handed to the opened screen. */
    public Bundle bundle = new Bundle();
    private int requestCode = -1;
    private Activity resultActivity;
    private android.support.v4.app.Fragment resultFragment;
    private int flags;
    private boolean noAnimation;
    private int enterAnim;
    private int exitAnim;
    private boolean requireLogin;

    public Navigator() {
    }

    public Navigator(String url) {
        this.url = url;
    }

    // ---------------------------------------------------------------- static entry points

    public static Navigator from(String url) {
        return new Navigator(url);
    }

    public static Navigator create(String url) {
        return new Navigator(url);
    }

    public static Navigator to(String url) {
        return new Navigator(url);
    }

    public static Navigator of(String url) {
        return new Navigator(url);
    }

    public static Navigator build(String url) {
        return new Navigator(url);
    }

    public static Navigator fromUrl(String url) {
        return new Navigator(url);
    }

    public static Navigator forUrl(String url) {
        return new Navigator(url);
    }

    public static Navigator toUrl(String url) {
        return new Navigator(url);
    }

    public static Navigator open(String url) {
        return new Navigator(url);
    }

    public static Navigator navigate(String url) {
        return new Navigator(url);
    }

    /** Opens the screen whose intent filter matches the uri, from this context. */
    public static boolean open(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        return NavigatorResolver.start(context, new Navigator(uri.toString()), uri, null);
    }

    public static void setNavErrHandler(NavErrHandler handler) {
        errorUploader = handler;
    }

    /** Reports a URL that cannot be opened to the installed error handler. */
    public static void reportError(Uri uri, String message) {
        NavErrHandler handler = errorUploader;
        if (handler != null) {
            handler.uploadErrMsg(uri, message);
        }
    }

    /** {@code Navigator.Factory.create().url(u)}. */
    public static class Factory {
        public static Navigator create() {
            return new Navigator();
        }
    }

    // ---------------------------------------------------------------- url

    public Navigator url(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Uri getUri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Activity getResultActivity() {
        return resultActivity;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isNoAnimation() {
        return noAnimation;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public boolean isRequireLogin() {
        return requireLogin;
    }

    /** The URL with every simple extra appended as a query parameter. */
    public String toUrl() {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        NavUrlBuilder builder = new NavUrlBuilder(url);
        builder.appendBundle(bundle);
        return builder.buildUrl();
    }

    @Override
    public String toString() {
        return toUrl();
    }

    // ---------------------------------------------------------------- extras

    /** Puts a value under key, keeping its type; null removes the key. */
    @SuppressWarnings("unchecked")
    public Navigator put(String key, Object value) {
        if (key == null) {
            return this;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (value == null) {
            bundle.remove(key);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            bundle.putParcelableArray(key, (Parcelable[]) value);
        } else if (value instanceof List && !(value instanceof Serializable)) {
            bundle.putSerializable(key, new ArrayList<>((List<Object>) value));
        } else if (value instanceof Map && !(value instanceof Serializable)) {
            bundle.putSerializable(key, new HashMap<>((Map<Object, Object>) value));
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
        return this;
    }

    public Navigator putAll(Bundle extras) {
        if (extras != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putAll(extras);
        }
        return this;
    }

    public Navigator withParam(String key, Object value) { return put(key, value); }
    public Navigator param(String key, Object value) { return put(key, value); }
    public Navigator with(String key, Object value) { return put(key, value); }
    public Navigator extra(String key, Object value) { return put(key, value); }
    public Navigator withExtra(String key, Object value) { return put(key, value); }
    public Navigator putExtra(String key, Object value) { return put(key, value); }
    public Navigator addParam(String key, Object value) { return put(key, value); }
    public Navigator putParam(String key, Object value) { return put(key, value); }
    public Navigator withString(String key, Object value) { return put(key, value == null ? null : value.toString()); }
    public Navigator putString(String key, Object value) { return withString(key, value); }
    public Navigator stringParam(String key, Object value) { return withString(key, value); }
    public Navigator withNumber(String key, Object value) { return put(key, value); }
    public Navigator putNumber(String key, Object value) { return put(key, value); }
    public Navigator numberParam(String key, Object value) { return put(key, value); }
    public Navigator withLong(String key, Object value) { return put(key, value instanceof Number ? (Object) ((Number) value).longValue() : value); }
    public Navigator withBoolean(String key, Object value) { return put(key, value); }
    public Navigator putBoolean(String key, Object value) { return put(key, value); }
    public Navigator withFlag(String key, Object value) { return put(key, value); }
    public Navigator withSerializable(String key, Object value) { return put(key, value); }
    public Navigator putSerializable(String key, Object value) { return put(key, value); }
    public Navigator withParcelable(String key, Object value) { return put(key, value); }
    public Navigator putParcelable(String key, Object value) { return put(key, value); }

    // ---------------------------------------------------------------- options

    public Navigator withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Navigator withoutAnimation() {
        noAnimation = true;
        return this;
    }

    public Navigator withAnimation(int enterAnim, int exitAnim) {
        return setAnim(enterAnim, exitAnim);
    }

    public Navigator setAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        noAnimation = false;
        return this;
    }

    /** Nothing extra: the screen's own defaults. */
    public Navigator withDefaults() {
        return this;
    }

    /** Opens the target for a result, delivered to the current activity. */
    public Navigator requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Opens the target for a result, delivered to this activity. */
    public Navigator forResult(int requestCode, Activity activity) {
        this.requestCode = requestCode;
        this.resultActivity = activity;
        return this;
    }

    /** Opens the target for a result, delivered to this fragment's onActivityResult. */
    public Navigator forResult(int requestCode, android.support.v4.app.Fragment fragment) {
        this.requestCode = requestCode;
        this.resultFragment = fragment;
        this.resultActivity = fragment.getActivity();
        return this;
    }

    public android.support.v4.app.Fragment getResultFragment() {
        return resultFragment;
    }

    public Navigator startForResult(int requestCode, Activity activity) {
        return forResult(requestCode, activity);
    }

    /** The target opens only for a signed-in user; otherwise login comes first. */
    public Navigator requireLogin() {
        requireLogin = true;
        return this;
    }

    public Navigator needLogin() {
        return requireLogin();
    }

    public Navigator prepare() {
        return this;
    }

    public Navigator build() {
        return this;
    }

    public Navigator apply() {
        return this;
    }

    // ---------------------------------------------------------------- terminal calls

    /**
     * Opens the URL. Returns whether something took it: a command, the scheme executor, a login
     * redirect, or a resolved screen.
     */
    public boolean navigate() {
        if (TextUtils.isEmpty(url)) {
            reportError(null, "empty url");
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_NAVIGATOR, this);
        params.put(KEY_BUNDLE, bundle);
        if (requireLogin) {
            params.put(AuthorityChecker.KEY_LOGIN, "true");
        }
        AMShell shell = AMShell.getInstance();
        if (shell.canHandle(url)) {
            return shell.dispatch(url, params);
        }
        return NavigatorResolver.resolve(this, getUri(), bundle);
    }

    public boolean open() { return navigate(); }
    public boolean start() { return navigate(); }
    public boolean go() { return navigate(); }
    public boolean jump() { return navigate(); }
    public boolean call() { return navigate(); }
    public boolean nav() { return navigate(); }
    public boolean handle() { return navigate(); }
}
