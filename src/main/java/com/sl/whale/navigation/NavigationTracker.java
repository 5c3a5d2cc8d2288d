/*
 * Final executor for the expectopatronum, http and https schemes, reading the full URL that
 * ParamMergeValve built. Web aliases open in the web view activity. Other URIs go straight to
 * Navigator.open when the host starts with HY_, or are otherwise resolved through a Navigator and
 * NavigatorResolver with the merged Bundle and then logged as consumed.
 */
package com.sl.whale.navigation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sl.whale.component.windvane.WVFragmentUCWebViewActivity;
import com.selvanix.amshell.command.CommandScheme;
import com.selvanix.amshell.executor.CommandExecutor;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.navigator.resolve.NavigatorResolver;
import com.selvanix.music.uibase.manager.ActivityLauncher;
import com.selvanix.music.uibase.manager.AppManager;
import com.selvanix.music.util.ContextUtil;

import java.util.Map;

@CommandScheme(array = {"expectopatronum", "http", "https"})
public class NavigationTracker extends CommandExecutor {

    @Override
    public void execute(String alias, Map map) {
        // The https test is already covered by the http prefix, so any alias beginning with http
        // takes the web branch.
        if (alias != null && (alias.startsWith("http") || alias.startsWith("https"))) {
            openWebUrl(NavigationArgs.getFullUri(map).toString());
        } else {
            resolveUri(NavigationArgs.getFullUri(map), map);
        }
    }

    private void openWebUrl(String url) {
        Bundle extras = new Bundle();
        extras.putString("webURL", url);
        ActivityLauncher.launch(WVFragmentUCWebViewActivity.class, extras);
    }

    private void resolveUri(Uri fullUri, Map param) {
        // A URI with no host takes the resolver branch.
        if (fullUri != null && fullUri.getHost() != null && fullUri.getHost().startsWith("HY_")) {
            startByUri(fullUri);
        } else {
            Navigator navigator = (Navigator) param.get(Navigator.KEY_NAVIGATOR);
            // A Navigator handed in through the map is reused; otherwise one is built from the
            // full URL string.
            if (navigator == null) {
                navigator = Navigator.from(fullUri.toString());
            }
            NavigatorResolver.resolve(navigator, fullUri, (Bundle) param.get("map_param_nav_param_bundle"));
            logConsumption("activity resolve and start");
        }
    }

    /** Logs that a navigation was consumed by the given handler (e.g. "command"). */
    public static void track(String method) {
        logConsumption(method);
    }

    public static void logConsumption(String method) {
        AMShellLog.log("consume:: final exec by " + method);
    }

    private static void startByUri(Uri uri) {
        // The topmost activity is preferred as the launch context, falling back to the application
        // context; with neither, nothing opens.
        Context context = AppManager.getInstance().getTopActivity();
        if (context == null) {
            context = ContextUtil.getContext();
        }

        if (context != null) {
            Navigator.open(context, uri);
        }
    }
}
