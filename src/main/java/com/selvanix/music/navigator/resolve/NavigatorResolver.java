package com.selvanix.music.navigator.resolve;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.navigator.setting.NavigatorSetting;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.ContextUtil;
import com.selvanix.music.util.logtrack.LogTrack;

import java.util.List;

/**
 * Finds the screen for a URL among this app's activities (their intent filters: action VIEW, the
 * URL's scheme and host) and starts it with the navigator's extras, flags, animation and request
 * code. A URL that matches no screen goes to {@link Navigator#errorUploader}.
 */
public class NavigatorResolver {

    private static final String TAG = "NavigatorResolver";

    public static boolean resolve(Navigator navigator, Uri uri, Bundle bundle) {
        Context context = navigator != null && navigator.getResultActivity() != null
                ? navigator.getResultActivity() : AppManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = ContextUtil.getContext();
        }
        return start(context, navigator, uri, bundle);
    }

    /**
     * The activity of this app whose intent filter names the uri's host (scheme-only filters are
     * entry points for links from outside and do not count), or null.
     */
    public static ComponentName findActivity(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        if (list == null) {
            return null;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo == null) {
                continue;
            }
            if (info.filter != null && info.filter.countDataAuthorities() == 0 && uri.getHost() != null) {
                continue;
            }
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return null;
    }

    public static boolean start(Context context, Navigator navigator, Uri uri, Bundle bundle) {
        if (context == null) {
            context = ContextUtil.getContext();
        }
        ComponentName component = findActivity(context, uri);
        if (component == null) {
            String msg = "no screen for " + uri;
            if (NavigatorSetting.isDebug()) {
                LogTrack.error(TAG, msg);
            } else {
                LogTrack.warn(TAG, msg);
            }
            Navigator.reportError(uri, msg);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setComponent(component);
        if (navigator != null && navigator.bundle != null) {
            intent.putExtras(navigator.bundle);
        }
        if (bundle != null && (navigator == null || bundle != navigator.bundle)) {
            intent.putExtras(bundle);
        }
        if (navigator != null && navigator.getFlags() != 0) {
            intent.addFlags(navigator.getFlags());
        }
        int requestCode = navigator == null ? -1 : navigator.getRequestCode();
        try {
            if (navigator != null && navigator.getResultFragment() != null && requestCode >= 0
                    && navigator.getResultFragment().isAdded()) {
                navigator.getResultFragment().startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                if (navigator != null) {
                    if (navigator.isNoAnimation()) {
                        activity.overridePendingTransition(0, 0);
                    } else if (navigator.getEnterAnim() != 0 || navigator.getExitAnim() != 0) {
                        activity.overridePendingTransition(navigator.getEnterAnim(), navigator.getExitAnim());
                    }
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Navigator.reportError(uri, "start failed: " + e);
            return false;
        }
    }
}
